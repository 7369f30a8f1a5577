/*
 * Stores and reads carousel entries in the brandPublicity SQLite table through a database handle
 * taken from the shared SQLiteManager instance. Each method works only when the handle reports
 * isOpen() and closes that handle before returning, so no call leaves it open for the next one.
 * Rows are added one at a time by saveBrandPublicity and wiped by clearData. They are read back
 * either as a list filtered by type or as a single entry by id, and rewritten in place by id.
 */
package com.zalsalia.person.fireworksconvergence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.model.BrandPublicity;

import java.util.ArrayList;

/**
 * 品牌宣传表
 */
public class BrandPublicityDBHelper {

    /**
     * These are the table and column names used to build every query and ContentValues in this
     * class; clearData repeats the table name as a literal, so a rename must change both.
     */
    public static final String TABLE_NAME = "brandPublicity";
    public static final String COLUMN_NAME_ID = "id";   //轮播图ID
    public static final String COLUMN_NAME_IMAGE_PATH = "imagePath";   //轮播图片路径
    public static final String COLUMN_NAME_CLASS_NAME = "class_name";   //轮播类型
    public static final String COLUMN_NAME_URL= "url";   //轮播跳转地址

    private Context context;
    private SQLiteManager sqLiteManager;

    public BrandPublicityDBHelper(Context context) {
        this.context = context;
        // Only the manager is kept here; no handle is requested until a method runs, and each
        // method asks for its own.
        sqLiteManager = SQLiteManager.getInstance(context);
    }

    /**
     * 清除数据
     */
    public void clearData(){
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        if(database.isOpen()){
            // Removes every row, since there is no WHERE clause; if the handle is not open,
            // nothing is deleted and no error is raised.
            database.execSQL("DELETE FROM brandPublicity");
            database.close();
        }
    }

    /**
     * 保存一条轮播
     */
    public void saveBrandPublicity(BrandPublicity brandPublicity){
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        if(database.isOpen()){
            ContentValues values = new ContentValues();
            // The id is written from the object rather than generated, so the caller's value
            // decides which row selectById and updateBrandPublicityById later find.
            values.put(COLUMN_NAME_ID,brandPublicity.getId());
            values.put(COLUMN_NAME_IMAGE_PATH,brandPublicity.getImagePath());
            values.put(COLUMN_NAME_CLASS_NAME,brandPublicity.getAclass_name());
            values.put(COLUMN_NAME_URL,brandPublicity.getUrl());
            // The row id that insert returns is discarded, so the caller gets no signal whether
            // the row was added.
            database.insert(TABLE_NAME, null, values);
            database.close();
        }
    }

    /**
     * 根据轮播类型获取轮播图片
     * @param class_name 轮播类型
     */
    public ArrayList<BrandPublicity> selectByClassName(String class_name) {
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        ArrayList<BrandPublicity> brandPublicities = new ArrayList<>();
        String selection = COLUMN_NAME_CLASS_NAME + " = ?";
        // The type is bound through the ? placeholder, so for class_name "home" the query runs as
        // select * from brandPublicity where class_name = ? with the argument "home".
        String sql = "select * from " + TABLE_NAME + " where " + selection;

        if (database.isOpen()) {
            Cursor cursor = database.rawQuery(sql, new String[]{class_name});
            while (cursor.moveToNext()) {
                BrandPublicity brandPublicity = new BrandPublicity();
                // Only the image path is copied from each row; the id, type and url of the
                // returned objects are not set here.
                String imagePath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_PATH));
                brandPublicity.setImagePath(imagePath);
                brandPublicities.add(brandPublicity);
            }
            cursor.close();
            database.close();
        }
        // An empty list, not null, comes back when no row matches or the handle is not open.
        return brandPublicities;
    }

    /**
     * 根据ID查询轮播，不存在时返回null
     */
    public BrandPublicity selectById(int id) {

        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        String selection = COLUMN_NAME_ID+ " = ?";
        String sql = "select * from " + TABLE_NAME + " where " + selection;

        if (database.isOpen()) {
            // The int id is bound as its decimal string, so 12 becomes "12".
            Cursor cursor = database.rawQuery(sql, new String[]{""+id});
            // The loop returns on its first row, so if several rows share an id only the first one
            // the cursor yields is used; the cursor and handle are closed on that path too.
            while (cursor.moveToNext()) {

                BrandPublicity brandPublicity = new BrandPublicity();
                String imagePath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_PATH));
                String class_name = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CLASS_NAME));
                String url = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_URL));
                brandPublicity.setImagePath(imagePath);
                brandPublicity.setAclass_name(class_name);
                // The id comes from the argument rather than the row; the two are equal because
                // the row was selected by it.
                brandPublicity.setId(id);
                brandPublicity.setUrl(url);

                cursor.close();
                database.close();
                return brandPublicity;
            }
            cursor.close();
            database.close();
        }
        // Reached when no row has this id or the handle is not open.
        return null;
    }

    /**
     * 根据ID更新轮播
     */
    public void updateBrandPublicityById(BrandPublicity brandPublicity){
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        if(database.isOpen()){
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_IMAGE_PATH,brandPublicity.getImagePath());
            values.put(COLUMN_NAME_CLASS_NAME,brandPublicity.getAclass_name());
            values.put(COLUMN_NAME_URL,brandPublicity.getUrl());
            // Only the three content columns are rewritten, on every row whose id equals the given
            // one; if no row matches, nothing changes and nothing is inserted.
            database.update(TABLE_NAME,values,COLUMN_NAME_ID + " = ?",new String[]{""+brandPublicity.getId()});
            database.close();
        }
    }

    public void closeDB(){
        sqLiteManager.closeDB();
    }
}
