/*
 * Holds one quick-order product as plain fields with getters and setters and no validation. It is
 * Serializable so it can be passed between components.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.io.Serializable;

/**
 * 快速下单商品，字段与store_excel.php返回的JSON及fastPlaceAnOrder表一致；count为下单数量，只在内存中
 */
public class FastPlaceAnOrder implements Serializable {
    int id;
    int bianhao;
    String huohao;
    String goods_name;
    String hanliang;
    String volume;
    String weight;
    float goods_price;
    float xiang_price;
    String type;
    /**
     * Defaults to 0, and setCount accepts any int, including negative values.
     */
    int count;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBianhao() {
        return bianhao;
    }

    public void setBianhao(int bianhao) {
        this.bianhao = bianhao;
    }

    public String getHuohao() {
        return huohao;
    }

    public void setHuohao(String huohao) {
        this.huohao = huohao;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public void setGoods_name(String goods_name) {
        this.goods_name = goods_name;
    }

    public String getHanliang() {
        return hanliang;
    }

    public void setHanliang(String hanliang) {
        this.hanliang = hanliang;
    }

    public String getVolume() {
        return volume;
    }

    public void setVolume(String volume) {
        this.volume = volume;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public float getGoods_price() {
        return goods_price;
    }

    public void setGoods_price(float goods_price) {
        this.goods_price = goods_price;
    }

    public float getXiang_price() {
        return xiang_price;
    }

    public void setXiang_price(float xiang_price) {
        this.xiang_price = xiang_price;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
