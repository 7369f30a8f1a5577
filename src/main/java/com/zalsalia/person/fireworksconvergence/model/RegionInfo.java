/*
 * Read-only id and name for one region entry.
 */
package com.zalsalia.person.fireworksconvergence.model;

/**
 * 省市区，area_id用于查询下一级
 */
public class RegionInfo {
    int area_id;
    String area_name;

    public int getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }
}
