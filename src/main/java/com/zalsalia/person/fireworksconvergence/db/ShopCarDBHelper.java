/*
 * Keeps the shopping cart in the shopCar table, where addGoodToCar keeps one row per goods_id with
 * a running count. addGoodToCar either raises the count of an existing row or inserts a full row.
 * getGoodsOfCar rebuilds GoodsInfo objects from every row, updateCount overwrites a count, and
 * deleteGoods and deleteGoodsMore remove rows by id. Every method takes a handle from the shared
 * SQLiteManager, acts only when it reports open, and closes it before returning.
 */
package com.zalsalia.person.fireworksconvergence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import java.util.ArrayList;

/**
 * 购物车表
 */
public class ShopCarDBHelper {

    public static final String TABLE_NAME = "shopCar";
    public static final String COLUMN_NAME_GOODS_ID = "goods_id";   //商品ID
    public static final String COLUMN_NAME_GOODS_NAME = "goods_name";   //商品名称
    public static final String COLUMN_NAME_GOODS_PRICE = "goods_price";   //商品单价
    /**
     * This is stored and read back as a single string; the class does not split it into separate
     * ids.
     */
    public static final String COLUMN_NAME_GOODS_STCID = "stcId";   //商品所属分类IDs
    public static final String COLUMN_NAME_IMAGE_LOCAL_PATH = "imageLocalPath";   //商品主图片本地路径
    public static final String COLUMN_NAME_VIDEO_LOCAL_PATH = "videoLocalPath";   //商品视频本地路径
    public static final String COLUMN_NAME_GOODS_CHANGE = "goods_volume_chang";   //长
    public static final String COLUMN_NAME_GOODS_KUAN = "goods_volume_kuan";   //宽
    public static final String COLUMN_NAME_GOODS_GAO = "goods_volume_gao";   //高
    public static final String COLUMN_NAME_GOODS_VOLUME = "goods_volume";   //此商品单位体积
    public static final String COLUMN_NAME_GOODS_HANLIANG = "hanliang";   //含量
    public static final String COLUMN_NAME_GOODS_COUNT = "count";   //商品数量

    private Context context;
    private SQLiteManager sqLiteManager;

    public ShopCarDBHelper(Context context) {
        this.context = context;
        sqLiteManager = SQLiteManager.getInstance(context);
    }

