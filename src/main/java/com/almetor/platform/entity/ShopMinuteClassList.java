/*
 * Holds a list of ShopTypeEntity items together with a conn string. The list is stored and
 * returned by reference, so changes made through getShopTypeEntities show up in this object. The
 * no-argument constructor leaves both fields null.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

/**
 * 店铺界面顶部分类数据
 */
public class ShopMinuteClassList {
    private ArrayList<ShopTypeEntity> shopTypeEntities;
    private String conn;

    public ShopMinuteClassList() {
    }

    public ShopMinuteClassList(ArrayList<ShopTypeEntity> shopTypeEntities, String conn) {
        this.shopTypeEntities = shopTypeEntities;
        this.conn = conn;
    }

    public ArrayList<ShopTypeEntity> getShopTypeEntities() {
        return shopTypeEntities;
    }

    public void setShopTypeEntities(ArrayList<ShopTypeEntity> shopTypeEntities) {
        this.shopTypeEntities = shopTypeEntities;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }
}
