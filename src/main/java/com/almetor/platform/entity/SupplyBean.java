/*
 * Carries one supply listing as a serializable data object. It holds shop and owner ids, titles,
 * contact data, trade and area, buy and publish coordinates as strings, validity dates, view and
 * report counts, state, recommendation and discount settings, photo paths, price text and sales
 * figures. Most numeric fields are boxed Integer, and many of their getters return int, so those
 * getters throw NullPointerException while the field is unset. Three positional constructors fill
 * different subsets of the fields, and paired int/Integer setters write the same fields. Nothing
 * validates values, and toString prints the fields from id to updatetime except price.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

//商品实体类
public class SupplyBean implements Serializable {
    /**
     * Boxed, so it can be null, while getId() and setId(int) work in int; getId() throws
     * NullPointerException while this is null. The same holds for shop_id, user_id, oldornew,
     * buyway, trade_id, area_id, isrecommend, isdiscounts, month_soldcount, bullions and
     * postrange.
     */
    private Integer id;
    private Integer shop_id;
    private String shop_title;
    private Integer user_id;//当前用户id
    private String itel;
    private String title;//主标题
    private String memo;//副标题
    private String address_id;//关联购买地址id
    private String buy_address;
    private String phone;//联系电话
    private Integer oldornew;//1：新供应2：回收供应
    private Integer buyway;//1：按数集2：按数散3：按吨集4：按吨单卖
    private Integer trade_id;//行业id
    private String trade_name;//行业名称
    private Integer area_id;//区域id
    private String area_name;//区域name
    /**
     * All four coordinates are stored as strings, so any numeric use means the caller parses them,
     * and a malformed value only fails at that point.
     */
    private String buylongitude;//分享商品地址的经度
    private String buylatitude;//分享商品地址的纬度
    private String publishlongitude;//商品发布地址的经度
    private String publishlatitude;//商品发布地址的纬度
    /**
     * Dates are plain strings; nothing here parses them or checks that end_date comes after
     * start_date.
     */
    private String start_date;//有效期从
    private String end_date;//到
    /**
     * Unlike the Integer fields above, views and reportnums come back boxed from their getters, so
     * null reaches the caller instead of throwing.
     */
    private Integer views;//浏览的人数
    private Integer reportnums;//举报的人数
    /**
     * Held as free text, so code that compares against these states depends on the exact string;
     * nothing here limits it to the listed values.
     */
    private String state;//提交/提交审核/审核未通过/上线/下线/删除/取消/交易中/已交易/已过期
    /**
     * The codes are numeric but the field is a String, so they arrive as text, e.g. "0" rather
     * than 0.
     */
    private String shoptype_id;//0：停留在供求界面的商品   1：供货上架的商品
    private Integer isrecommend;//是否推荐0：不推荐  1推荐
    private String ecommend_date;//推荐起始时间
    private String photo_path;//商品主图
    private String large_photo_path;
    private String middle_photo_path;
    private String small_photo_path;
    /**
     * The only floating-point field. The constructors take it as Integer, and setDiscounts has int
     * and double overloads, so only setDiscounts(double) can store a fractional value such as 8.5.
     */
    private double discounts;//折扣 范围0-10
    private Integer isdiscounts;//是否支持折扣 0：不支持  1：支持
    private String pricerange;//价格区间
    private String ruleList;
    /**
     * Price is text, not a number, and only the first two constructors and setPrice set it; the
     * third constructor leaves it null.
     */
    private String price;
    private String discountsrange;
    /**
     * Primitive int, unlike its neighbours, so it starts at 0 and getSoldcount cannot throw. The
     * Integer ways in, setSoldcount(Integer) and the third constructor, unbox, so they throw
     * NullPointerException on null.
     */
    private int soldcount;
    private Integer month_soldcount;
    private String appraise;
    private Integer bullions;
    private Integer postrange;
    private String updatetime;
    private String camera_itel;
    private Integer appraise_count;
    private String fabu_area_name;

    /**
     * Fills every field in one call. The arguments follow the field order up to updatetime and
     * then take price, camera_itel, appraise_count and fabu_area_name, though price is declared
     * right after ruleList, so positional callers must follow this signature, not the
     * declarations.
     */
    public SupplyBean(Integer id, Integer shop_id, String shop_title, Integer user_id, String itel, String title, String memo, String address_id, String buy_address, String phone, Integer oldornew, Integer buyway, Integer trade_id, String trade_name, Integer area_id, String area_name, String buylongitude, String buylatitude, String publishlongitude, String publishlatitude, String start_date, String end_date, Integer views, Integer reportnums, String state, String shoptype_id, Integer isrecommend, String ecommend_date, String photo_path, String large_photo_path, String middle_photo_path, String small_photo_path, Integer discounts, Integer isdiscounts, String pricerange, String ruleList, String discountsrange, int soldcount, Integer month_soldcount, String appraise, Integer bullions, Integer postrange, String updatetime,String price,String camera_itel, Integer appraise_count, String fabu_area_name) {
        this.id = id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.user_id = user_id;
        this.itel = itel;
        this.title = title;
        this.memo = memo;
        this.address_id = address_id;
        this.buy_address = buy_address;
        this.phone = phone;
        this.oldornew = oldornew;
        this.buyway = buyway;
        this.trade_id = trade_id;
        this.trade_name = trade_name;
        this.area_id = area_id;
        this.area_name = area_name;
        this.buylongitude = buylongitude;
        this.buylatitude = buylatitude;
        this.publishlongitude = publishlongitude;
        this.publishlatitude = publishlatitude;
        this.start_date = start_date;
        this.end_date = end_date;
        this.views = views;
        this.reportnums = reportnums;
        this.state = state;
        this.shoptype_id = shoptype_id;
        this.isrecommend = isrecommend;
        this.ecommend_date = ecommend_date;
        this.photo_path = photo_path;
        this.large_photo_path = large_photo_path;
        this.middle_photo_path = middle_photo_path;
        this.small_photo_path = small_photo_path;
        // The Integer argument is unboxed and widened to double, e.g. 8 becomes 8.0; a null
        // argument throws NullPointerException and the object is never built.
        this.discounts = discounts;
        this.isdiscounts = isdiscounts;
        this.pricerange = pricerange;
        this.ruleList = ruleList;
        this.discountsrange = discountsrange;
        this.soldcount = soldcount;
        this.month_soldcount = month_soldcount;
        this.appraise = appraise;
        this.bullions = bullions;
        this.postrange = postrange;
        this.updatetime = updatetime;
        this.price = price;
        this.camera_itel = camera_itel;
        this.appraise_count = appraise_count;
        this.fabu_area_name = fabu_area_name;
    }

    public String getCamera_itel() {
        return camera_itel;
    }

    public void setCamera_itel(String camera_itel) {
        this.camera_itel = camera_itel;
    }
    public Integer getAppraise_count() {
        return appraise_count;
    }

    public void setAppraise_count(Integer appraise_count) {
        this.appraise_count = appraise_count;
    }

    public String getFabu_area_name() {
        return fabu_area_name;
    }

    public void setFabu_area_name(String fabu_area_name) {
        this.fabu_area_name = fabu_area_name;
    }

    /**
     * Sets the fields through ruleList plus price. discountsrange, month_soldcount, appraise,
     * bullions, postrange, updatetime, camera_itel, appraise_count and fabu_area_name stay null
     * and soldcount stays 0, so getMonth_soldcount, getBullions and getPostrange throw until set.
     */
    public SupplyBean(Integer id, Integer shop_id, String shop_title, Integer user_id, String itel, String title, String memo, String address_id, String buy_address, String phone, Integer oldornew, Integer buyway, Integer trade_id, String trade_name, Integer area_id, String area_name, String buylongitude, String buylatitude, String publishlongitude, String publishlatitude, String start_date, String end_date, Integer views, Integer reportnums, String state, String shoptype_id, Integer isrecommend, String ecommend_date, String photo_path, String large_photo_path, String middle_photo_path, String small_photo_path, Integer discounts, Integer isdiscounts, String pricerange, String ruleList,String price) {
        this.id = id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.user_id = user_id;
        this.itel = itel;
        this.title = title;
        this.memo = memo;
        this.address_id = address_id;
        this.buy_address = buy_address;
        this.phone = phone;
        this.oldornew = oldornew;
        this.buyway = buyway;
        this.trade_id = trade_id;
        this.trade_name = trade_name;
        this.area_id = area_id;
        this.area_name = area_name;
        this.buylongitude = buylongitude;
        this.buylatitude = buylatitude;
        this.publishlongitude = publishlongitude;
        this.publishlatitude = publishlatitude;
        this.start_date = start_date;
        this.end_date = end_date;
        this.views = views;
        this.reportnums = reportnums;
        this.state = state;
        this.shoptype_id = shoptype_id;
        this.isrecommend = isrecommend;
        this.ecommend_date = ecommend_date;
        this.photo_path = photo_path;
        this.large_photo_path = large_photo_path;
        this.middle_photo_path = middle_photo_path;
        this.small_photo_path = small_photo_path;
        // Same Integer-to-double conversion as in the full constructor; a null discounts throws
        // NullPointerException.
        this.discounts = discounts;
        this.isdiscounts = isdiscounts;
        this.pricerange = pricerange;
        this.ruleList = ruleList;
        this.price = price;
    }

    /**
     * Integer overload of setId. A call with an int value resolves to setId(int) below, and a call
     * with an Integer variable resolves to this one; both store into the same field, but only this
     * one can store null.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setShop_id(Integer shop_id) {
        this.shop_id = shop_id;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setOldornew(Integer oldornew) {
        this.oldornew = oldornew;
    }

    public void setBuyway(Integer buyway) {
        this.buyway = buyway;
    }

    public void setTrade_id(Integer trade_id) {
        this.trade_id = trade_id;
    }

    public void setArea_id(Integer area_id) {
        this.area_id = area_id;
    }

    public void setIsrecommend(Integer isrecommend) {
        this.isrecommend = isrecommend;
    }

    /**
     * Double overload; next to setDiscounts(int), an int argument such as 7 resolves to the int
     * version and a double such as 7.5 to this one.
     */
    public void setDiscounts(double discounts) {
        this.discounts = discounts;
    }

    public void setIsdiscounts(Integer isdiscounts) {
        this.isdiscounts = isdiscounts;
    }

    /**
     * Unboxes into the primitive soldcount, so null throws NullPointerException here; the other
     * Integer setters in this group store null into their boxed fields instead.
     */
    public void setSoldcount(Integer soldcount) {
        this.soldcount = soldcount;
    }

    public void setMonth_soldcount(Integer month_soldcount) {
        this.month_soldcount = month_soldcount;
    }

    public void setBullions(Integer bullions) {
        this.bullions = bullions;
    }

    public void setPostrange(Integer postrange) {
        this.postrange = postrange;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    /**
     * Leaves every boxed and String field null, discounts 0.0 and soldcount 0, so the int getters
     * of the boxed fields throw until those fields are set.
     */
    public SupplyBean() {
    }

    /**
     * Unboxes id; throws NullPointerException while id is null, e.g. right after the no-argument
     * constructor.
     */
    public int getId() {
        return id;
    }

    /**
     * Autoboxes into the Integer field; Java picks this over setId(Integer) for int arguments.
     */
    public void setId(int id) {
        this.id = id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getAddress_id() {
        return address_id;
    }

    public void setAddress_id(String address_id) {
        this.address_id = address_id;
    }


    public String getBuy_address() {
        return buy_address;
    }

    public void setBuy_address(String buy_address) {
        this.buy_address = buy_address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    /**
     * Returns the code unboxed; the 1/2 values in the field comment are not checked, so any stored
     * number comes back as is, and null throws.
     */
    public int getOldornew() {
        return oldornew;
    }

    public void setOldornew(int oldornew) {
        this.oldornew = oldornew;
    }

    public int getBuyway() {
        return buyway;
    }

    public void setBuyway(int buyway) {
        this.buyway = buyway;
    }

    public int getTrade_id() {
        return trade_id;
    }

    public void setTrade_id(int trade_id) {
        this.trade_id = trade_id;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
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

    public String getBuylongitude() {
        return buylongitude;
    }

    public void setBuylongitude(String buylongitude) {
        this.buylongitude = buylongitude;
    }

    public String getBuylatitude() {
        return buylatitude;
    }

    public void setBuylatitude(String buylatitude) {
        this.buylatitude = buylatitude;
    }

    public String getPublishlongitude() {
        return publishlongitude;
    }

    public void setPublishlongitude(String publishlongitude) {
        this.publishlongitude = publishlongitude;
    }

    public String getPublishlatitude() {
        return publishlatitude;
    }

    public void setPublishlatitude(String publishlatitude) {
        this.publishlatitude = publishlatitude;
    }

    public String getStart_date() {
        return start_date;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public Integer getViews() {
        return views;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public Integer getReportnums() {
        return reportnums;
    }

    public void setReportnums(Integer reportnums) {
        this.reportnums = reportnums;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getShoptype_id() {
        return shoptype_id;
    }

    public void setShoptype_id(String shoptype_id) {
        this.shoptype_id = shoptype_id;
    }

    /**
     * Unboxes isrecommend, so a listing whose recommendation flag was never set throws
     * NullPointerException here rather than returning 0.
     */
    public int getIsrecommend() {
        return isrecommend;
    }

    public void setIsrecommend(int isrecommend) {
        this.isrecommend = isrecommend;
    }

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

    public String getLarge_photo_path() {
        return large_photo_path;
    }

    public void setLarge_photo_path(String large_photo_path) {
        this.large_photo_path = large_photo_path;
    }

    public String getMiddle_photo_path() {
        return middle_photo_path;
    }

    public void setMiddle_photo_path(String middle_photo_path) {
        this.middle_photo_path = middle_photo_path;
    }

    public String getSmall_photo_path() {
        return small_photo_path;
    }

    public void setSmall_photo_path(String small_photo_path) {
        this.small_photo_path = small_photo_path;
    }

    /**
     * Returns the stored double, which is 0.0 when no discount was ever set.
     */
    public double getDiscounts() {
        return discounts;
    }

    /**
     * int overload that widens into the double field, e.g. setDiscounts(8) stores 8.0; a
     * fractional discount needs setDiscounts(double).
     */
    public void setDiscounts(int discounts) {
        this.discounts = discounts;
    }

    public int getIsdiscounts() {
        return isdiscounts;
    }

    public void setIsdiscounts(int isdiscounts) {
        this.isdiscounts = isdiscounts;
    }

    public String getPricerange() {
        return pricerange;
    }

    public void setPricerange(String pricerange) {
        this.pricerange = pricerange;
    }

    public String getRuleList() {
        return ruleList;
    }

    public void setRuleList(String ruleList) {
        this.ruleList = ruleList;
    }

    /**
     * Sets every field through updatetime but leaves price, camera_itel, appraise_count and
     * fabu_area_name null. It differs from the first constructor only in arity, and it takes
     * soldcount as Integer, so a null soldcount throws NullPointerException.
     */
    public SupplyBean(Integer id, Integer shop_id, String shop_title, Integer user_id, String itel, String title, String memo, String address_id, String buy_address, String phone, Integer oldornew, Integer buyway, Integer trade_id, String trade_name, Integer area_id, String area_name, String buylongitude, String buylatitude, String publishlongitude, String publishlatitude, String start_date, String end_date, Integer views, Integer reportnums, String state, String shoptype_id, Integer isrecommend, String ecommend_date, String photo_path, String large_photo_path, String middle_photo_path, String small_photo_path, Integer discounts, Integer isdiscounts, String pricerange, String ruleList, String discountsrange, Integer soldcount, Integer month_soldcount, String appraise, Integer bullions, Integer postrange, String updatetime) {
        this.id = id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.user_id = user_id;
        this.itel = itel;
        this.title = title;
        this.memo = memo;
        this.address_id = address_id;
        this.buy_address = buy_address;
        this.phone = phone;
        this.oldornew = oldornew;
        this.buyway = buyway;
        this.trade_id = trade_id;
        this.trade_name = trade_name;
        this.area_id = area_id;
        this.area_name = area_name;
        this.buylongitude = buylongitude;
        this.buylatitude = buylatitude;
        this.publishlongitude = publishlongitude;
        this.publishlatitude = publishlatitude;
        this.start_date = start_date;
        this.end_date = end_date;
        this.views = views;
        this.reportnums = reportnums;
        this.state = state;
        this.shoptype_id = shoptype_id;
        this.isrecommend = isrecommend;
        this.ecommend_date = ecommend_date;
        this.photo_path = photo_path;
        this.large_photo_path = large_photo_path;
        this.middle_photo_path = middle_photo_path;
        this.small_photo_path = small_photo_path;
        this.discounts = discounts;
        this.isdiscounts = isdiscounts;
        this.pricerange = pricerange;
        this.ruleList = ruleList;
        this.discountsrange = discountsrange;
        this.soldcount = soldcount;
        this.month_soldcount = month_soldcount;
        this.appraise = appraise;
        this.bullions = bullions;
        this.postrange = postrange;
        this.updatetime = updatetime;
    }

    public String getDiscountsrange() {
        return discountsrange;
    }

    public void setDiscountsrange(String discountsrange) {
        this.discountsrange = discountsrange;
    }

    public int getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(int soldcount) {
        this.soldcount = soldcount;
    }

    /**
     * Unboxes month_soldcount, which the second and no-argument constructors leave null, so it
     * throws for objects built that way until set.
     */
    public int getMonth_soldcount() {
        return month_soldcount;
    }

    public void setMonth_soldcount(int month_soldcount) {
        this.month_soldcount = month_soldcount;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public int getBullions() {
        return bullions;
    }

    public void setBullions(int bullions) {
        this.bullions = bullions;
    }

    public int getPostrange() {
        return postrange;
    }

    public void setPostrange(int postrange) {
        this.postrange = postrange;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    /**
     * Builds a debug string of the fields from id to updatetime in declaration order, without
     * price and the last three fields. Null values print as "null" without throwing, boxed numbers
     * included, because string concatenation calls String.valueOf rather than unboxing.
     */
    @Override
    public String toString() {
        return "SupplyBean{" +
                "id=" + id +
                ", shop_id=" + shop_id +
                ", shop_title='" + shop_title + '\'' +
                ", user_id=" + user_id +
                ", itel='" + itel + '\'' +
                ", title='" + title + '\'' +
                ", memo='" + memo + '\'' +
                ", address_id='" + address_id + '\'' +
                ", buy_address='" + buy_address + '\'' +
                ", phone='" + phone + '\'' +
                ", oldornew=" + oldornew +
                ", buyway=" + buyway +
                ", trade_id=" + trade_id +
                ", trade_name='" + trade_name + '\'' +
                ", area_id=" + area_id +
                ", area_name='" + area_name + '\'' +
                ", buylongitude='" + buylongitude + '\'' +
                ", buylatitude='" + buylatitude + '\'' +
                ", publishlongitude='" + publishlongitude + '\'' +
                ", publishlatitude='" + publishlatitude + '\'' +
                ", start_date='" + start_date + '\'' +
                ", end_date='" + end_date + '\'' +
                ", views='" + views + '\'' +
                ", reportnums='" + reportnums + '\'' +
                ", state='" + state + '\'' +
                ", shoptype_id='" + shoptype_id + '\'' +
                ", isrecommend=" + isrecommend +
                ", ecommend_date='" + ecommend_date + '\'' +
                ", photo_path='" + photo_path + '\'' +
                ", large_photo_path='" + large_photo_path + '\'' +
                ", middle_photo_path='" + middle_photo_path + '\'' +
                ", small_photo_path='" + small_photo_path + '\'' +
                ", discounts=" + discounts +
                ", isdiscounts=" + isdiscounts +
                ", pricerange='" + pricerange + '\'' +
                ", ruleList=" + ruleList +
                ", discountsrange='" + discountsrange + '\'' +
                ", soldcount=" + soldcount +
                ", month_soldcount=" + month_soldcount +
                ", appraise='" + appraise + '\'' +
                ", bullions=" + bullions +
                ", postrange=" + postrange +
                ", updatetime='" + updatetime + '\'' +
                '}';
    }

}