    /**
     * 将某商品添加进购物车，已存在时累加数量
     */
    public void addGoodToCar(GoodsInfo goodsInfo){

        SQLiteDatabase database = sqLiteManager.getWritableDatabase();

        String selection = COLUMN_NAME_GOODS_ID + " = ?";
        String sql = "select * from " + TABLE_NAME + " where " + selection;

        if (database.isOpen()) {
            // This lookup by goods_id decides between merging into an existing row and inserting a
            // new one.
            Cursor cursor = database.rawQuery(sql, new String[]{""+goodsInfo.getGoods_id()});
            // Only the first matching row is read; on a match the incoming count is added to the
            // stored one, so a stored 3 plus an added 2 writes 5.
            if(cursor.moveToNext()){
                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_COUNT));
                int goods_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                ContentValues cv = new ContentValues();
                // Only the count changes on a merge; the name, price, paths and sizes keep the
                // values from the first insert.
                cv.put(COLUMN_NAME_GOODS_COUNT,(count + goodsInfo.getCount()));
                database.update(TABLE_NAME,cv,COLUMN_NAME_GOODS_ID + " = ?",new String[]{""+goods_id});
                cursor.close();
            }else{
                // The cursor is closed before the insert in this branch and inside the other
                // branch, so it is closed on both paths before the handle is.
                cursor.close();
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_GOODS_ID,goodsInfo.getGoods_id());
                values.put(COLUMN_NAME_GOODS_NAME,goodsInfo.getGoods_name());
                values.put(COLUMN_NAME_GOODS_PRICE,goodsInfo.getGoods_price());
                values.put(COLUMN_NAME_GOODS_STCID,goodsInfo.getGoods_stcids());
                values.put(COLUMN_NAME_IMAGE_LOCAL_PATH,goodsInfo.getImageLocalPath());
                values.put(COLUMN_NAME_VIDEO_LOCAL_PATH,goodsInfo.getVideoLocalPath());
                values.put(COLUMN_NAME_GOODS_CHANGE,goodsInfo.getGoods_volume_chang());
                values.put(COLUMN_NAME_GOODS_KUAN,goodsInfo.getGoods_volume_kuan());
                values.put(COLUMN_NAME_GOODS_GAO,goodsInfo.getGoods_volume_gao());
                values.put(COLUMN_NAME_GOODS_VOLUME,goodsInfo.getGoods_volume());
                values.put(COLUMN_NAME_GOODS_HANLIANG,goodsInfo.getHanliang());
                // A new row starts with the incoming count as given; zero or negative values are
                // stored unchanged.
                values.put(COLUMN_NAME_GOODS_COUNT,goodsInfo.getCount());
                database.insert(TABLE_NAME, null, values);
            }
            database.close();
        }
    }

    /**
     * 获取购物车所有商品
     */
    public ArrayList<GoodsInfo> getGoodsOfCar() {
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();

        ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();

        String sql = "select * from " + TABLE_NAME;

        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, null);
            // Every row becomes one GoodsInfo with all twelve columns copied into it.
            while (cursor.moveToNext()) {

                GoodsInfo goodsInfo = new GoodsInfo();

                int goods_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                String goods_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                float goods_price = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                String stcId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_STCID));
                String imageLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_LOCAL_PATH));
                String videoLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VIDEO_LOCAL_PATH));
                float goods_chang = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_CHANGE));
                float goods_kuan = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_KUAN));
                float goods_gao = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_GAO));
                float goods_volume = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_VOLUME));
                String hanliang = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_HANLIANG));
                int count = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_COUNT));

                goodsInfo.setGoods_id(goods_id);
                goodsInfo.setGoods_name(goods_name);
                goodsInfo.setGoods_price(goods_price);
                goodsInfo.setGoods_stcids(stcId);
                goodsInfo.setImageLocalPath(imageLocalPath);
                goodsInfo.setVideoLocalPath(videoLocalPath);
                goodsInfo.setGoods_volume_chang(goods_chang);
                goodsInfo.setGoods_volume_kuan(goods_kuan);
                goodsInfo.setGoods_volume_gao(goods_gao);
                goodsInfo.setGoods_volume(goods_volume);
                goodsInfo.setHanliang(hanliang);
                goodsInfo.setCount(count);

                goodsInfos.add(goodsInfo);
            }
            cursor.close();
            database.close();
        }
        // Empty, not null, when the cart has no rows or the handle is not open.
        return goodsInfos;
    }

    /**
     * 更新某商品数量
     */
    public void updateCount(GoodsInfo goodsInfo) {
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();

        if (database.isOpen()) {
            ContentValues cv = new ContentValues();
            // The stored count is replaced, not added to as in addGoodToCar, so a stored 5 given 2
            // becomes 2; no row is created when the id is absent.
            cv.put(COLUMN_NAME_GOODS_COUNT,goodsInfo.getCount());
            database.update(TABLE_NAME,cv,COLUMN_NAME_GOODS_ID + " = ?",new String[]{""+goodsInfo.getGoods_id()});
            database.close();
        }
    }

    /**
     * 删除某商品
     */
    public void deleteGoods(GoodsInfo goodsInfo){
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        if(database.isOpen()){
            // Every row with this goods_id is removed; an absent id changes nothing.
            database.delete(TABLE_NAME,COLUMN_NAME_GOODS_ID + " = ?",new String[]{""+goodsInfo.getGoods_id()});
            database.close();
        }
    }

    /**
     * 多个商品删除
     */
    public void deleteGoodsMore(ArrayList<GoodsInfo> goodsInfos){
        // The early return is needed: with no items, the id string would end as ")" and the DELETE
        // statement would not parse.
        if(goodsInfos.isEmpty()){
            return;
        }
        String ids = "(";
        for(int i = 0; i < goodsInfos.size(); i++){
            // The ids are joined into a literal IN list, so ids 7 and 9 build "(7,9," here, which
            // the next lines turn into "(7,9)".
            ids = ids + goodsInfos.get(i).getGoods_id() + ",";
        }
        // 去掉末尾多余的逗号
        ids = ids.substring(0,ids.length() - 1);
        ids = ids + ")";
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();

        // The ids are written into the SQL text, giving delete from shopCar where goods_id in
        // (7,9) for that example, so all listed rows go in one statement.
        String sql = "delete from " + TABLE_NAME + " where " + COLUMN_NAME_GOODS_ID + " in " + ids;

        if(database.isOpen()){
            database.execSQL(sql);
            database.close();
        }
    }
}
