/*
 * Keeps one pair of coordinates as strings on top of the inherited id, with setters so both can be
 * overwritten in place.
 */
package com.almetor.platform.entity;

/**
 * 最近一次定位的经纬度 (DBUtils 表).
 */
public class Jwd extends BaseEntity {

    private String latitude;
    private String longitude;

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
