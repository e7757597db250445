/*
 * Describes one item inside an OrderCommit: the cart entry it came from, the supply and its price
 * rule, the quantity, a price and buyway. The class only stores these; no line total is computed,
 * so price times nums, if needed, is the caller's work.
 */
package com.almetor.platform.entity;

import java.math.BigDecimal;

public class OrderCommitSupply {

    private int shopping_cart_merchandise_id;
    private int supply_id;
    private int supply_rule_id;
    private int nums;
    /**
     * BigDecimal keeps the exact decimal; compare prices with compareTo, since equals treats 0.03
     * and 0.030 as different because their scales differ.
     */
    private BigDecimal price;
    private int buyway;



    /**
     * The ids, nums and buyway start at 0 and price at null.
     */
    public OrderCommitSupply() {
        super();
    }

    public int getShopping_cart_merchandise_id() {
        return shopping_cart_merchandise_id;
    }

    public void setShopping_cart_merchandise_id(int shopping_cart_merchandise_id) {
        this.shopping_cart_merchandise_id = shopping_cart_merchandise_id;
    }

    public int getSupply_id() {
        return supply_id;
    }

    public void setSupply_id(int supply_id) {
        this.supply_id = supply_id;
    }

    public int getSupply_rule_id() {
        return supply_rule_id;
    }

    public void setSupply_rule_id(int supply_rule_id) {
        this.supply_rule_id = supply_rule_id;
    }

    public int getNums() {
        return nums;
    }

    public void setNums(int nums) {
        this.nums = nums;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public void setPrice(BigDecimal price) {
        this.price = price;
    }

    public int getBuyway() {
        return buyway;
    }

    public void setBuyway(int buyway) {
        this.buyway = buyway;
    }

    public OrderCommitSupply(int shopping_cart_merchandise_id, int supply_id, int supply_rule_id, int nums, BigDecimal price, int buyway) {
        this.shopping_cart_merchandise_id = shopping_cart_merchandise_id;
        this.supply_id = supply_id;
        this.supply_rule_id = supply_rule_id;
        this.nums = nums;
        this.price = price;
        this.buyway = buyway;
    }
}
