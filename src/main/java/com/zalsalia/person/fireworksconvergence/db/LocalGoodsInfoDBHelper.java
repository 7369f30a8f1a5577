/*
 * Stores goods rows in one local SQLite table and rebuilds them as GoodsInfo objects. Each method
 * takes the database from the shared SQLiteManager, runs one insert, update, delete or query, and
 * then closes that database handle itself. The four read methods use the same column-to-setter
 * mapping and differ only in their WHERE clause and ordering. The tag column drives a
 * mark-and-sweep sync: updateAllTag sets every row to 0, then saveGoodsInfo and updateTagById set
 * the rows they touch to 1, and deleteGoodsMore removes whatever still has 0. That order of calls
 * is what limits the delete to rows that were not marked in between.
 */
package com.zalsalia.person.fireworksconvergence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.person.fireworksconvergence.manager.AccountManager;
import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.model.GoodsAttribute;
import com.zalsalia.person.fireworksconvergence.model.GoodsInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 烟花的信息存储
 */
public class LocalGoodsInfoDBHelper {

    /**
     * Assigned once in the constructor; every database call in this class goes through
     * sqLiteManager, not through this field.
     */
    private Context context;

    /**
     * Singleton from SQLiteManager.getInstance, so every helper instance built on the same context
     * shares one database helper; closeDB closes that shared helper for all of them.
     */
    private SQLiteManager sqLiteManager;


    public LocalGoodsInfoDBHelper(Context context) {
        this.context = context;
        sqLiteManager = SQLiteManager.getInstance(context);
    }


    /**
     * Table and column names used to build every statement below. Each read does select * and
     * looks columns up by these names through getColumnIndex, so a rename here must match the
     * table's schema.
     */
    public static final String TABLE_NAME = "localGoodsInfo";
    public static final String COLUMN_NAME_GOODS_ID = "goods_id";
    public static final String COLUMN_NAME_GOODS_NAME = "goods_name";
    public static final String COLUMN_NAME_GOODS_PRICE = "goods_price";
    public static final String COLUMN_NAME_GOODS_STCID = "stcId";
    public static final String COLUMN_NAME_IMAGE_LOCAL_PATH = "imageLocalPath";
    public static final String COLUMN_NAME_VIDEO_LOCAL_PATH = "videoLocalPath";
    public static final String COLUMN_NAME_GOODS_CHANGE = "goods_volume_chang";
    public static final String COLUMN_NAME_GOODS_KUAN = "goods_volume_kuan";
    public static final String COLUMN_NAME_GOODS_GAO = "goods_volume_gao";
    public static final String COLUMN_NAME_GOODS_VOLUME = "goods_volume";
    public static final String COLUMN_NAME_GOODS_SERIAL = "goods_serial";
    public static final String COLUMN_NAME_GOODS_HANLIANG = "hanliang";
    public static final String COLUMN_NAME_GOODS_ATTRIBUTE = "goods_attr";
    public static final String COLUMN_NAME_GOODS_IMAGE = "goods_image";
    public static final String COLUMN_NAME_GOODS_VIDEO_URL = "video_url_super";
    public static final String COLUMN_NAME_GOODS_IMAGE_SIZE = "goods_image_size";
    public static final String COLUMN_NAME_GOODS_VIDEO_SIZE = "video_url_super_size";
    /**
     * Sync marker: 1 means the row was saved or marked since the last updateAllTag, and 0 means it
     * is due for removal by deleteGoodsMore.
     */
    public static final String COLUMN_NAME_TAG = "tag";
    public static final String COLUMN_NAME_PACKAGE_ID = "package_id";
    /**
     * Primary sort key for the stcId and keyword searches, used in descending order.
     */
    public static final String COLUMN_NAME_SORT_VALUES = "order_values";
    public static final String COLUMN_NAME_CUSTOM_ITEM = "custom_item";
    public static final String COLUMN_NAME_GOODS_EFFECT = "goods_effect";


