/*
 * One order with its number, time, amount, state codes and a list of detail lines, exposed through
 * getters only.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.util.ArrayList;

/**
 * listOrder.php返回的订单；order_state 10待审核、20已审核…，order_show_type决定明细显示图片(1)还是编号(2)
 */
public class OrderInfo {
    String order_sn;
    String add_time;
    String order_amount;
    int order_state;
    int order_show_type;
    /**
     * Stays null unless filled from data, so callers should check it before iterating.
     */
    ArrayList<OrderDetail> orderdetail;

    public String getOrder_sn() {
        return order_sn;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getOrder_amount() {
        return order_amount;
    }

    public int getOrder_state() {
        return order_state;
    }

    public int getOrder_show_type() {
        return order_show_type;
    }

    public ArrayList<OrderDetail> getOrderdetail() {
        return orderdetail;
    }
}
