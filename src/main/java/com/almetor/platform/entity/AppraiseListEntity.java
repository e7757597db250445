/*
 * Holds one product review whose plain fields go both into and out of JSON, plus two transient
 * slots for images picked while writing a review. Because those slots are transient, Gson and Java
 * serialization both skip them, so they come back null after parsing or deserialization.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 商品评价 (Gson 两个方向: getAppraise.json 读, appraiseOrder.json 的 appraiseList 写).
 */
public class AppraiseListEntity implements Serializable {

    /**
     * user_id, order_id, shop_id and supply_id have setters only, so this code can fill them for
     * sending but never reads them.
     */
    private String user_id;
    private String nick_name;
    private String order_id;
    private String shop_id;
    private String supply_id;
    private String imageurl;//图片数组的JSON文本
    private String anonymous;//"1" 匿名
    private String value;//评价等级
    private String description;
    private String createdate;
    public transient ArrayList<FileUtilBean> arraylistFile;//评价时上传的图片 (不进 JSON)
    /**
     * Keyed by an Integer chosen by the caller; like arraylistFile it starts null and must be
     * created before use.
     */
    public transient HashMap<Integer, FileUtilBean> hashmap;

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setOrder_id(String order_id) {
        this.order_id = order_id;
    }

    public void setShop_id(String shop_id) {
        this.shop_id = shop_id;
    }

    public void setSupply_id(String supply_id) {
        this.supply_id = supply_id;
    }

    public String getImageurl() {
        return imageurl;
    }

    public void setImageurl(String imageurl) {
        this.imageurl = imageurl;
    }

    public String getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(String anonymous) {
        this.anonymous = anonymous;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getCreatedate() {
        return createdate;
    }
}
