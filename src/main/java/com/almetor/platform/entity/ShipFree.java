/*
 * Pairs a shop id with a shipping fee held as a BigDecimal, which keeps decimal amounts exact.
 * There is no no-argument constructor, so both values must be given at creation; ship_fee may
 * still be null.
 */
package com.almetor.platform.entity;

import java.math.BigDecimal;

/**
 * 店铺运费
 */
public class ShipFree {
    private int shop_id;
    private BigDecimal ship_fee;

    public ShipFree(int shop_id, BigDecimal ship_fee) {
        this.shop_id = shop_id;
        this.ship_fee = ship_fee;
    }

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public BigDecimal getShip_fee() {
        return ship_fee;
    }

    public void setShip_fee(BigDecimal ship_fee) {
        this.ship_fee = ship_fee;
    }
}
