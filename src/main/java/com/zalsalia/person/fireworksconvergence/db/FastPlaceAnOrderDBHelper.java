/*
 * Holds the quick-order product list in the fastPlaceAnOrder table. One call replaces the whole
 * table with a given list, and another reads every row back into FastPlaceAnOrder objects. Both
 * take a database handle from the shared SQLiteManager, act only when it reports open, and close
 * it before returning. The column names are defined once as constants and used on both the write
 * and the read side, so each field written by saveFastPlaceAnOrders is read back under the same
 * name.
 */
package com.zalsalia.person.fireworksconvergence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.model.FastPlaceAnOrder;

import java.util.ArrayList;

/**
 * Data access for quick-order goods; an instance holds no rows itself, only the manager used to
 * reach the database.
 */
public class FastPlaceAnOrderDBHelper {

    /**
     * 快速下单表
     */
    public static final String TABLE_NAME = "fastPlaceAnOrder";

    public static final String COLUMN_NAME_ID = "id";   //商品ID
    public static final String COLUMN_NAME_BIANHAO = "bianhao";   //编号
    public static final String COLUMN_NAME_HUOHAO = "huohao";   //货号
    public static final String COLUMN_NAME_GOODS_NAME = "goods_name";   //商品名称
    public static final String COLUMN_NAME_HANLIANG = "hanliang";   //含量
    public static final String COLUMN_NAME_VOLUME = "volume";   //体积
    public static final String COLUMN_NAME_WEIGHT = "weight";   //重量
    public static final String COLUMN_NAME_GOODS_PRICE = "goods_price";   //商品单盒价格
    public static final String COLUMN_NAME_XIANG_PRICE = "xiang_price";   //商品单箱价格
    public static final String COLUMN_NAME_TYPE = "type";   //商品类别

    private Context context;
    private SQLiteManager sqLiteManager;

    public FastPlaceAnOrderDBHelper(Context context) {
        this.context = context;
        sqLiteManager = SQLiteManager.getInstance(context);
    }

    /**
     * 清空后保存快速下单列表
     */
    public void saveFastPlaceAnOrders(ArrayList<FastPlaceAnOrder> fastPlaceAnOrders){
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        if(database.isOpen()){
            // Clearing first makes the save a full replacement: an empty list leaves the table
            // empty, and a null list throws in the loop below after the rows are already gone.
            database.execSQL("DELETE FROM fastPlaceAnOrder");
            for(FastPlaceAnOrder fastPlaceAnOrder : fastPlaceAnOrders){
                ContentValues values = new ContentValues();
                // The product id is copied from the object, so the caller's value identifies each
                // row.
                values.put(COLUMN_NAME_ID, fastPlaceAnOrder.getId());
                values.put(COLUMN_NAME_BIANHAO, fastPlaceAnOrder.getBianhao());
                values.put(COLUMN_NAME_HUOHAO, fastPlaceAnOrder.getHuohao());
                values.put(COLUMN_NAME_GOODS_NAME, fastPlaceAnOrder.getGoods_name());
                values.put(COLUMN_NAME_HANLIANG, fastPlaceAnOrder.getHanliang());
                values.put(COLUMN_NAME_VOLUME, fastPlaceAnOrder.getVolume());
                values.put(COLUMN_NAME_WEIGHT, fastPlaceAnOrder.getWeight());
                values.put(COLUMN_NAME_GOODS_PRICE, fastPlaceAnOrder.getGoods_price());
                values.put(COLUMN_NAME_XIANG_PRICE, fastPlaceAnOrder.getXiang_price());
                values.put(COLUMN_NAME_TYPE, fastPlaceAnOrder.getType());
                // Each entry is a separate insert whose result is discarded; the loop carries on
                // to the next entry regardless of whether this one was stored.
                database.insert(TABLE_NAME, null, values);
            }
            database.close();
        }
    }

    /**
     * 查询所有快速下单商品
     */
    public ArrayList<FastPlaceAnOrder> getFastPlaceAnOrders() {
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        ArrayList<FastPlaceAnOrder> fastPlaceAnOrders = new ArrayList<>();
        if (database.isOpen()) {
            // No ORDER BY is applied, so rows come back in whatever order the query yields.
            Cursor cursor = database.rawQuery("select * from fastPlaceAnOrder",null);
            while (cursor.moveToNext()) {
                FastPlaceAnOrder fastPlaceAnOrder = new FastPlaceAnOrder();

                int id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_ID));
                // bianhao is read as an int and the two prices as floats, while huohao, hanliang,
                // volume, weight and type are read as strings, matching what each setter below is
                // passed.
                int bianhao = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_BIANHAO));
                String huohao = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HUOHAO));
                String goods_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                String hanliang = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_HANLIANG));
                String volume = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VOLUME));
                String weight = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_WEIGHT));
                // getFloat narrows the stored number to float, so prices read back with float
                // precision.
                float goods_price = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                float xiang_price = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_XIANG_PRICE));
                String type = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_TYPE));

                fastPlaceAnOrder.setId(id);
                fastPlaceAnOrder.setBianhao(bianhao);
                fastPlaceAnOrder.setHuohao(huohao);
                fastPlaceAnOrder.setGoods_name(goods_name);
                fastPlaceAnOrder.setHanliang(hanliang);
                fastPlaceAnOrder.setVolume(volume);
                fastPlaceAnOrder.setWeight(weight);
                fastPlaceAnOrder.setGoods_price(goods_price);
                fastPlaceAnOrder.setXiang_price(xiang_price);
                fastPlaceAnOrder.setType(type);

                fastPlaceAnOrders.add(fastPlaceAnOrder);
            }
            cursor.close();
            database.close();
        }
        // Empty, not null, when the table has no rows or the handle is not open.
        return fastPlaceAnOrders;
    }
}
