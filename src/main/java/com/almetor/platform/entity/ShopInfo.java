/*
 * Mutable shop record, readable from responses and storable locally. It keeps its own shopId apart
 * from the inherited id, holds the two shop images as JSON text rather than objects, and carries
 * an area name and treecode next to the numeric area_id; toString prints all of these for logging.
 */
package com.almetor.platform.entity;

/**
 * 店铺信息: 登录返回的 shop 和 shop/getshop.json 的 data (Gson), 存在 DBUtils 表里.
 */
public class ShopInfo extends BaseEntity {

    /**
     * Separate from the inherited id, which toString prints as id; it stays 0 until a response or
     * setShopId supplies it.
     */
    private int shopId;//店铺id (登录后由 id 复制而来)
    private int user_id;
    private int area_id;
    /**
     * Starts at 0, which is not the opened value, until the response or setOpenshop supplies it.
     */
    private int openshop;//1 已开店
    private int type;
    private String itel;
    private String title;
    private String memo;
    private String phone;
    private String address;
    private String full_address;
    /**
     * Both image fields hold serialized JSON, not a plain address; parse them before showing an
     * image, and store only JSON text here or that parse fails.
     */
    private String photo_path;//店招, 上传对象的JSON文本
    private String shop_logo;//店标, 上传对象的JSON文本
    /**
     * Coordinates are text and the setters accept any string, so callers validate or format them
     * before storing.
     */
    private String latitude;
    private String longitude;
    /**
     * Nothing in this class ties addName or treecodeId to area_id; change all three together when
     * the area changes.
     */
    private String addName;//地区名
    private String treecodeId;//地区treecode

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public int getUser_id() {
        return user_id;
    }

    public int getArea_id() {
        return area_id;
    }

    public void setArea_id(int area_id) {
        this.area_id = area_id;
    }

    public int getOpenshop() {
        return openshop;
    }

    public void setOpenshop(int openshop) {
        this.openshop = openshop;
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

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getFull_address() {
        return full_address;
    }

    public void setFull_address(String full_address) {
        this.full_address = full_address;
    }

    public String getPhoto_path() {
        return photo_path;
    }

    public void setPhoto_path(String photo_path) {
        this.photo_path = photo_path;
    }

    public String getShop_logo() {
        return shop_logo;
    }

    public void setShop_logo(String shop_logo) {
        this.shop_logo = shop_logo;
    }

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

    public String getAddName() {
        return addName;
    }

    public void setAddName(String addName) {
        this.addName = addName;
    }

    public String getTreecodeId() {
        return treecodeId;
    }

    public void setTreecodeId(String treecodeId) {
        this.treecodeId = treecodeId;
    }

    /**
     * Prints the inherited id through getId() next to shopId so the two can be told apart; strings
     * go in as they are, null prints as null, and the JSON image fields appear in full.
     */
    @Override
    public String toString() {
        return "ShopInfo{" +
                "id=" + getId() +
                ", shopId=" + shopId +
                ", user_id=" + user_id +
                ", area_id=" + area_id +
                ", openshop=" + openshop +
                ", type=" + type +
                ", itel=" + itel +
                ", title=" + title +
                ", memo=" + memo +
                ", phone=" + phone +
                ", address=" + address +
                ", full_address=" + full_address +
                ", photo_path=" + photo_path +
                ", shop_logo=" + shop_logo +
                ", latitude=" + latitude +
                ", longitude=" + longitude +
                ", addName=" + addName +
                ", treecodeId=" + treecodeId +
                '}';
    }
}
