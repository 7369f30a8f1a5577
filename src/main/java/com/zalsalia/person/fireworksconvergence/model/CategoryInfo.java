/*
 * Category record that can nest: children holds sub-categories of the same type, and stc_parent_id
 * and isHaveChild record the parent and whether children exist. Every field is a plain value with
 * a get/set pair, and nothing is validated. isHaveChild defaults to 0.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.util.ArrayList;

public class CategoryInfo {
    int stcId;
    String stcName;
    int store_id;
    /**
     * Null until setChildren is called; the getter returns this same list, so changes made through
     * it affect this object.
     */
    ArrayList<CategoryInfo> children;
    int stc_parent_id;
    int isHaveChild = 0;

    public int getIsHaveChild() {
        return isHaveChild;
    }

    public void setIsHaveChild(int isHaveChild) {
        this.isHaveChild = isHaveChild;
    }

    public ArrayList<CategoryInfo> getChildren() {
        return children;
    }

    public void setChildren(ArrayList<CategoryInfo> children) {
        this.children = children;
    }

    public int getStc_parent_id() {
        return stc_parent_id;
    }

    public void setStc_parent_id(int stc_parent_id) {
        this.stc_parent_id = stc_parent_id;
    }

    public int getStore_id() {
        return store_id;
    }

    public void setStore_id(int store_id) {
        this.store_id = store_id;
    }

    public String getStcName() {
        return stcName;
    }

    public void setStcName(String stcName) {
        this.stcName = stcName;
    }

    public int getStcId() {
        return stcId;
    }

    public void setStcId(int stcId) {
        this.stcId = stcId;
    }
}
