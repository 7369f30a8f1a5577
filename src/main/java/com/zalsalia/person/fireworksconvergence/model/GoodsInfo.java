/*
 * Serializable goods record that carries the values found in the localGoodsInfo and shopCar table
 * columns, plus the isChecked flag. Every field is a plain value with a get/set pair; nothing is
 * validated or derived, so goods_volume is kept separately from the three goods_volume_* fields
 * and is not computed from them. Because the class is Serializable, serializing an instance with a
 * non-empty goods_attr also requires GoodsAttribute to be serializable.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.io.Serializable;
import java.util.ArrayList;

public class GoodsInfo implements Serializable {
    int goods_id;
    String goods_name;
    String goods_image;
    float goods_price;
    String video_url_super;
    /**
     * Held as a String, unlike the int stcId in CategoryInfo.
     */
    String goods_stcids;
    /**
     * The getter returns this same list, so edits made through it change this object.
     */
    ArrayList<GoodsAttribute> goods_attr;
    float goods_volume;
    float goods_volume_chang;
    float goods_volume_kuan;
    float goods_volume_gao;
    String hanliang;
    /**
     * Matches the shopCar count column; it stays 0 until setCount is called.
     */
    int count;
    /**
     * imageLocalPath and videoLocalPath share their names with columns in both the localGoodsInfo
     * and shopCar tables.
     */
    String imageLocalPath;
    String videoLocalPath;
    String goods_serial;
    String package_id;
    String custom_item, goods_effect;
    /**
     * Defaults to false and has no column in either table, but it is not transient, so it is still
     * serialized.
     */
    boolean isChecked = false;
    /**
     * Defaults to 1 instead of 0, and matches the tag column in localGoodsInfo.
     */
    int tag = 1;
    String goods_image_size;
    String video_url_super_size;
    /**
     * Matches the order_values column in localGoodsInfo.
     */
    int order_values;

    public GoodsInfo() {
    }

    /**
     * Sets only these two fields; the rest keep their defaults (numbers 0, references null,
     * isChecked false, tag 1).
     */
    public GoodsInfo(String goods_image, String video_url_super) {
        this.goods_image = goods_image;
        this.video_url_super = video_url_super;
    }

    public int getOrder_values() {
        return order_values;
    }

    public void setOrder_values(int order_values) {
        this.order_values = order_values;
    }

    public String getCustom_item() {
        return custom_item;
    }

    public void setCustom_item(String custom_item) {
        this.custom_item = custom_item;
    }

    public String getGoods_effect() {
        return goods_effect;
    }

    public void setGoods_effect(String goods_effect) {
        this.goods_effect = goods_effect;
    }

    public String getPackage_id() {
        return package_id;
    }

    public void setPackage_id(String package_id) {
        this.package_id = package_id;
    }

    public int getTag() {
        return tag;
    }

    public void setTag(int tag) {
        this.tag = tag;
    }

    public String getGoods_image_size() {
        return goods_image_size;
    }

    public void setGoods_image_size(String goods_image_size) {
        this.goods_image_size = goods_image_size;
    }

    public String getVideo_url_super_size() {
        return video_url_super_size;
    }

    public void setVideo_url_super_size(String video_url_super_size) {
        this.video_url_super_size = video_url_super_size;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getGoods_serial() {
        return goods_serial;
    }

    public void setGoods_serial(String goods_serial) {
        this.goods_serial = goods_serial;
    }

    public String getHanliang() {
        return hanliang;
    }

    public void setHanliang(String hanliang) {
        this.hanliang = hanliang;
    }

    public float getGoods_volume_chang() {
        return goods_volume_chang;
    }

    public void setGoods_volume_chang(float goods_volume_chang) {
        this.goods_volume_chang = goods_volume_chang;
    }

    public float getGoods_volume_kuan() {
        return goods_volume_kuan;
    }

    public void setGoods_volume_kuan(float goods_volume_kuan) {
        this.goods_volume_kuan = goods_volume_kuan;
    }

    public float getGoods_volume_gao() {
        return goods_volume_gao;
    }

    public void setGoods_volume_gao(float goods_volume_gao) {
        this.goods_volume_gao = goods_volume_gao;
    }

    public float getGoods_volume() {
        return goods_volume;
    }

    public void setGoods_volume(float goods_volume) {
        this.goods_volume = goods_volume;
    }

    public ArrayList<GoodsAttribute> getGoods_attr() {
        return goods_attr;
    }

    public void setGoods_attr(ArrayList<GoodsAttribute> goods_attr) {
        this.goods_attr = goods_attr;
    }

    public String getGoods_stcids() {
        return goods_stcids;
    }

    public void setGoods_stcids(String goods_stcids) {
        this.goods_stcids = goods_stcids;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(int goods_id) {
        this.goods_id = goods_id;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getGoods_image() {
        return goods_image;
    }

    public void setGoods_image(String goods_image) {
        this.goods_image = goods_image;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public String getVideo_url_super() {
        return video_url_super;
    }

    public void setVideo_url_super(String video_url_super) {
        this.video_url_super = video_url_super;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    public String getVideoLocalPath() {
        return videoLocalPath;
    }

    public void setVideoLocalPath(String videoLocalPath) {
        this.videoLocalPath = videoLocalPath;
    }
}
