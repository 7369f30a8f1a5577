/*
 * Holds the server base URL and the relative script paths that ApiService's annotations join to
 * it. Interface fields are implicitly public static final, which gives the annotations the
 * compile-time constants they require.
 */
package com.zalsalia.person.fireworksconvergence.network;

public interface Constants {

    /**
     * The trailing slash matters: Retrofit resolves the relative paths below under pad/ only
     * because the base ends in a slash.
     */
    String BASE_URL = "https://api.shop-backend.example/pad/";

    /**
     * 验证mac地址是否绑定
     */
    String CHECK_MACADDRESS = "check_device.php";

    /**
     * 获取所有分类列表
     */
    String GET_CATEGORY_LIST = "goods_class.php";

    /**
     * 获取所有商品
     */
    String GET_GOODS_LIST = "goods.php";

    /**
     * 获取店铺信息
     */
    String STORE_INFO = "storeInfo.php";

    /**
     * 获取品牌宣传
     */
    String BRABD_PUBLICITY = "fengcairongyu.php";

    /**
     * 关于用户地址
     */
    String ABOUT_ADDRESS = "MemberAddress.php";

    /**
     * 省市区列表
     */
    String REGION_LIST = "Address_area.php";

    /**
     * 发送验证短信
     */
    String SEND_SMS = "sendOrderSms.php";

    /**
     * 订单列表
     */
    String ORDER_LIST = "listOrder.php";

    /**
     * 检查用户输入的验证码
     */
    String CHECK_CODE = "SmsYanzheng.php";

    /**
     * 获取快速下单列表
     */
    String STORE_EXCEL = "store_excel.php";

    /**
     * 商品下单接口
     */
    String SUBMIT_ORDER = "goods_submit.php";

}
