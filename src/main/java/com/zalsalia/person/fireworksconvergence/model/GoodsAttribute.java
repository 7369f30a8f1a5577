/*
 * One name and value pair describing a product, read-only from outside; AccountManager serializes
 * lists of it.
 */
package com.zalsalia.person.fireworksconvergence.model;

import java.io.Serializable;

/**
 * 商品规格，例如 name "规格"、value "12发"
 */
public class GoodsAttribute implements Serializable {
    String name;
    String value;

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
