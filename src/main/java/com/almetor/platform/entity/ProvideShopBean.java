/*
 * Read-only shop summary shown with a product. Every numeric field is a primitive int, so a
 * missing value reads as 0 and cannot be told apart from a real zero.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 商品详情里的店铺 (supply/getSupplyDetail.json 的 shop).
 */
public class ProvideShopBean implements Serializable {

    private int id;
    /**
     * These three are Integer in ShopBean but int here, so code copying between the two must check
     * for null on the ShopBean side before unboxing.
     */
    private int cautionstatus;
    private int sevenlegalize;
    private int type;
    private String itel;
    private String title;
    private String phone;
    private String address;
    private String appraise;
    private String shop_logo;
    /**
     * Text, not a number; parse it before any arithmetic.
     */
    private String totalsupply;

    public int getId() {
        return id;
    }

    public int getCautionstatus() {
        return cautionstatus;
    }

    public int getSevenlegalize() {
        return sevenlegalize;
    }

    public int getType() {
        return type;
    }

    public String getItel() {
        return itel;
    }

    public String getTitle() {
        return title;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getAppraise() {
        return appraise;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getTotalsupply() {
        return totalsupply;
    }
}
