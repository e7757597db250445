/*
 * Groups an orderno with a BigDecimal ship_fee and an ArrayList of OrderMerchandiseInfo lines,
 * which can be set through the three-argument constructor or the setters.
 */
package com.almetor.platform.entity;

import java.math.BigDecimal;
import java.util.ArrayList;

public class ModifyOrderInfo {
	private BigDecimal ship_fee;
    private ArrayList<OrderMerchandiseInfo> order_merchandise_list;
    private String orderno;

    public ModifyOrderInfo(){

	}

	public BigDecimal getShip_fee() {
		return ship_fee;
	}

	public void setShip_fee(BigDecimal ship_fee) {
		this.ship_fee = ship_fee;
	}

	/**
	 * Returns the stored list itself, so edits made through it change this object. It is null
	 * until it is set.
	 */
	public ArrayList<OrderMerchandiseInfo> getOrder_merchandise_list() {
		return order_merchandise_list;
	}

	public void setOrder_merchandise_list(ArrayList<OrderMerchandiseInfo> order_merchandise_list) {
		this.order_merchandise_list = order_merchandise_list;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public ModifyOrderInfo(BigDecimal ship_fee, ArrayList<OrderMerchandiseInfo> order_merchandise_list, String orderno) {
		this.ship_fee = ship_fee;
		this.order_merchandise_list = order_merchandise_list;
		this.orderno = orderno;
	}
}
