/*
 * Describes a per-shop, per-area entry with a fast_name, fast_type, price and status, laid out
 * like the sample JSON above the fields. Every field, numeric ones included, is a String, so
 * nothing here parses, validates or compares values.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class PostageBean implements Serializable {

    //{
    //   "shop_id": 46,
    //   "fast_name": "中通",
    //   "fast_type": 1,
    //   "area_ids": "",
    //   "price":15,
    //   "area_name": "内蒙古",
    //   "status": 1
    //}
    private String shop_id;
    private String fast_name;
    private String fast_type;
    private String area_ids;
    /**
     * price is text; a value like "15" must be parsed, for instance into BigDecimal, before any
     * arithmetic, and a malformed string only fails at that parse.
     */
    private String price;
    private String area_name;
    /**
     * Kept as a string, so "1" and " 1" compare unequal under equals.
     */
    private String status;

    public PostageBean(String shop_id, String fast_name, String fast_type, String area_ids, String price, String area_name, String status) {
        this.shop_id = shop_id;
        this.fast_name = fast_name;
        this.fast_type = fast_type;
        this.area_ids = area_ids;
        this.price = price;
        this.area_name = area_name;
        this.status = status;
    }

    /**
     * Leaves every field null until set.
     */
    public PostageBean() {
    }

    public String getShop_id() {
        return shop_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public String getFast_name() {
        return fast_name;
    }

    public void setFast_name(String fast_name) {
        this.fast_name = fast_name;
    }

    public String getFast_type() {
        return fast_type;
    }

    public void setFast_type(String fast_type) {
        this.fast_type = fast_type;
    }

    public String getArea_ids() {
        return area_ids;
    }

    public void setArea_ids(String area_ids) {
        this.area_ids = area_ids;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Lists all seven fields in declaration order, each in single quotes, with null written as the
     * text null.
     */
    @Override
    public String toString() {
        return "PostageBean{" +
                "shop_id='" + shop_id + '\'' +
                ", fast_name='" + fast_name + '\'' +
                ", fast_type='" + fast_type + '\'' +
                ", area_ids='" + area_ids + '\'' +
                ", price='" + price + '\'' +
                ", area_name='" + area_name + '\'' +
                ", status='" + status + '\'' +
                '}';
    }
}
