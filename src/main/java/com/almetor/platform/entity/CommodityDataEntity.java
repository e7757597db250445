/*
 * Serializable bean for one commodity listing with thirty-five fields covering ids, coordinates,
 * photos, dates, pricing text and counters; it extends BaseEntity. Every value is held as it
 * arrives: coordinates and dates stay Strings, and the ints carry no range checks. The full
 * constructor takes all fields in declaration order, and toString prints only the fields declared
 * in this class, in that same order.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class CommodityDataEntity extends BaseEntity implements Serializable {


    /**
     * Int ids default to 0 under the no-argument constructor, and that cannot be told apart from a
     * real id of 0.
     */
    private int area_id;
    /**
     * Strings default to null; nothing here trims or validates them.
     */
    private String phone;
    private int isdiscounts;
    private String buy_address;
    private String memo;
    private String state;
    /**
     * A plain int counter; setReportnums overwrites rather than increments, so any counting must
     * read, add and set.
     */
    private int reportnums;
    /**
     * Longitude and latitude are Strings, so parsing and any numeric comparison happen outside
     * this bean.
     */
    private String buylongitude;
    /**
     * The small, middle and large paths and photo_path are four separate fields; setting one does
     * not fill the others.
     */
    private String small_photo_path;
    private String ecommend_date;
    private String photo_path;
    /**
     * Kept as one String, so the bean holds no parsed bounds.
     */
    private String pricerange;
    /**
     * Dates are Strings with no format enforced; comparing them as text orders them correctly only
     * if every value uses the same zero-padded layout.
     */
    private String end_date;
    private String title;
    private String middle_photo_path;
    /**
     * This is the only id held as a String; the other ids are ints.
     */
    private String address_id;
    private int discounts;
    private String area_name;
    /**
     * buyway, oldornew and isrecommend are bare int codes; the bean attaches no meaning or range
     * to them.
     */
    private int buyway;
    private int user_id;
    private String shop_title;
    private String publishlongitude;
    private String buylatitude;
    private int isrecommend;
    private int shop_id;
    private String large_photo_path;
    /**
     * Held as a single String, so whatever list structure it encodes must be parsed by its reader.
     */
    private String ruleList;
    private int oldornew;
    private int shoptype_id;
    private int views;
    private int trade_id;
    private String itel;
    private String trade_name;
    private String publishlatitude;
    private String start_date;

    /**
     * Leaves every int at 0 and every String null; the fields can then be filled one by one
     * through setters.
     */
    public CommodityDataEntity() {

    }

    /**
     * Thirty-five positional parameters mixing runs of ints and Strings; a swapped pair of
     * same-typed arguments still compiles, so match the declaration order exactly.
     */
    public CommodityDataEntity(int area_id, String phone, int isdiscounts, String buy_address, String memo, String state, int reportnums, String buylongitude, String small_photo_path, String ecommend_date, String photo_path, String pricerange, String end_date, String title, String middle_photo_path, String address_id, int discounts, String area_name, int buyway, int user_id, String shop_title, String publishlongitude, String buylatitude, int isrecommend, int shop_id, String large_photo_path, String ruleList, int oldornew, int shoptype_id, int views, int trade_id, String itel, String trade_name, String publishlatitude, String start_date) {
        this.area_id = area_id;
        this.phone = phone;
        this.isdiscounts = isdiscounts;
        this.buy_address = buy_address;
        this.memo = memo;
        this.state = state;
        this.reportnums = reportnums;
        this.buylongitude = buylongitude;
        this.small_photo_path = small_photo_path;
        this.ecommend_date = ecommend_date;
        this.photo_path = photo_path;
        this.pricerange = pricerange;
        this.end_date = end_date;
        this.title = title;
        this.middle_photo_path = middle_photo_path;
        this.address_id = address_id;
        this.discounts = discounts;
        this.area_name = area_name;
        this.buyway = buyway;
        this.user_id = user_id;
        this.shop_title = shop_title;
        this.publishlongitude = publishlongitude;
        this.buylatitude = buylatitude;
        this.isrecommend = isrecommend;
        this.shop_id = shop_id;
        this.large_photo_path = large_photo_path;
        this.ruleList = ruleList;
        this.oldornew = oldornew;
        this.shoptype_id = shoptype_id;
        this.views = views;
        this.trade_id = trade_id;
        this.itel = itel;
        this.trade_name = trade_name;
        this.publishlatitude = publishlatitude;
        this.start_date = start_date;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIsdiscounts() {
        return isdiscounts;
    }

    public void setIsdiscounts(int isdiscounts) {
        this.isdiscounts = isdiscounts;
    }

    public String getBuy_address() {
        return buy_address;
    }

    public void setBuy_address(String buy_address) {
        this.buy_address = buy_address;
    }

    /**
     * Returns memo exactly as stored; the result is null when it was never set.
     */
    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    /**
     * state is free text here, not an enum, so any spelling is accepted.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getReportnums() {
        return reportnums;
    }

    public void setReportnums(int reportnums) {
        this.reportnums = reportnums;
    }

    /**
     * Returns the raw text, possibly null; callers converting it to a number must handle null and
     * non-numeric values themselves.
     */
    public String getBuylongitude() {
        return buylongitude;
    }

    public void setBuylongitude(String buylongitude) {
        this.buylongitude = buylongitude;
    }

    public String getSmall_photo_path() {
        return small_photo_path;
    }

    public void setSmall_photo_path(String small_photo_path) {
        this.small_photo_path = small_photo_path;
    }

    /**
     * The accessor keeps the field's spelling, so JavaBeans-style property lookup sees the name
     * ecommend_date.
     */
    public String getEcommend_date() {
        return ecommend_date;
    }

    public void setEcommend_date(String ecommend_date) {
        this.ecommend_date = ecommend_date;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getPricerange() {
        return pricerange;
    }

    public void setPricerange(String pricerange) {
        this.pricerange = pricerange;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMiddle_photo_path() {
        return middle_photo_path;
    }

    public void setMiddle_photo_path(String middle_photo_path) {
        this.middle_photo_path = middle_photo_path;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }

    /**
     * discounts and isdiscounts are independent ints; setting one never updates the other.
     */
    public int getDiscounts() {
        return discounts;
    }

    public void setDiscounts(int discounts) {
        this.discounts = discounts;
    }

    public String getArea_name() {
        return area_name;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public int getBuyway() {
        return buyway;
    }

    public void setBuyway(int buyway) {
        this.buyway = buyway;
    }

    /**
     * An int, not an Integer, so a missing user id cannot be represented as null and reads back as
     * 0.
     */
    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    /**
     * The publish and buy coordinates are separate pairs; updating one pair leaves the other
     * untouched.
     */
    public String getPublishlongitude() {
        return publishlongitude;
    }

    public void setPublishlongitude(String publishlongitude) {
        this.publishlongitude = publishlongitude;
    }

    public String getBuylatitude() {
        return buylatitude;
    }

    public void setBuylatitude(String buylatitude) {
        this.buylatitude = buylatitude;
    }

    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

    /**
     * shop_id is an int here, while AuthInfBean keeps its shop_id as a String, so any conversion
     * between the two falls to callers.
     */
    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getLarge_photo_path() {
        return large_photo_path;
    }

    public void setLarge_photo_path(String large_photo_path) {
        this.large_photo_path = large_photo_path;
    }

    /**
     * Returns the stored String unchanged; no parsing or caching happens here.
     */
    public String getRuleList() {
        return ruleList;
    }

    public void setRuleList(String ruleList) {
        this.ruleList = ruleList;
    }

    public int getOldornew() {
        return oldornew;
    }

    public void setOldornew(int oldornew) {
        this.oldornew = oldornew;
    }

    /**
     * Like the other ids, any int, including 0 or a negative, is stored as given.
     */
    public int getShoptype_id() {
        return shoptype_id;
    }

    public void setShoptype_id(int shoptype_id) {
        this.shoptype_id = shoptype_id;
    }

    public int getViews() {
        return views;
    }

    /**
     * Accepts any int, including negative values; the bean keeps no lower bound on views.
     */
    public void setViews(int views) {
        this.views = views;
    }

    public int getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(int trade_id) {
        this.trade_id = trade_id;
    }

    /**
     * A plain String like the itel fields of the camera beans in this package; no format is
     * checked.
     */
    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
    }

    /**
     * Pairs with getPublishlongitude; either value may be null on its own.
     */
    public String getPublishlatitude() {
        return publishlatitude;
    }

    public void setPublishlatitude(String publishlatitude) {
        this.publishlatitude = publishlatitude;
    }

    public String getStart_date() {
        return start_date;
    }

    /**
     * This is the last field in declaration order, so it is also the last constructor parameter
     * and the last value toString prints.
     */
    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    /**
     * Does not call super.toString(), so any state held by BaseEntity is left out of the output.
     */
    @Override
    public String toString() {
        return "CommodityDataEntity{" +
                "area_id=" + area_id +
                ", phone='" + phone + '\'' +
                ", isdiscounts=" + isdiscounts +
                ", buy_address='" + buy_address + '\'' +
                ", memo='" + memo + '\'' +
                ", state='" + state + '\'' +
                ", reportnums=" + reportnums +
                ", buylongitude='" + buylongitude + '\'' +
                ", small_photo_path='" + small_photo_path + '\'' +
                ", ecommend_date='" + ecommend_date + '\'' +
                ", photo_path='" + photo_path + '\'' +
                ", pricerange='" + pricerange + '\'' +
                ", end_date='" + end_date + '\'' +
                ", title='" + title + '\'' +
                ", middle_photo_path='" + middle_photo_path + '\'' +
                ", address_id='" + address_id + '\'' +
                ", discounts=" + discounts +
                ", area_name='" + area_name + '\'' +
                ", buyway=" + buyway +
                ", user_id=" + user_id +
                ", shop_title='" + shop_title + '\'' +
                ", publishlongitude='" + publishlongitude + '\'' +
                ", buylatitude='" + buylatitude + '\'' +
                ", isrecommend=" + isrecommend +
                ", shop_id=" + shop_id +
                ", large_photo_path='" + large_photo_path + '\'' +
                ", ruleList='" + ruleList + '\'' +
                ", oldornew=" + oldornew +
                ", shoptype_id=" + shoptype_id +
                ", views=" + views +
                ", trade_id=" + trade_id +
                ", itel='" + itel + '\'' +
                ", trade_name='" + trade_name + '\'' +
                ", publishlatitude='" + publishlatitude + '\'' +
                ", start_date='" + start_date + '\'' +
                '}';
    }
}
