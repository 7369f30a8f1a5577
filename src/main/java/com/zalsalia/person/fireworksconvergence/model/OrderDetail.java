/*
 * One product line inside an order, read-only. Every field, including price and quantity, is a
 * string, so callers must parse them for any arithmetic.
 */
package com.zalsalia.person.fireworksconvergence.model;

/**
 * 订单中的一件商品
 */
public class OrderDetail {
    String goods_image;
    String goods_name;
    String goods_pay_price;
    String goods_num;
    String hanliang;
    String goods_volume;

    public String getGoods_image() {
        return goods_image;
    }

    public String getGoods_name() {
        return goods_name;
    }

    public String getGoods_pay_price() {
        return goods_pay_price;
    }

    public String getGoods_num() {
        return goods_num;
    }

    public String getHanliang() {
        return hanliang;
    }

    public String getGoods_volume() {
        return goods_volume;
    }
}
