/*
 * Keeps the product category list in the categoryList table and rebuilds it either as flat lists
 * or as a two-level tree. saveCategoryList replaces the whole table and marks each row as a
 * package category or not, based on its name; the readers then filter on that mark and on
 * stc_parent_id. getMainCategorys returns the top-level non-package categories and fills in the
 * children of each one flagged as having them by calling getChildCategorys. Every method takes a
 * handle from the shared SQLiteManager and closes it before returning.
 */
package com.zalsalia.person.fireworksconvergence.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalsalia.person.fireworksconvergence.manager.SQLiteManager;
import com.zalsalia.person.fireworksconvergence.model.CategoryInfo;

import java.util.ArrayList;

/**
 * 商品分类表
 */
public class CategoryListDBHelper {

    public static final String TABLE_NAME = "categoryList";

    public static final String COLUMN_NAME_STCID = "stcId";   //商品分类ID
    public static final String COLUMN_NAME_STCNAME = "stcName";   //商品分类名称
    /**
     * A value of 0 marks a top-level category, which is what getMainCategorys selects on.
     */
    public static final String COLUMN_NAME_PARENTID = "stc_parent_id";   //父分类ID
    public static final String COLUMN_NAME_IS_HAVE_CHILD = "is_have_child";   //是否有子分类
    public static final String COLUMN_NAME_IS_PACKAGE = "isPackage";   //是否为套餐分类 1:是，0:否

    private Context context;
    private SQLiteManager sqLiteManager;

    public CategoryListDBHelper(Context context) {
        this.context = context;
        sqLiteManager = SQLiteManager.getInstance(context);
    }

    /**
     * 清空后保存分类列表
     */
    public void saveCategoryList(ArrayList<CategoryInfo> categoryList){
        SQLiteDatabase database = sqLiteManager.getWritableDatabase();
        if(database.isOpen()){
            // The table is emptied first, so after a full run it holds only the rows from the list
            // passed in; an empty list leaves it empty.
            database.execSQL("DELETE FROM categoryList");
            for(CategoryInfo categoryInfo : categoryList){
                ContentValues values = new ContentValues();
                values.put(COLUMN_NAME_STCID,categoryInfo.getStcId());
                values.put(COLUMN_NAME_STCNAME,categoryInfo.getStcName());
                values.put(COLUMN_NAME_PARENTID,categoryInfo.getStc_parent_id());
                values.put(COLUMN_NAME_IS_HAVE_CHILD,categoryInfo.getIsHaveChild());
                // A name starting with 套餐单品 sets isPackage to 1 and any other name sets 0, so
                // 套餐单品A gives 1. A null name throws here, after the table has already been emptied
                // and earlier entries inserted.
                if(categoryInfo.getStcName().startsWith("套餐单品")){
                    values.put(COLUMN_NAME_IS_PACKAGE,1);
                }else{
                    values.put(COLUMN_NAME_IS_PACKAGE,0);
                }
                database.insert(TABLE_NAME, null, values);
            }
            database.close();
        }
    }

    /**
     * 查询所有分类
     */
    public ArrayList<CategoryInfo> getCategoryList() {
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        ArrayList<CategoryInfo> productInfos = new ArrayList<>();
        if (database.isOpen()) {
            Cursor cursor = database.rawQuery("select * from categoryList",null);
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfo = new CategoryInfo();

                // Only the id and name are read, so the parent and child fields of these objects
                // are not filled from the table.
                int stcId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STCID));
                String stcName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STCNAME));

                categoryInfo.setStcId(stcId);
                categoryInfo.setStcName(stcName);

                productInfos.add(categoryInfo);
            }
            cursor.close();
            database.close();
        }
        return productInfos;
    }

    /**
     * 查询所有非套餐分类
     */
    public ArrayList<CategoryInfo> getCategoryListWithoutPackage() {
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        ArrayList<CategoryInfo> productInfos = new ArrayList<>();
        String selection = COLUMN_NAME_IS_PACKAGE + " = ?";
        String sql = "select * from " + TABLE_NAME + " where " + selection;
        if (database.isOpen()) {
            // The "0" argument keeps only rows saved with isPackage 0, that is, names not starting
            // with the package prefix.
            Cursor cursor = database.rawQuery(sql,new String[]{"0"});
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfo = new CategoryInfo();

                int stcId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STCID));
                String stcName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STCNAME));

                categoryInfo.setStcId(stcId);
                categoryInfo.setStcName(stcName);

                productInfos.add(categoryInfo);
            }
            cursor.close();
            database.close();
        }
        return productInfos;
    }

    /**
     * 获取所有一级分类
     */
    public ArrayList<CategoryInfo> getMainCategorys() {
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        ArrayList<CategoryInfo> productInfos = new ArrayList<>();
        String selection = COLUMN_NAME_IS_PACKAGE + " = ? and " + COLUMN_NAME_PARENTID + " = ?";
        String sql = "select * from " + TABLE_NAME + " where " + selection;
        if (database.isOpen()) {
            // Both placeholders are "0", which selects non-package rows whose parent id is 0, the
            // top level.
            Cursor cursor = database.rawQuery(sql,new String[]{"0","0"});
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfo = new CategoryInfo();

                int stcId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STCID));
                String stcName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STCNAME));
                int parentId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PARENTID));
                int isHaveChild = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_IS_HAVE_CHILD));

                // Children are loaded only for rows flagged 1; any other value gets an empty list,
                // so no returned item has a null children list.
                if(isHaveChild == 1){
                    // One extra query runs for each parent that has children, so three such
                    // parents mean three child queries after the main one.
                    categoryInfo.setChildren(getChildCategorys(stcId));
                }else{
                    categoryInfo.setChildren(new ArrayList<CategoryInfo>());
                }

                categoryInfo.setStcId(stcId);
                categoryInfo.setStcName(stcName);
                categoryInfo.setStc_parent_id(parentId);

                productInfos.add(categoryInfo);
            }
            cursor.close();
            database.close();
        }
        return productInfos;
    }

    /**
     * 查询某分类的子分类
     */
    public ArrayList<CategoryInfo> getChildCategorys(int childId) {
        SQLiteDatabase database = sqLiteManager.getReadableDatabase();
        ArrayList<CategoryInfo> productInfos = new ArrayList<>();
        String selection = COLUMN_NAME_IS_PACKAGE + " = ? and " + COLUMN_NAME_PARENTID + " = ?";
        String sql = "select * from " + TABLE_NAME + " where " + selection;
        if (database.isOpen()) {
            // childId is matched against stc_parent_id, so it is the id of the parent whose direct
            // non-package children are returned; for 5 the arguments are "0" and "5".
            Cursor cursor = database.rawQuery(sql,new String[]{"0",""+childId});
            while (cursor.moveToNext()) {
                CategoryInfo categoryInfo = new CategoryInfo();

                int stcId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_STCID));
                String stcName = cursor.getString(cursor.getColumnIndex(COLUMN_NAME_STCNAME));
                int parentId = cursor.getInt(cursor.getColumnIndex(COLUMN_NAME_PARENTID));

                categoryInfo.setStcId(stcId);
                categoryInfo.setStcName(stcName);
                categoryInfo.setStc_parent_id(parentId);
                // Children are marked as having none and no deeper level is loaded, so the tree
                // built by getMainCategorys stops at two levels.
                categoryInfo.setIsHaveChild(0);
                productInfos.add(categoryInfo);
            }
            cursor.close();
            database.close();
        }
        // Empty when the parent has no non-package children or the handle is not open.
        return productInfos;
    }

    public void closeDB(){
        sqLiteManager.closeDB();
    }
}
