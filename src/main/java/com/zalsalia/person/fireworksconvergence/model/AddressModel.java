/*
 * Holds one delivery address: ids for area, province and city, free-text area and street fields, a
 * contact name and phone, and a default flag. Because it is Serializable, it can travel in a
 * Bundle or Intent.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.io.Serializable;

/**
 * 收货地址，字段名与MemberAddress.php返回的JSON一致
 */
public class AddressModel implements Serializable {
    /**
     * address_id has a getter but no setter, so other classes cannot change it through this API.
     */
    int address_id;
    String true_name;
    String mob_phone;
    int area_id;
    int provin_id;
    int city_id;
    String area_info;
    String address;
    /**
     * 1 marks the default address; any other value, including 0, means not default.
     */
    int is_default;

    /**
     * 是否为默认地址（is_default为1）
     */
    public boolean isDefaultAddress() {
        return is_default == 1;
    }

    public int getAddress_id() {
        return address_id;
    }

    public String getTrue_name() {
        return true_name;
    }

    public void setTrue_name(String true_name) {
        this.true_name = true_name;
    }

    public String getMob_phone() {
        return mob_phone;
    }

    public void setMob_phone(String mob_phone) {
        this.mob_phone = mob_phone;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getProvin_id() {
        return provin_id;
    }

    public void setProvin_id(int provin_id) {
        this.provin_id = provin_id;
    }

    public int getCity_id() {
        return city_id;
    }

    public void setCity_id(int city_id) {
        this.city_id = city_id;
    }

    public String getArea_info() {
        return area_info;
    }

    public void setArea_info(String area_info) {
        this.area_info = area_info;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getIs_default() {
        return is_default;
    }

    public void setIs_default(int is_default) {
        this.is_default = is_default;
    }
}