    /**
     * Removes every row but keeps the table, so later calls to saveGoodsInfo can insert without
     * recreating it. Nothing runs if the database handle is not open.
     */
    public void clearGoods(){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){
            String sql = "DELETE FROM "+TABLE_NAME;
            sqLiteDatabase.execSQL(sql);
            sqLiteDatabase.close();
        }
    }


    /**
     * 保存新的商品
     * @param goodsInfo
     */
    public void saveGoodsInfo(GoodsInfo goodsInfo){
        // Inserts one new row built from goodsInfo and always writes tag as 1, so a fresh insert
        // counts as marked for the current sync round. Nothing here checks for an existing
        // goods_id, so whether a second save of the same id fails or adds a duplicate row depends
        // on the table's constraints.
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getWritableDatabase();
        if (sqLiteDatabase.isOpen()){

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
            values.put(COLUMN_NAME_GOODS_SERIAL,goodsInfo.getGoods_serial());
            values.put(COLUMN_NAME_GOODS_HANLIANG,goodsInfo.getHanliang());

            // Starts as an empty string so the column still gets a value when serialization
            // throws; the exception is only printed and the insert goes on.
            String goodsAttr = "";
            try {
                goodsAttr = AccountManager.getInstance().serializeGoodsAttributes(goodsInfo.getGoods_attr());
            } catch (IOException e) {
                e.printStackTrace();
            }
            // goods_attr holds the string from serializeGoodsAttributes, and the read methods pass
            // it back through deSerializeGoodsAttributes, so the two must stay paired.
            values.put(COLUMN_NAME_GOODS_ATTRIBUTE,goodsAttr);
            values.put(COLUMN_NAME_GOODS_IMAGE,goodsInfo.getGoods_image());
            values.put(COLUMN_NAME_GOODS_VIDEO_URL,goodsInfo.getVideo_url_super());
            values.put(COLUMN_NAME_GOODS_IMAGE_SIZE,goodsInfo.getGoods_image_size());
            values.put(COLUMN_NAME_GOODS_VIDEO_SIZE,goodsInfo.getVideo_url_super_size());
            values.put(COLUMN_NAME_GOODS_VIDEO_SIZE,goodsInfo.getVideo_url_super_size());
            // Marks the new row so that deleteGoodsMore will not sweep it when the row is saved
            // between updateAllTag and the sweep.
            values.put(COLUMN_NAME_TAG,1);
            values.put(COLUMN_NAME_PACKAGE_ID,goodsInfo.getPackage_id());
            values.put(COLUMN_NAME_SORT_VALUES,goodsInfo.getOrder_values());
            values.put(COLUMN_NAME_CUSTOM_ITEM,goodsInfo.getCustom_item());
            values.put(COLUMN_NAME_GOODS_EFFECT,goodsInfo.getGoods_effect());


            // insert returns -1 instead of throwing on a constraint failure, and the result is
            // ignored here, so a failed insert is silent to the caller.
            sqLiteDatabase.insert(TABLE_NAME,null,values);
            sqLiteDatabase.close();
        }
    }


    /**
     * Returns every row whose stcId column contains stcId anywhere as a substring. For example,
     * "3" matches stored values "3", "13" and "30,31". The result is an empty list when nothing
     * matches or when the database handle is not open, never null.
     */
    public ArrayList<GoodsInfo> getGoodsByStcId(String stcId){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();
        ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();

        // Rows are ordered by order_values, highest first, with goods_id descending as the
        // tie-breaker. For example, (order 5, id 2), (order 5, id 9) and (order 7, id 1) come back
        // as id 1, then id 9, then id 2.
        String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_GOODS_STCID+" like ? order by "+COLUMN_NAME_SORT_VALUES+" desc , "+COLUMN_NAME_GOODS_ID+" desc";
        if (sqLiteDatabase.isOpen()){

            // The wildcards are added around the bound argument, so the value itself is never
            // spliced into the SQL. A null stcId becomes the text "%null%" through Java string
            // concatenation.
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{"%"+ stcId +"%"});
            while (cursor.moveToNext()){

                GoodsInfo goodsInfo = new GoodsInfo();
                int goodsId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                String goodsName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                String goodsStcId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_STCID));
                float goodsPrice = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                String imageLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_LOCAL_PATH));
                String videoLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VIDEO_LOCAL_PATH));

                float goodsChang = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_CHANGE));
                float goodsKuan = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_KUAN));
                float goodsGao = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_GAO));
                float goodsVolume = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_VOLUME));

                String goodsSeries = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_SERIAL));
                String goodsHanliang = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_HANLIANG));
                String goodsAttr = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_ATTRIBUTE));
                // Stays null when deserialization throws, so callers can receive goods whose
                // attribute list is null while the other fields are filled.
                ArrayList<GoodsAttribute> attributes = null;
                try {
                    attributes = AccountManager.getInstance().deSerializeGoodsAttributes(goodsAttr);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                String goodsImage = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE));
                String goods_video_url_super = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_URL));
                String goods_image_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE_SIZE));
                String goods_video_url_super_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_SIZE));

                String packageId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PACKAGE_ID));
                int order_values = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT_VALUES));
                String custom_item = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CUSTOM_ITEM));
                String goods_effect = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_EFFECT));

                // Copies every read column into goodsInfo except tag, which the read methods never
                // expose.
                goodsInfo.setGoods_id(goodsId);
                goodsInfo.setGoods_name(goodsName);
                goodsInfo.setGoods_price(goodsPrice);
                goodsInfo.setGoods_stcids(goodsStcId);
                goodsInfo.setImageLocalPath(imageLocalPath);
                goodsInfo.setVideoLocalPath(videoLocalPath);
                goodsInfo.setGoods_volume_chang(goodsChang);
                goodsInfo.setGoods_volume_kuan(goodsKuan);
                goodsInfo.setGoods_volume_gao(goodsGao);
                goodsInfo.setGoods_volume(goodsVolume);
                goodsInfo.setGoods_attr(attributes);
                goodsInfo.setGoods_serial(goodsSeries);
                goodsInfo.setHanliang(goodsHanliang);
                goodsInfo.setGoods_image(goodsImage);
                goodsInfo.setVideo_url_super(goods_video_url_super);
                goodsInfo.setGoods_image_size(goods_image_size);
                goodsInfo.setVideo_url_super_size(goods_video_url_super_size);
                goodsInfo.setPackage_id(packageId);
                goodsInfo.setOrder_values(order_values);
                goodsInfo.setCustom_item(custom_item);
                goodsInfo.setGoods_effect(goods_effect);

                goodsInfos.add(goodsInfo);
            }
            // Both the cursor and the database are closed only inside the isOpen branch, after the
            // loop has read every row.
            cursor.close();
            sqLiteDatabase.close();
        }
        return goodsInfos;
    }


    /**
     * Same mapping and ordering as getGoodsByStcId, but it matches keywordText as a substring of
     * goods_name. An empty keyword becomes "%%", which matches every row whose name is not null.
     */
    public ArrayList<GoodsInfo> getGoodsByKeyword(String keywordText) {
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();

        ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();
        String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_GOODS_NAME+" like ? order by "+COLUMN_NAME_SORT_VALUES+" desc , "+COLUMN_NAME_GOODS_ID+" desc";

        if (sqLiteDatabase.isOpen()){
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{"%"+keywordText+"%"});

            while (cursor.moveToNext()){
                GoodsInfo goodsInfo = new GoodsInfo();

                int goodsId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                String goodsName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                float goodsPrice = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                String goodsStcId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_STCID));
                String imageLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_LOCAL_PATH));
                String videoLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VIDEO_LOCAL_PATH));

                float goodsChang = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_CHANGE));
                float goodsKuan = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_KUAN));
                float goodsGao = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_GAO));
                float goodsVolume = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_VOLUME));

                String goodsSeries = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_SERIAL));
                String goodsHanliang = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_HANLIANG));
                String goodsAttr = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_ATTRIBUTE));
                ArrayList<GoodsAttribute> attributes = null;
                try {
                    attributes = AccountManager.getInstance().deSerializeGoodsAttributes(goodsAttr);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                String goodsImage = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE));
                String goods_video_url_super = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_URL));
                String goods_image_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE_SIZE));
                String goods_video_url_super_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_SIZE));
                String packageId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PACKAGE_ID));
                int order_values = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT_VALUES));
                String custom_item = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CUSTOM_ITEM));
                String goods_effect = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_EFFECT));

                goodsInfo.setGoods_id(goodsId);
                goodsInfo.setGoods_name(goodsName);
                goodsInfo.setGoods_price(goodsPrice);

                goodsInfo.setGoods_stcids(goodsStcId);
                goodsInfo.setImageLocalPath(imageLocalPath);
                goodsInfo.setVideoLocalPath(videoLocalPath);
                goodsInfo.setGoods_volume_chang(goodsChang);
                goodsInfo.setGoods_volume_kuan(goodsKuan);
                goodsInfo.setGoods_volume_gao(goodsGao);
                goodsInfo.setGoods_volume(goodsVolume);
                goodsInfo.setGoods_attr(attributes);
                goodsInfo.setGoods_serial(goodsSeries);
                goodsInfo.setHanliang(goodsHanliang);
                goodsInfo.setGoods_image(goodsImage);
                goodsInfo.setVideo_url_super(goods_video_url_super);
                goodsInfo.setGoods_image_size(goods_image_size);
                goodsInfo.setVideo_url_super_size(goods_video_url_super_size);
                goodsInfo.setPackage_id(packageId);
                goodsInfo.setGoods_effect(goods_effect);
                goodsInfo.setCustom_item(custom_item);
                goodsInfo.setOrder_values(order_values);

                goodsInfos.add(goodsInfo);
            }

            cursor.close();
            sqLiteDatabase.close();
        }
        return goodsInfos;
    }

    /**
     * Returns the first row whose goods_id equals goodsId, or null when there is no such row or
     * the database handle is not open. Callers must check for null.
     */
    public GoodsInfo getGoodsById(int goodsId){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();
        String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_GOODS_ID+" = ?";
        if (sqLiteDatabase.isOpen()){
            // The int is bound as text; SQLite's type affinity on the compared column decides how
            // the text and the stored value compare.
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{goodsId+""});

            if (cursor.moveToNext()){
                GoodsInfo goodsInfo = new GoodsInfo();

                int goods_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                String goodsName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                float goodsPrice = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                String goodsStcId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_STCID));
                String imageLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_LOCAL_PATH));
                String videoLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VIDEO_LOCAL_PATH));

                float goodsChang = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_CHANGE));
                float goodsKuan = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_KUAN));
                float goodsGao = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_GAO));
                float goodsVolume = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_VOLUME));

                String goodsSeries = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_SERIAL));
                String goodsHanliang = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_HANLIANG));
                String goodsAttr = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_ATTRIBUTE));
                ArrayList<GoodsAttribute> attributes = null;
                try {
                    attributes = AccountManager.getInstance().deSerializeGoodsAttributes(goodsAttr);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                String goodsImage = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE));
                String goods_video_url_super = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_URL));
                String goods_image_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE_SIZE));
                String goods_video_url_super_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_SIZE));
                String packageId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PACKAGE_ID));
                int order_values = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT_VALUES));
                String custom_item = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CUSTOM_ITEM));
                String goods_effect = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_EFFECT));

                goodsInfo.setGoods_id(goods_id);
                goodsInfo.setGoods_name(goodsName);
                goodsInfo.setGoods_price(goodsPrice);
                goodsInfo.setGoods_stcids(goodsStcId);
                goodsInfo.setImageLocalPath(imageLocalPath);
                goodsInfo.setVideoLocalPath(videoLocalPath);
                goodsInfo.setGoods_volume_chang(goodsChang);
                goodsInfo.setGoods_volume_kuan(goodsKuan);
                goodsInfo.setGoods_volume_gao(goodsGao);
                goodsInfo.setGoods_volume(goodsVolume);
                goodsInfo.setGoods_attr(attributes);
                goodsInfo.setGoods_serial(goodsSeries);
                goodsInfo.setHanliang(goodsHanliang);
                goodsInfo.setGoods_image(goodsImage);
                goodsInfo.setVideo_url_super(goods_video_url_super);
                goodsInfo.setGoods_image_size(goods_image_size);
                goodsInfo.setVideo_url_super_size(goods_video_url_super_size);
                goodsInfo.setPackage_id(packageId);
                goodsInfo.setOrder_values(order_values);
                goodsInfo.setCustom_item(custom_item);
                goodsInfo.setGoods_effect(goods_effect);

                // The early return needs its own closes, because the shared closes further down
                // only run when no row was found.
                cursor.close();
                sqLiteDatabase.close();
                return goodsInfo;
            }
            cursor.close();
            sqLiteDatabase.close();
        }
        return null;
    }


    /**
     * Fetches the rows whose goods_id is in a comma-separated list. For example, "3, 7,9" is
     * trimmed to the arguments 3, 7 and 9 and builds the clause in (?,?,?). The query has no ORDER
     * BY, so the rows do not follow the order of the input list, and a repeated id such as "3,3"
     * still yields that row once.
     */
    public ArrayList<GoodsInfo> getGoodsByIds(String idString){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();
        ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();
        // A null idString gives zero ids and an empty placeholder list. An empty string instead
        // splits into one empty id, which matches only a goods_id equal to the empty text.
        String[] ids = idString == null ? new String[0] : idString.split(",");
        StringBuilder placeholders = new StringBuilder();
        // Builds one placeholder for each id and trims each id in place, so the argument array
        // passed to rawQuery lines up one-to-one with the question marks.
        for (int i = 0; i < ids.length; i++) {
            ids[i] = ids[i].trim();
            placeholders.append(i == 0 ? "?" : ",?");
        }
        String replaceParam = "("+placeholders+")";
        String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_GOODS_ID+" in " +replaceParam;

        if (sqLiteDatabase.isOpen()){
            Cursor cursor = sqLiteDatabase.rawQuery(sql,ids);

            while (cursor.moveToNext()){
                GoodsInfo goodsInfo = new GoodsInfo();

                int goods_id = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                String goodsName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_NAME));
                float goodsPrice = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_PRICE));
                String goodsStcId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_STCID));
                String imageLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_IMAGE_LOCAL_PATH));
                String videoLocalPath = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_VIDEO_LOCAL_PATH));

                float goodsChang = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_CHANGE));
                float goodsKuan = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_KUAN));
                float goodsGao = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_GAO));
                float goodsVolume = cursor.getFloat(cursor.getColumnIndex(COLUMN_NAME_GOODS_VOLUME));

                String goodsSeries = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_SERIAL));
                String goodsHanliang = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_HANLIANG));
                String goodsAttr = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_ATTRIBUTE));
                // Attribute decoding follows the same rule as the other reads: on failure the
                // attribute list is left null and the row is still returned.
                ArrayList<GoodsAttribute> attributes = null;
                try {
                    attributes = AccountManager.getInstance().deSerializeGoodsAttributes(goodsAttr);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (ClassNotFoundException e) {
                    e.printStackTrace();
                }

                String goodsImage = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE));
                String goods_video_url_super = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_URL));
                String goods_image_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_IMAGE_SIZE));
                String goods_video_url_super_size = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_VIDEO_SIZE));
                String packageId = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_PACKAGE_ID));
                int order_values = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_SORT_VALUES));
                String custom_item = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_CUSTOM_ITEM));
                String goods_effect = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_GOODS_EFFECT));

                goodsInfo.setGoods_id(goods_id);
                goodsInfo.setGoods_name(goodsName);
                goodsInfo.setGoods_price(goodsPrice);
                goodsInfo.setGoods_stcids(goodsStcId);
                goodsInfo.setImageLocalPath(imageLocalPath);
                goodsInfo.setVideoLocalPath(videoLocalPath);
                goodsInfo.setGoods_volume_chang(goodsChang);
                goodsInfo.setGoods_volume_kuan(goodsKuan);
                goodsInfo.setGoods_volume_gao(goodsGao);
                goodsInfo.setGoods_volume(goodsVolume);
                goodsInfo.setGoods_attr(attributes);
                goodsInfo.setGoods_serial(goodsSeries);
                goodsInfo.setHanliang(goodsHanliang);
                goodsInfo.setGoods_image(goodsImage);
                goodsInfo.setVideo_url_super(goods_video_url_super);
                goodsInfo.setGoods_image_size(goods_image_size);
                goodsInfo.setVideo_url_super_size(goods_video_url_super_size);
                goodsInfo.setPackage_id(packageId);
                goodsInfo.setGoods_effect(goods_effect);
                goodsInfo.setCustom_item(custom_item);
                goodsInfo.setOrder_values(order_values);

                goodsInfos.add(goodsInfo);
            }

            cursor.close();
            sqLiteDatabase.close();

        }
        return goodsInfos;
    }

    /**
     * Overwrites every column except tag for the row whose goods_id matches goodsInfo. It does not
     * mark the row for the sync, so a synced row also needs updateTagById. When no row matches,
     * nothing is inserted.
     */
    public void updateGoodsById(GoodsInfo goodsInfo){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();
        if (sqLiteDatabase.isOpen()){
            ContentValues values = new ContentValues();
            // goods_id is written back with the same value the WHERE clause matches, so the row
            // keeps its key.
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
            values.put(COLUMN_NAME_GOODS_SERIAL,goodsInfo.getGoods_serial());
            values.put(COLUMN_NAME_GOODS_HANLIANG,goodsInfo.getHanliang());

            // If serialization fails, the stored attributes are replaced with an empty string, so
            // the attributes the row had before are lost.
            String goodsAttr = "";
            try {
                goodsAttr = AccountManager.getInstance().serializeGoodsAttributes(goodsInfo.getGoods_attr());
            } catch (IOException e) {
                e.printStackTrace();
            }
            values.put(COLUMN_NAME_GOODS_ATTRIBUTE,goodsAttr);
            values.put(COLUMN_NAME_GOODS_IMAGE,goodsInfo.getGoods_image());
            values.put(COLUMN_NAME_GOODS_VIDEO_URL,goodsInfo.getVideo_url_super());
            values.put(COLUMN_NAME_GOODS_IMAGE_SIZE,goodsInfo.getGoods_image_size());
            values.put(COLUMN_NAME_GOODS_VIDEO_SIZE,goodsInfo.getVideo_url_super_size());
            values.put(COLUMN_NAME_PACKAGE_ID,goodsInfo.getPackage_id());
            values.put(COLUMN_NAME_SORT_VALUES,goodsInfo.getOrder_values());
            values.put(COLUMN_NAME_CUSTOM_ITEM,goodsInfo.getCustom_item());
            values.put(COLUMN_NAME_GOODS_EFFECT,goodsInfo.getGoods_effect());


            // The WHERE clause uses a literal column name that must stay equal to
            // COLUMN_NAME_GOODS_ID.
            sqLiteDatabase.update(TABLE_NAME,values,"goods_id = ?",new String[]{goodsInfo.getGoods_id()+""});
            sqLiteDatabase.close();

        }
    }

    /**
     * 更新全部的Tag
     */
    public void updateAllTag(){
        // Clears the sync mark on every row. This is the first step of a sync round; any row not
        // marked again before deleteGoodsMore runs will be deleted.
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();

        if (sqLiteDatabase.isOpen()){
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_TAG,0);
            // A null where clause makes the update apply to every row in the table.
            sqLiteDatabase.update(TABLE_NAME,values,null,null);
            sqLiteDatabase.close();
        }
    }

    /**
     * Marks only the row with goodsInfo's id as still present. No other field of goodsInfo is
     * read, and an id with no matching row changes nothing.
     */
    public void updateTagById(GoodsInfo goodsInfo){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();

        if (sqLiteDatabase.isOpen()){
            ContentValues values = new ContentValues();
            values.put(COLUMN_NAME_TAG,1);
            sqLiteDatabase.update(TABLE_NAME,values,"goods_id = ?",new String[]{goodsInfo.getGoods_id()+""});
            sqLiteDatabase.close();
        }
    }

    /**
     * Lists the rows still unmarked since the last updateAllTag. Only goods_id is filled in each
     * returned object, because deleteGoodsMore needs nothing else.
     */
    private List<GoodsInfo> getGoodsOfServerNotExits(){
        SQLiteDatabase sqLiteDatabase = sqLiteManager.getReadableDatabase();

        ArrayList<GoodsInfo> goodsInfos = new ArrayList<>();
        String sql = "select * from "+TABLE_NAME+" where "+COLUMN_NAME_TAG+" = ?";

        if (sqLiteDatabase.isOpen()){
            // The tag is compared as the text "0", which SQLite converts for an integer-affinity
            // column.
            Cursor cursor = sqLiteDatabase.rawQuery(sql,new String[]{"0"});

            while (cursor.moveToNext()){
                GoodsInfo goodsInfo = new GoodsInfo();
                int goodsId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_GOODS_ID));
                goodsInfo.setGoods_id(goodsId);
                goodsInfos.add(goodsInfo);
            }

            cursor.close();
            sqLiteDatabase.close();
        }
        return goodsInfos;
    }

    /**
     * 服务器不存在的商品需要删除掉
     */
    public void deleteGoodsMore(){

        // Runs the unmarked-row query first and closes that handle before it opens a writable one
        // for the delete.
        List<GoodsInfo> goodsInfos = getGoodsOfServerNotExits();
        // Skips the delete when nothing is unmarked; otherwise the list would be built from "("
        // alone, trimmed to "" and closed to ")", which leaves a malformed IN clause.
        if (goodsInfos.size() != 0){
            // Builds the id list by appending each id with a trailing comma. For example, ids 4
            // and 8 give "(4,8,", then the substring drops the last comma to "(4,8", and the
            // closing bracket makes "(4,8)".
            String ids = "(";

            for (int i = 0;i<goodsInfos.size();i++){
                ids += goodsInfos.get(i).getGoods_id()+",";
            }
            ids = ids.substring(0,ids.length()-1);
            ids += ")";
            SQLiteDatabase sqLiteDatabase = sqLiteManager.getWritableDatabase();
            // The ids are spliced directly into the SQL because they come from integer goods_id
            // values read back from the table.
            String sql = "delete from "+TABLE_NAME+" where "+COLUMN_NAME_GOODS_ID+" in " + ids;
            if (sqLiteDatabase.isOpen()){
                sqLiteDatabase.execSQL(sql);
                sqLiteDatabase.close();
            }

        }

    }

    /**
     * Closes the shared SQLiteManager instead of the per-call handles that the other methods
     * already close, so it affects every helper built on the same singleton.
     */
    public void closeDB() {
        sqLiteManager.closeDB();
    }
}
