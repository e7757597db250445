/*
 * Holds one shopping-cart entry as a serializable plain data object. It carries the cart, user,
 * shop, supply and rule ids, a quantity, a BigDecimal price, an add time, two boolean flags
 * (checked and edited), a priceAndCount string and a list of FavorableListInfo02 entries. Nothing
 * is computed or checked here. Each field is read and written only through its accessors or set
 * all at once by the full constructor, so callers must keep quantity, price and priceAndCount in
 * step.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

//购物车的条目
public class ShopcartGoodsEntity implements Serializable{
    /**
     * Row key of the entry; like every int field it stays 0 after the no-argument constructor, so
     * 0 cannot be told apart from a value that was never set.
     */
    private int id;
    private int cart_id;
    private int user_id;
    private int shop_id;
    private String shop_title;
    private int supply_id;//供求主键
    private String supply_title;
    private String rules;
    private String image_url;
    private int buy_quantity;//数量
    private BigDecimal buy_price;
    private int supply_rule_id;
    private String addtime;
    /**
     * Stored as a primitive int, unlike the Integer buyway of SupplyBean, so passing a null
     * Integer into setBuyway or the constructor throws NullPointerException on unboxing.
     */
    private int buyway;
    /**
     * Kept as an int rather than a boolean; this class never reads it and puts no limit on its
     * values.
     */
    private int isexpired;

    /**
     * Read by isChecked() and written by both setIsChecked and setChecked, which have the same
     * effect.
     */
    private boolean isChecked;
    //编辑状态
    private boolean edited;
    /**
     * Free text kept next to buy_quantity and buy_price; nothing here derives it from them, so a
     * caller that changes either must reset it too.
     */
    private String priceAndCount;


    public String getPriceAndCount() {
        return priceAndCount;
    }

    public void setPriceAndCount(String priceAndCount) {
        this.priceAndCount = priceAndCount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getBuyway() {
        return buyway;
    }

    public void setBuyway(int buyway) {
        this.buyway = buyway;
    }

    public int getIsexpired() {
        return isexpired;
    }

    public void setIsexpired(int isexpired) {
        this.isexpired = isexpired;
    }

    public int getCart_id() {
        return cart_id;
    }

    public void setCart_id(int cart_id) {
        this.cart_id = cart_id;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    /**
     * Same effect as setChecked further down; both write the one isChecked field.
     */
    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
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

    public int getSupply_id() {
        return supply_id;
    }

    public void setSupply_id(int supply_id) {
        this.supply_id = supply_id;
    }

    public String getSupply_title() {
        return supply_title;
    }

    public void setSupply_title(String supply_title) {
        this.supply_title = supply_title;
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getBuy_quantity() {
        return buy_quantity;
    }

    public void setBuy_quantity(int buy_quantity) {
        this.buy_quantity = buy_quantity;
    }

    public BigDecimal getBuy_price() {
        return buy_price;
    }

    public void setBuy_price(BigDecimal buy_price) {
        this.buy_price = buy_price;
    }

    public int getSupply_rule_id() {
        return supply_rule_id;
    }

    public void setSupply_rule_id(int supply_rule_id) {
        this.supply_rule_id = supply_rule_id;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * Leaves the ints at 0, the booleans false, and buy_price, the strings and favorableList02
     * null, so readers must null-check those before use.
     */
    public ShopcartGoodsEntity() {
    }

    public ArrayList<FavorableListInfo02> getFavorableList02() {
        return favorableList02;
    }

    public void setFavorableList02(ArrayList<FavorableListInfo02> favorableList02) {
        this.favorableList02 = favorableList02;
    }

    /**
     * Declared after its accessors, which makes no difference in Java; it is null until set, and
     * getFavorableList02 returns the stored list itself, so changes a caller makes to it show up
     * in this entry.
     */
    private ArrayList<FavorableListInfo02> favorableList02;

    /**
     * Assigns every field from the matching argument with no checks; the argument order follows
     * the field declarations, with favorableList02 last.
     */
    public ShopcartGoodsEntity(int id, int cart_id, int user_id, int shop_id, String shop_title, int supply_id, String supply_title, String rules, String image_url, int buy_quantity, BigDecimal buy_price, int supply_rule_id, String addtime, int buyway, int isexpired, boolean isChecked, boolean edited, String priceAndCount, ArrayList<FavorableListInfo02> favorableList02) {
        this.id = id;
        this.cart_id = cart_id;
        this.user_id = user_id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.supply_id = supply_id;
        this.supply_title = supply_title;
        this.rules = rules;
        this.image_url = image_url;
        this.buy_quantity = buy_quantity;
        this.buy_price = buy_price;
        this.supply_rule_id = supply_rule_id;
        this.addtime = addtime;
        this.buyway = buyway;
        this.isexpired = isexpired;
        this.isChecked = isChecked;
        this.edited = edited;
        this.priceAndCount = priceAndCount;
        // The list reference is kept as passed, not copied, so the caller and this entry share one
        // list.
        this.favorableList02 = favorableList02;
    }
}
