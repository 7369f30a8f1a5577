/*
 * Saves a single store record in the storeInfo table and reads it back, mapping each
 * StoreDownloadInfo field that has a column to that column. Saving deletes every existing row
 * before inserting, so a read takes the first row of what is normally a one-row table. The save
 * and the read each get a database from the SQLiteManager and close it before returning. closeDB
 * leaves closing to that manager.
 */
package com.zalsalia.person.fireworksconvergence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.model.StoreDownloadInfo;

/**
 * 店铺信息表，只保存一个店铺
 */
public class StoreDownloadInfoDBHelper {

    /**
     * Only the text fields and the local path fields have columns. The remote address fields of
     * StoreDownloadInfo are not stored, so an object read back here has those addresses as null.
     */
    public static final String TABLE_NAME = "storeInfo";
    public static final String COLUMN_NAME_STORE_ID = "store_id";   //店铺ID
    public static final String COLUMN_NAME_STORE_NAME = "store_name";   //店铺名称
    public static final String COLUMN_NAME_AVATAR_PATH = "avatarPath";   //店铺头像本地路径
    public static final String COLUMN_NAME_STORE_PHONE = "store_phone";   //店铺电话
    public static final String COLUMN_NAME_STORE_DESCRIPTION = "store_description";   //店铺描述
    public static final String COLUMN_NAME_STORE_INTRODUCE = "store_introduce";   //店铺介绍
    public static final String COLUMN_NAME_VIDEO_PATH = "videoPath";   //介绍视频本地路径
    public static final String COLUMN_NAME_PIC_PATH = "picPath";   //介绍图片本地路径
    public static final String COLUMN_NAME_GZH_PATH = "gzhPath";   //公众号二维码本地路径

    private Context context;
    private SQLiteManager sqLiteManager;

    /**
     * No database is opened here; that happens only when a save or a read runs.
     */
    public StoreDownloadInfoDBHelper(Context context) {
        this.context = context;
        sqLiteManager = SQLiteManager.getInstance(context);
    }

    /**
     * 保存店铺信息，替换原有记录
     */
    public void saveStoreDownloadInfo(StoreDownloadInfo storeDownloadInfo) {
        // If the database is not open, the save does nothing and reports nothing.
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        if (database.isOpen()) {
            ContentValues values = new ContentValues();
            // A getter that returns null puts a null value, which is stored as SQL NULL and read
            // back as null.
            values.put(COLUMN_NAME_STORE_ID, storeDownloadInfo.getStore_id());
            values.put(COLUMN_NAME_STORE_NAME, storeDownloadInfo.getStore_name());
            values.put(COLUMN_NAME_AVATAR_PATH, storeDownloadInfo.getAvatarPath());
            values.put(COLUMN_NAME_STORE_PHONE, storeDownloadInfo.getStore_phone());
            values.put(COLUMN_NAME_STORE_DESCRIPTION, storeDownloadInfo.getStore_description());
            values.put(COLUMN_NAME_STORE_INTRODUCE, storeDownloadInfo.getStore_introduce());
            values.put(COLUMN_NAME_VIDEO_PATH, storeDownloadInfo.getVideoPath());
            values.put(COLUMN_NAME_PIC_PATH, storeDownloadInfo.getPicPath());
            values.put(COLUMN_NAME_GZH_PATH, storeDownloadInfo.getGzhPath());
            // 只保存一个店铺，先清空旧记录
            database.delete(TABLE_NAME, null, null);
            // insert reports failure by returning -1 rather than throwing. Because the delete has
            // already run, a failed insert leaves no store saved at all.
            database.insert(TABLE_NAME, null, values);
            database.close();
        }
    }

    /**
     * 获取保存的店铺信息，没有时返回null
     */
    public StoreDownloadInfo getStoreInfo() {
        // The method returns null both when the table is empty and when the database is not open.
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        StoreDownloadInfo storeDownloadInfo = null;
        if (database.isOpen()) {
            // All columns, no filter and no ordering are requested, and only the first row is
            // used.
            Cursor cursor = database.query(TABLE_NAME, null, null, null, null, null, null);
            if (cursor.moveToNext()) {
                storeDownloadInfo = new StoreDownloadInfo();
                // Each column is found by name, so the order of columns in the table does not
                // matter here.
                storeDownloadInfo.setStore_id(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STORE_ID)));
                storeDownloadInfo.setStore_name(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STORE_NAME)));
                storeDownloadInfo.setAvatarPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_AVATAR_PATH)));
                storeDownloadInfo.setStore_phone(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STORE_PHONE)));
                storeDownloadInfo.setStore_description(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STORE_DESCRIPTION)));
                storeDownloadInfo.setStore_introduce(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STORE_INTRODUCE)));
                storeDownloadInfo.setVideoPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VIDEO_PATH)));
                storeDownloadInfo.setPicPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PIC_PATH)));
                storeDownloadInfo.setGzhPath(cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GZH_PATH)));
            }
            // The cursor is closed before the database whether or not a row was found.
            cursor.close();
            database.close();
        }
        return storeDownloadInfo;
    }

    /**
     * This delegates to SQLiteManager.closeDB; saveStoreDownloadInfo and getStoreInfo already
     * close the database they opened.
     */
    public void closeDB() {
        sqLiteManager.closeDB();
    }
}
