/*
 * Holds one supply listing as a mutable, serializable record: shop and seller identifiers, text,
 * trade and area classification, two coordinate pairs, listing dates, counters, photo paths,
 * promotion and price text, two lists, and width and height. Values go in through either full
 * constructor or the setters and come out through the getters and toString. No member validates,
 * converts or derives anything, so every field holds exactly what the caller last stored. The
 * no-argument constructor leaves object fields null and the primitive ones (appraise_count, width
 * and height) at zero.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 供应实体类
 *
 */
public class ProvideBean implements Serializable {

    /**
     * Every numeric field except appraise_count, width and height is a boxed Integer. An unset
     * value therefore reads as null, and unboxing it into an int throws NullPointerException.
     */
    private Integer id;
    private Integer shop_id;
    private String shop_title;
    private Integer user_id;
    private String itel;
    private String title;
    private String memo;
    private String buy_address;
    private String phone;
    private Integer oldornew; // 新旧程度
    private Integer buyway;   // 交易方式
    /**
     * trade_id and trade_name are stored separately and nothing here keeps them in step; the same
     * holds for area_id and area_name.
     */
    private Integer trade_id;
    private String trade_name;
    private Integer area_id;
    private String area_name;
    /**
     * 方式1-自提 经度
     */
    private String buylongitude;
    /**
     * 方式1-自提 纬度
     */
    private String buylatitude;
    /**
     * 方式2-同城配送 经度
     */
    private String publishlongitude;
    /**
     * 方式2-同城配送 纬度
     */
    private String publishlatitude;
    /**
     * Start and end dates are plain strings. Nothing here parses them or checks that start_date
     * comes before end_date.
     */
    private String start_date;
    private String end_date;
    /**
     * No method here increments views or reportnums; each total is whatever the caller last set.
     */
    private Integer views;
    private Integer reportnums;
    /**
     * Unlike the other id fields, shoptype_id is a String, so it is stored and compared as text
     * rather than as a number.
     */
    private String shoptype_id;
    private Integer isrecommend;
    /**
     * ecommend_date is stored alongside isrecommend but is independent of it: setting one never
     * changes the other.
     */
    private String ecommend_date;
    private String original_path; //原图地址
    /**
     * The three sized photo paths are set separately from original_path and from each other; none
     * is derived here.
     */
    private String large_photo_path;
    private String middle_photo_path;
    private String small_photo_path;
    /**
     * discounts is free text, while isdiscounts is a separate flag. The two can disagree unless
     * the caller keeps them in step.
     */
    private String discounts;
    /**
     * 促销  0--没有 1—有
     */
    private Integer isdiscounts;
    /**
     * pricerange is kept as text and is not split into numeric bounds anywhere in this class.
     */
    private String pricerange;
    /**
     * soldcount and month_soldcount are independent values; neither is computed from the other.
     */
    private Integer soldcount;
    /**
     * 月销量
     */
    private Integer month_soldcount;
    /**
     * appraise is text, while appraise_count is a separate primitive long. A bean whose count was
     * never set reports 0 rather than null.
     */
    private String appraise;
    private Integer bullions;
    private String updatetime;
    /**
     * postrange and discountsrange are plain strings with no format enforced here.
     */
    private String postrange;
    private String discountsrange;
    //发布区域名称
    private String fabu_area_name;
    // 商品图片地址
    private String photo_path;
    private String camera_itel; //itel 用于获取单个摄像头状态
    private long appraise_count; //评价总数
    private String trade_treecode; // 行业id路径
    private String full_address;// 全地址路径 
    /**
     * ruleList and dataList are stored by reference, and their getters return that same ArrayList,
     * so changes made through a returned list show up in this bean. Java serialization of the bean
     * succeeds only if the elements in these lists are serializable too.
     */
    private ArrayList<GuigeInfo> ruleList;//规格集合
    private ArrayList<FavorableListInfo> dataList;


    /**
     * Leaves every field at its default value; callers then fill the bean through the setters.
     */
    public ProvideBean() {
    }


