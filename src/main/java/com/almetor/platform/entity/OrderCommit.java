/*
 * Holds what a client submits to place an order with one shop: buyer, address, shipping type and
 * fee, a memo, and one OrderCommitSupply per item in supply. It only stores values; nothing here
 * checks them or derives a total from the items.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

public class OrderCommit {
    private int user_id;
    private int shop_id;
    private String shop_title;
    private int address_id;
    private int ship_type;
    /**
     * Kept as a binary float, while OrderInfo keeps ship_fee as BigDecimal, so a value such as
     * 0.01 is only approximated here and moving it across needs an explicit conversion and scale.
     */
    private float ship_fee;
    private String memo;
    private ArrayList<OrderCommitSupply> supply;

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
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

    public int getAddress_id() {
        return address_id;
    }

    public void setAddress_id(int address_id) {
        this.address_id = address_id;
    }

    public int getShip_type() {
        return ship_type;
    }

    public void setShip_type(int ship_type) {
        this.ship_type = ship_type;
    }

    public float getShip_fee() {
        return ship_fee;
    }

    public void setShip_fee(float ship_fee) {
        this.ship_fee = ship_fee;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public ArrayList<OrderCommitSupply> getSupply() {
        return supply;
    }

    public void setSupply(ArrayList<OrderCommitSupply> supply) {
        this.supply = supply;
    }

    /**
     * Leaves every int field at 0 and every reference, including supply, at null until the setters
     * run.
     */
    public OrderCommit() {
        super();
    }

    public OrderCommit(int user_id, int shop_id, String shop_title, int address_id, int ship_type, float ship_fee, String memo, ArrayList<OrderCommitSupply> supply) {
        this.user_id = user_id;
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.address_id = address_id;
        this.ship_type = ship_type;
        this.ship_fee = ship_fee;
        this.memo = memo;
        this.supply = supply;
    }
}
