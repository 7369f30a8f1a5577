/*
 * Declares the Retrofit HTTP endpoints the app calls. Each method binds a relative path from
 * Constants to a typed reply and returns an RxJava Observable, which the presenters subscribe to
 * on the io scheduler and observe on the Android main thread. Every method except submitOrder is a
 * GET whose arguments travel as query parameters under the keys in the annotations; submitOrder is
 * a form-encoded POST. Most replies are wrapped in OldApiResp, whose isSuccess result and data
 * field the presenters branch on. userValidation and checkCode return VerificationCode directly,
 * and deleteAddress and submitOrder use the raw OldApiResp type.
 */
package com.zalsalia.person.fireworksconvergence.network;

import com.zalsalia.person.fireworksconvergence.model.AddressModel;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;
import com.zalsalia.person.fireworksconvergence.model.OldApiResp;
import com.zalsalia.person.fireworksconvergence.model.OrderInfo;
import com.zalsalia.person.fireworksconvergence.model.RegionInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;
import com.zalsalia.person.fireworksconvergence.model.StoreInfo;
import com.zalsalia.person.fireworksconvergence.model.VerificationCode;

import io.reactivex.Observable;

import java.util.ArrayList;

import org.json.JSONArray;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface ApiService {

    /**
     * 验证mac地址是否绑定
     *
     * @return
     */
    @GET(Constants.CHECK_MACADDRESS)
    Observable<OldApiResp<StoreInfo>> verificationMACAddress(@Query("code") String macAddress);

    /**
     * 获取所有分类列表
     *
     * @param store_id
     * @return
     */
    @GET(Constants.GET_CATEGORY_LIST)
    @Streaming
    Observable<OldApiResp<ArrayList<CategoryInfo>>> getCategoryList(@Query("store_id") String store_id);

    /**
     * 获取所有商品
     *
     * @param store_id
     * @return
     */
    @GET(Constants.GET_GOODS_LIST)
    Observable<OldApiResp<ArrayList<GoodsInfo>>> getAllGoods(@Query("store_id") String store_id);

    /**
     * 获取店铺信息
     *
     * @param store_id
     * @return
     */
    @GET(Constants.STORE_INFO)
    Observable<OldApiResp<ArrayList<StoreDownloadInfo>>> getStoreInfo(@Query("store_id") String store_id);

    /**
     * 根据分类Id下载商品
     *
     * @param store_id
     * @return
     */
    @GET(Constants.GET_GOODS_LIST)
    Observable<OldApiResp<ArrayList<GoodsInfo>>> getGoodsList(@Query("store_id") String store_id, @Query("stcid") int stcid);

    /**
     * 获取品牌宣传列表
     *
     * @param store_id
     * @return
     */
    @GET(Constants.BRABD_PUBLICITY)
    Observable<OldApiResp<ArrayList<BrandPublicity>>> getBrabdPublicity(@Query("store_id") String store_id);


    /**
     * 获取用户的地址列表
     *
     * @param type
     * @param member_id
     * @return
     */
    @GET(Constants.ABOUT_ADDRESS)
    Observable<OldApiResp<ArrayList<AddressModel>>> getAddressList(@Query("type") String type,
                                                                   @Query("member_id") int member_id);

    /**
     * 删除用户地址
     *
     * @param type
     * @param address_id
     * @return
     */
    @GET(Constants.ABOUT_ADDRESS)
    Observable<OldApiResp> deleteAddress(@Query("type") String type,
                                         @Query("address_id") int address_id);

    /**
     * 新增用户地址
     *
     * @param type
     * @param member_id
     * @param true_name
     * @param area_id
     * @param provin_id
     * @param city_id
     * @param area_info
     * @param address
     * @param mob_phone
     * @param is_default
     * @return
     */
    @GET(Constants.ABOUT_ADDRESS)
    Observable<OldApiResp<ArrayList<AddressModel>>> addAddress(@Query("type") String type,
                                                               @Query("member_id") int member_id,
                                                               @Query("true_name") String true_name,
                                                               @Query("area_id") int area_id,
                                                               @Query("provin_id") int provin_id,
                                                               @Query("city_id") int city_id,
                                                               @Query("area_info") String area_info,
                                                               @Query("address") String address,
                                                               @Query("mob_phone") String mob_phone,
                                                               @Query("is_default") int is_default);

    /**
     * 更新用户地址
     *
     * @param type
     * @param address_id
     * @param true_name
     * @param area_id
     * @param provin_id
     * @param city_id
     * @param area_info
     * @param address
     * @param mob_phone
     * @param is_default
     * @return
     */
    @GET(Constants.ABOUT_ADDRESS)
    Observable<OldApiResp<ArrayList<AddressModel>>> updateAddress(@Query("type") String type,
                                                                  @Query("address_id") int address_id,
                                                                  @Query("true_name") String true_name,
                                                                  @Query("area_id") int area_id,
                                                                  @Query("provin_id") int provin_id,
                                                                  @Query("city_id") int city_id,
                                                                  @Query("area_info") String area_info,
                                                                  @Query("address") String address,
                                                                  @Query("mob_phone") String mob_phone,
                                                                  @Query("is_default") int is_default);

    /**
     * 获取省市区列表
     *
     * @param id
     * @return
     */
    @GET(Constants.REGION_LIST)
    Observable<OldApiResp<ArrayList<RegionInfo>>> getRegionList(@Query("id") int id);

    /**
     * 用户验证
     *
     * @param phone
     * @return
     */
    @GET(Constants.SEND_SMS)
    Observable<VerificationCode> userValidation(@Query("phone") String phone);

    /**
     * 获取订单列表
     * @param store_id
     * @param member_id
     * @return
     */
    @GET(Constants.ORDER_LIST)
    Observable<OldApiResp<ArrayList<OrderInfo>>> getOrderList(@Query("store_id") String store_id,
                                                              @Query("buyer_id") int member_id);

    /**
     * 验证码是否正确
     *
     * @param member_id
     * @param code
     * @return
     */
    @GET(Constants.CHECK_CODE)
    Observable<VerificationCode> checkCode(@Query("member_id") int member_id,
                                           @Query("code") String code);

    /**
     * 获取快速下单列表
     *
     * @param store_id
     * @return
     */
    @GET(Constants.STORE_EXCEL)
    Observable<OldApiResp<ArrayList<FastPlaceAnOrder>>> getFastPlaceAnOrders(@Query("store_id") String store_id);

    /**
     * 商品下单接口
     * @param store_id
     * @param member_id
     * @param address_id
     * @param modeType
     * @param goodsJson
     * @return
     */
    @FormUrlEncoded
    @POST(Constants.SUBMIT_ORDER)
    Observable<OldApiResp> submitOrder(@Field("store_id") String store_id,
                                       @Field("member_id") int member_id,
                                       @Field("address_id") int address_id,
                                       @Field("type") int modeType,
                                       @Field("goodsJson") JSONArray goodsJson);

}
