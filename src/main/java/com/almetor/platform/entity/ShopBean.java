/*
 * Read-only shop details. Counts are int, so a missing count reads as 0; type, sevenlegalize and
 * cautionstatus are Integer, so a missing value stays null; rates, monthly figures and coordinates
 * arrive as text and need parsing before arithmetic.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 店铺详情里的 shop (Gson).
 */
public class ShopBean implements Serializable {

    private int id;
    private int user_id;
    /**
     * Unboxing a null Integer, for example in getType() == 1, throws NullPointerException; check
     * for null first.
     */
    private Integer type;
    private Integer sevenlegalize;
    private Integer cautionstatus;
    /**
     * fanscount through totalpreferential are int, so 0 here can mean either a real zero or an
     * absent value.
     */
    private int fanscount;
    private int totaldemand;
    private int totalsupply;
    private int totalsold;
    private int totalpreferential;
    private String itel;
    private String title;
    private String address;
    private String memo;
    private String phone;
    private String photo_path;
    private String shop_logo;
    private String appraise;
    private String preferential;
    /**
     * month_soldcount, monthreimburse, reimburserate and reportrate are strings; parse them first
     * and expect the parse to fail on empty or non-numeric text.
     */
    private String month_soldcount;
    private String monthreimburse;
    private String reimburserate;
    private String reportrate;
    /**
     * Latitude and longitude are text; convert them, for example with Double.parseDouble, before
     * using them as a position.
     */
    private String latitude;
    private String longitude;

    public int getId() {
        return id;
    }

    public int getUser_id() {
        return user_id;
    }

    public Integer getType() {
        return type;
    }

    public Integer getSevenlegalize() {
        return sevenlegalize;
    }

    public Integer getCautionstatus() {
        return cautionstatus;
    }

    public int getFanscount() {
        return fanscount;
    }

    public int getTotaldemand() {
        return totaldemand;
    }

    public int getTotalsupply() {
        return totalsupply;
    }

    public int getTotalsold() {
        return totalsold;
    }

    public int getTotalpreferential() {
        return totalpreferential;
    }

    public String getItel() {
        return itel;
    }

    public String getTitle() {
        return title;
    }

    public String getAddress() {
        return address;
    }

    public String getMemo() {
        return memo;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public String getAppraise() {
        return appraise;
    }

    public String getPreferential() {
        return preferential;
    }

    public String getMonth_soldcount() {
        return month_soldcount;
    }

    public String getMonthreimburse() {
        return monthreimburse;
    }

    public String getReimburserate() {
        return reimburserate;
    }

    public String getReportrate() {
        return reportrate;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }
}
