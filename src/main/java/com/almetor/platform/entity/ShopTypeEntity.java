/*
 * One category a shop defines for its own goods: a numeric id and a display name, both read-only.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 店铺自己的商品分类 (shop/getshoptype.json).
 */
public class ShopTypeEntity implements Serializable {

    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
