/*
 * Read-only row for one nearby shop; fields read as 0 or null when a value is missing.
 */
package com.almetor.platform.entity;

/**
 * 附近的实体店 (newshop/getrealshopList.json).
 */
public class RealShopBean {

    private int id;
    private long views;
    private String title;
    private String address;
    /**
     * Text, not a number: parse before comparing or sorting, since as strings "900" sorts after
     * "1200".
     */
    private String distance;//米
    private String camerea_logo;
    private String trade_name;

    public int getId() {
        return id;
    }

    public long getViews() {
        return views;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getDistance() {
        return distance;
    }

    public String getCamerea_logo() {
        return camerea_logo;
    }

    public String getTrade_name() {
        return trade_name;
    }
}
