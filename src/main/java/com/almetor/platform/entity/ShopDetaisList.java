/*
 * Wraps a ShopDetail together with a conn string. Both are set through the two-argument
 * constructor or the setters, and the no-argument constructor leaves both null.
 */
package com.almetor.platform.entity;

/**
 * 店铺详情界面
 *
 */
public class ShopDetaisList {
    private String conn;
    private ShopDetail shopDetail;

    public ShopDetaisList() {
    }

    public ShopDetaisList(String conn, ShopDetail shopDetail) {
        this.conn = conn;
        this.shopDetail = shopDetail;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public ShopDetail getShopDetail() {
        return shopDetail;
    }

    public void setShopDetail(ShopDetail shopDetail) {
        this.shopDetail = shopDetail;
    }
}