    /**
     * Sets every field, including width and height, which are declared further down. Arguments
     * bind by position, and the order differs from the field order: discountsrange comes right
     * after pricerange, and width and height come last. Callers must follow the parameter list.
     * Adjacent parameters of the same type, such as start_date and end_date, swap silently if they
     * are passed in the wrong order.
     */
    public ProvideBean(Integer id, Integer shop_id, String shop_title, Integer user_id, String itel, String title, String memo, String buy_address, String phone, Integer oldornew, Integer buyway, Integer trade_id, String trade_name, Integer area_id, String area_name, String buylongitude, String buylatitude, String publishlongitude, String publishlatitude, String start_date, String end_date, Integer views, Integer reportnums, String shoptype_id, Integer isrecommend, String ecommend_date, String original_path, String large_photo_path, String middle_photo_path, String small_photo_path, String discounts, Integer isdiscounts, String pricerange, String discountsrange, Integer soldcount, Integer month_soldcount, String appraise, Integer bullions, String updatetime, String postrange, String fabu_area_name, String photo_path, String camera_itel, long appraise_count, String trade_treecode, String full_address, ArrayList<GuigeInfo> ruleList, ArrayList<FavorableListInfo> dataList, int width, int height) {
        this.id = id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.user_id = user_id;
        this.itel = itel;
        this.title = title;
        this.memo = memo;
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
        this.shoptype_id = shoptype_id;
        this.isrecommend = isrecommend;
        this.ecommend_date = ecommend_date;
        this.original_path = original_path;
        this.large_photo_path = large_photo_path;
        this.middle_photo_path = middle_photo_path;
        this.small_photo_path = small_photo_path;
        this.discounts = discounts;
        this.isdiscounts = isdiscounts;
        this.pricerange = pricerange;
        this.discountsrange = discountsrange;
        this.soldcount = soldcount;
        this.month_soldcount = month_soldcount;
        this.appraise = appraise;
        this.bullions = bullions;
        this.updatetime = updatetime;
        this.postrange = postrange;
        this.fabu_area_name = fabu_area_name;
        this.photo_path = photo_path;
        this.camera_itel = camera_itel;
        this.appraise_count = appraise_count;
        this.trade_treecode = trade_treecode;
        this.full_address = full_address;
        this.ruleList = ruleList;
        this.dataList = dataList;
        // Assigning fields that are declared later in the class is valid Java, because declaration
        // order does not restrict constructors.
        this.width = width;
        this.height = height;
    }

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public ArrayList<GuigeInfo> getRuleList() {
        return ruleList;
    }

    public void setRuleList(ArrayList<GuigeInfo> ruleList) {
        this.ruleList = ruleList;
    }

    public String getTrade_treecode() {
        return trade_treecode;
    }

    public void setTrade_treecode(String trade_treecode) {
        this.trade_treecode = trade_treecode;
    }

    public ArrayList<FavorableListInfo> getDataList() {
        return dataList;
    }

    public void setDataList(ArrayList<FavorableListInfo> dataList) {
        this.dataList = dataList;
    }

    public long getAppraise_count() {
        return appraise_count;
    }

    public String getFabu_area_name() {
        return fabu_area_name;
    }

    public void setFabu_area_name(String fabu_area_name) {
        this.fabu_area_name = fabu_area_name;
    }

    public void setAppraise_count(long appraise_count) {
        this.appraise_count = appraise_count;
    }

    public String getCamera_itel() {
        return camera_itel;
    }

    public void setCamera_itel(String camera_itel) {
        this.camera_itel = camera_itel;
    }

    public String getDiscountsrange() {
        return discountsrange;
    }

    public void setDiscountsrange(String discountsrange) {
        this.discountsrange = discountsrange;
    }

    public String getPostrange() {
        return postrange;
    }

