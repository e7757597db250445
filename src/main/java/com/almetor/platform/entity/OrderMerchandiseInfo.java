/*
 * Holds one merchandise line of an order: shop and buyer ids, the supply and the price rule
 * chosen, display text, an image path, and the quantity and price bought. It is Serializable and
 * fills the lists carried by MySelloutOrderInfo and OrderDetailInfo next to their OrderInfo.
 * Values are stored as set; no total is derived and nothing is checked.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class OrderMerchandiseInfo implements Serializable {

    private int id;//"id": 678,
    private int shop_id;//"shop_id": 47,
    private int user_id;//"user_id": 3,
    private String shop_title;//"shop_title": "公云平台",
    private int supply_id;//"supply_id": 187,
    private String supply_title;//"supply_title": "2222",
    /**
     * Free text kept beside supply_rule_id; nothing here keeps the two consistent.
     */
    private String rules;//"rules": "规则ode",
    /**
     * Kept exactly as set; nothing here resolves it against a host.
     */
    private String image_url;//"image_url": "/uploads/supply/2016/10/24/581d9d69e7725.png",
    private int buy_quantity;//"buy_quantity": 1,
    /**
     * BigDecimal keeps the price exact; the class never multiplies it by buy_quantity, so with
     * quantity 2 and price 0.03 any total of 0.06 is for the caller to compute.
     */
    private BigDecimal buy_price;//"buy_price": 0.03,
    private int supply_rule_id;//供应价格的id
    private int order_id;//订单id

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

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

    public int getOrder_id() {
        return order_id;
    }

    public void setOrder_id(int order_id) {
        this.order_id = order_id;
    }

    /**
     * The only declared constructor, so no no-argument constructor exists. The first three
     * parameters are all ints (id, shop_id, user_id), as are supply_rule_id and order_id at the
     * end, so a swapped pair compiles and silently stores wrong ids.
     */
    public OrderMerchandiseInfo(int id, int shop_id, int user_id, String shop_title, int supply_id, String supply_title, String rules, String image_url, int buy_quantity, BigDecimal buy_price, int supply_rule_id, int order_id) {
        this.id = id;
        this.shop_id = shop_id;
        this.user_id = user_id;
        this.shop_title = shop_title;
        this.supply_id = supply_id;
        this.supply_title = supply_title;
        this.rules = rules;
        this.image_url = image_url;
        this.buy_quantity = buy_quantity;
        this.buy_price = buy_price;
        this.supply_rule_id = supply_rule_id;
        this.order_id = order_id;
    }
}
