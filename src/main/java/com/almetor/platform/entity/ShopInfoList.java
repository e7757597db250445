/*
 * Wraps a ShopInfo together with a conn string, set through the two-argument constructor or the
 * setters. The no-argument constructor leaves both null.
 */
package com.almetor.platform.entity;

public class ShopInfoList {
    private String conn;
    private ShopInfo shopInfo;

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public ShopInfo getShopInfo() {
        return shopInfo;
    }

    public void setShopInfo(ShopInfo shopInfo) {
        this.shopInfo = shopInfo;
    }

    public ShopInfoList(String conn, ShopInfo shopInfo) {
        this.conn = conn;
        this.shopInfo = shopInfo;
    }

    public ShopInfoList() {
    }
}
