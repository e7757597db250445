/*
 * Carries one delivery address with contact data, area id and name, street text, default flag,
 * coordinates and a treecode. id, name, phone, code, status and treecode have getters only, so
 * this class lets callers change just the area, address and coordinates.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 收货地址 (shop/addressList.json 的 data 元素).
 */
public class AddressBean implements Serializable {

    private int id;
    private String name;//收货人
    private String phone;
    private String code;//邮编
    private int area_id;
    private String area_name;
    private String address;
    private int status;//非0为默认地址
    /**
     * Coordinates are held as strings and must be parsed before any arithmetic.
     */
    private String longitude;
    private String latitude;
    private String treecode;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getCode() {
        return code;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getTreecode() {
        return treecode;
    }

    @Override
    public String toString() {
        return "AddressBean{" +
                "id=" + id +
                ", name=" + name +
                ", phone=" + phone +
                ", code=" + code +
                ", area_id=" + area_id +
                ", area_name=" + area_name +
                ", address=" + address +
                ", status=" + status +
                ", longitude=" + longitude +
                ", latitude=" + latitude +
                ", treecode=" + treecode +
                '}';
    }
}
