/*
 * Keeps one shared SQLiteOpenHelper for the local database file "fw.db" and defines the six tables
 * it holds. getInstance builds the helper lazily, and the framework calls onCreate once, when the
 * file does not yet exist, to run the six CREATE TABLE statements. closeDB closes the database and
 * clears the shared instance, so the next getInstance call builds a new helper. No table declares
 * a primary key or constraint, so duplicate rows are kept as inserted.
 */
package com.zalsalia.person.fireworksconvergence.manager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SQLiteManager extends SQLiteOpenHelper {
    /**
     * Shared helper; it is null before the first getInstance call and again after closeDB.
     */
    private static SQLiteManager instance = null;
    private static final String CATEGORY_LIST_TABLE_CREATE = "CREATE TABLE categoryList (stcId INTEGER, stcName VARCHAR(100), isPackage INTEGER, stc_parent_id INTEGER, is_have_child INTEGER);";
    /**
     * Most columns share their names with GoodsInfo fields; stcId is a VARCHAR here, while
     * categoryList stores stcId as INTEGER.
     */
    private static final String LOCAL_GOODS_INFO_TABLE_CREATE = "CREATE TABLE localGoodsInfo (goods_id INTEGER, goods_name VARCHAR(100), goods_price FLOAT, stcId VARCHAR(100), imageLocalPath TEXT, videoLocalPath TEXT, goods_volume_chang FLOAT, goods_volume_kuan FLOAT, goods_volume_gao FLOAT, goods_volume FLOAT, goods_attr TEXT, goods_serial VARCHAR(100), hanliang VARCHAR(100), goods_image TEXT, video_url_super TEXT, goods_image_size VARCHAR(100), tag INTEGER, package_id TEXT, order_values INTEGER, custom_item TEXT, goods_effect TEXT, video_url_super_size VARCHAR(100));";
    /**
     * Holds a subset of the localGoodsInfo columns plus count.
     */
    private static final String SHOP_CAR_TABLE_CREATE = "CREATE TABLE shopCar (goods_id INTEGER, goods_name VARCHAR(100), goods_price FLOAT, stcId VARCHAR(100), imageLocalPath TEXT, videoLocalPath TEXT, goods_volume_chang FLOAT, goods_volume_kuan FLOAT, goods_volume_gao FLOAT, goods_volume FLOAT, hanliang VARCHAR(100), count INTEGER);";
    private static final String STORE_INFO_TABLE_CREATE = "CREATE TABLE storeInfo (store_id INTEGER, store_name VARCHAR(100), avatarPath TEXT, store_phone VARCHAR(100), store_description TEXT, store_introduce TEXT, videoPath TEXT, picPath TEXT, gzhPath TEXT);";
    private static final String BRAND_PUBLICITY_TABLE_CREATE = "CREATE TABLE brandPublicity (id INTEGER, class_name VARCHAR(100), url TEXT, imagePath TEXT);";
    private static final String FAST_PLACE_AN_ORDER_TABLE_CREATE = "CREATE TABLE fastPlaceAnOrder (id INTEGER, bianhao INTEGER, huohao VARCHAR(100), goods_name VARCHAR(100), hanliang VARCHAR(100), volume VARCHAR(100), weight VARCHAR(100), goods_price FLOAT, xiang_price FLOAT, type VARCHAR(100));";

    /**
     * Private, so helpers are created only through getInstance.
     */
    private SQLiteManager(Context context) {
        super(context, getUserDatabaseName(), null, DATABASE_VERSION);
    }

    public static SQLiteManager getInstance(Context context) {
        if (instance == null) {
            // The application context outlives any single screen; once the instance exists, the
            // context passed on later calls is ignored.
            instance = new SQLiteManager(context.getApplicationContext());
        }
        return instance;
    }

    private static String getUserDatabaseName() {
        return "fw.db";
    }

    /**
     * Passed to the helper constructor; raising it makes the framework call onUpgrade on databases
     * created at a lower version.
     */
    private static final int DATABASE_VERSION = 1;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // These run only when the database file is first created, so changing them does not alter
        // the tables in an existing file.
        db.execSQL(CATEGORY_LIST_TABLE_CREATE);
        db.execSQL(LOCAL_GOODS_INFO_TABLE_CREATE);
        db.execSQL(SHOP_CAR_TABLE_CREATE);
        db.execSQL(STORE_INFO_TABLE_CREATE);
        db.execSQL(BRAND_PUBLICITY_TABLE_CREATE);
        db.execSQL(FAST_PLACE_AN_ORDER_TABLE_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void closeDB() {
        if (instance != null) {
            try {
                // getWritableDatabase opens the database if it is not already open, and close then
                // releases it; any exception is printed and the instance is still cleared.
                SQLiteDatabase db = instance.getWritableDatabase();
                db.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Clearing the reference makes the next getInstance build a fresh helper rather than
            // hand back a closed one.
            instance = null;
        }
    }
}