    public void setPostrange(String postrange) {
        this.postrange = postrange;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public Integer getSoldcount() {
        return soldcount;
    }

    public void setSoldcount(Integer soldcount) {
        this.soldcount = soldcount;
    }

    public Integer getMonth_soldcount() {
        return month_soldcount;
    }

    public void setMonth_soldcount(Integer month_soldcount) {
        this.month_soldcount = month_soldcount;
    }

    public String getOriginal_path() {
        return original_path;
    }

    public void setOriginal_path(String original_path) {
        this.original_path = original_path;
    }

    public String getAppraise() {
        return appraise;
    }

    public void setAppraise(String appraise) {
        this.appraise = appraise;
    }

    public Integer getBullions() {
        return bullions;
    }

    public void setBullions(Integer bullions) {
        this.bullions = bullions;
    }

    public String getBuylongitude() {
        return buylongitude;
    }

    public Integer getId() {
        return id;
    }

    public Integer getShop_id() {
        return shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public Integer getUser_id() {
        return user_id;
    }

    public String getItel() {
        return itel;
    }

    public String getTitle() {
        return title;
    }

    public String getMemo() {
        return memo;
    }

    public String getBuy_address() {
        return buy_address;
    }

    public String getPhone() {
        return phone;
    }

    public Integer getOldornew() {
        return oldornew;
    }

    public Integer getBuyway() {
        return buyway;
    }

    public Integer getTrade_id() {
        return trade_id;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public Integer getArea_id() {
        return area_id;
    }

    public String getArea_name() {
        return area_name;
    }

    public String getBuylatitude() {
        return buylatitude;
    }

    public String getPublishlongitude() {
        return publishlongitude;
    }

    public String getPublishlatitude() {
        return publishlatitude;
    }

    public String getStart_date() {
        return start_date;
    }

    public String getEnd_date() {
        return end_date;
    }

    public Integer getViews() {
        return views;
    }

    public Integer getReportnums() {
        return reportnums;
    }

    public String getShoptype_id() {
        return shoptype_id;
    }

    public Integer getIsrecommend() {
        return isrecommend;
    }

    public String getEcommend_date() {
        return ecommend_date;
    }

    public String getLarge_photo_path() {
        return large_photo_path;
    }

    public String getMiddle_photo_path() {
        return middle_photo_path;
    }

    public String getSmall_photo_path() {
        return small_photo_path;
    }

    public Integer getIsdiscounts() {
        return isdiscounts;
    }

    public String getPricerange() {
        return pricerange;
    }

    public void setArea_name(String area_name) {
        this.area_name = area_name;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setShop_id(Integer shop_id) {
        this.shop_id = shop_id;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public void setUser_id(Integer user_id) {
        this.user_id = user_id;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public void setBuy_address(String buy_address) {
        this.buy_address = buy_address;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
    }

    public void setArea_id(Integer area_id) {
        this.area_id = area_id;
    }

    /**
     * Coordinates are stored as text. A null or non-numeric value is kept as it is and only fails
     * where a caller converts it, for example with Double.parseDouble.
     */
    public void setBuylongitude(String buylongitude) {
        this.buylongitude = buylongitude;
    }

    public void setBuylatitude(String buylatitude) {
        this.buylatitude = buylatitude;
    }

    public void setPublishlongitude(String publishlongitude) {
        this.publishlongitude = publishlongitude;
    }

    public void setPublishlatitude(String publishlatitude) {
        this.publishlatitude = publishlatitude;
    }

    public String getDiscounts() {
        return discounts;
    }

    public void setDiscounts(String discounts) {
        this.discounts = discounts;
    }

    public void setStart_date(String start_date) {
        this.start_date = start_date;
    }

    public void setEnd_date(String end_date) {
        this.end_date = end_date;
    }

    public void setViews(Integer views) {
        this.views = views;
    }

    public void setReportnums(Integer reportnums) {
        this.reportnums = reportnums;
    }

    public void setShoptype_id(String shoptype_id) {
        this.shoptype_id = shoptype_id;
    }

    public void setIsrecommend(Integer isrecommend) {
        this.isrecommend = isrecommend;
    }

    public void setEcommend_date(String ecommend_date) {
        this.ecommend_date = ecommend_date;
    }

    public void setLarge_photo_path(String large_photo_path) {
        this.large_photo_path = large_photo_path;
    }

    public void setMiddle_photo_path(String middle_photo_path) {
        this.middle_photo_path = middle_photo_path;
    }

    public void setSmall_photo_path(String small_photo_path) {
        this.small_photo_path = small_photo_path;
    }

    public void setIsdiscounts(Integer isdiscounts) {
        this.isdiscounts = isdiscounts;
    }

    public void setPricerange(String pricerange) {
        this.pricerange = pricerange;
    }


    /**
     * Shorter constructor that sets the fields up to photo_path. It skips discountsrange,
     * fabu_area_name, camera_itel, appraise_count, trade_treecode, full_address, ruleList,
     * dataList, width and height, which stay null or 0 until their setters are called.
     */
    public ProvideBean(Integer id, Integer shop_id, String shop_title, Integer user_id, String itel, String title,
                       String memo, String buy_address, String phone, Integer oldornew, Integer buyway, Integer trade_id,
                       String trade_name, Integer area_id, String area_name, String buylongitude, String buylatitude,
                       String publishlongitude, String publishlatitude, String start_date, String end_date, Integer views,
                       Integer reportnums, String shoptype_id, Integer isrecommend, String ecommend_date, String original_path,
                       String large_photo_path, String middle_photo_path, String small_photo_path, String discounts,
                       Integer isdiscounts, String pricerange, Integer soldcount, Integer month_soldcount, String appraise,
                       Integer bullions, String updatetime, String postrange, String photo_path) {
        this.id = id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.user_id = user_id;
        this.itel = itel;
        this.title = title;
        this.memo = memo;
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
        this.shoptype_id = shoptype_id;
        this.isrecommend = isrecommend;
        this.ecommend_date = ecommend_date;
        this.original_path = original_path;
        this.large_photo_path = large_photo_path;
        this.middle_photo_path = middle_photo_path;
        this.small_photo_path = small_photo_path;
        this.discounts = discounts;
        this.isdiscounts = isdiscounts;
        this.pricerange = pricerange;
        this.soldcount = soldcount;
        this.month_soldcount = month_soldcount;
        this.appraise = appraise;
        this.bullions = bullions;
        this.updatetime = updatetime;
        this.postrange = postrange;
        this.photo_path = photo_path;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    /**
     * width and height are primitive ints, so a bean built by the shorter or no-argument
     * constructor reports 0 for them, not null.
     */
    private int width;
    private int height;

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public String toString() {
        // Lists most fields but leaves out photo_path, full_address and dataList, so those never
        // appear in logged output. String fields are wrapped in single quotes, so a null title
        // prints as title='null', which looks the same as the literal text null. ruleList prints
        // through ArrayList.toString, which calls each element's toString.
        return "ProvideBean{" +
                "id=" + id +
                ", shop_id=" + shop_id +
                ", shop_title='" + shop_title + '\'' +
                ", user_id=" + user_id +
                ", itel='" + itel + '\'' +
                ", title='" + title + '\'' +
                ", memo='" + memo + '\'' +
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
                ", views=" + views +
                ", reportnums=" + reportnums +
                ", shoptype_id='" + shoptype_id + '\'' +
                ", isrecommend=" + isrecommend +
                ", ecommend_date='" + ecommend_date + '\'' +
                ", original_path='" + original_path + '\'' +
                ", large_photo_path='" + large_photo_path + '\'' +
                ", middle_photo_path='" + middle_photo_path + '\'' +
                ", small_photo_path='" + small_photo_path + '\'' +
                ", discounts='" + discounts + '\'' +
                ", isdiscounts=" + isdiscounts +
                ", pricerange='" + pricerange + '\'' +
                ", discountsrange='" + discountsrange + '\'' +
                ", soldcount=" + soldcount +
                ", month_soldcount=" + month_soldcount +
                ", appraise='" + appraise + '\'' +
                ", bullions=" + bullions +
                ", updatetime='" + updatetime + '\'' +
                ", postrange='" + postrange + '\'' +
                ", fabu_area_name='" + fabu_area_name + '\'' +
                ", camera_itel='" + camera_itel + '\'' +
                ", appraise_count=" + appraise_count +
                ", trade_treecode='" + trade_treecode + '\'' +
                ", ruleList=" + ruleList +
                ", width=" + width +
                ", height=" + height +
                '}';
    }
}
