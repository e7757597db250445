/*
 * Groups one OrderInfo with its shop's title and id, an itel string, and the ArrayList of
 * OrderMerchandiseInfo lines.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MyBuyinOrderInfo implements Serializable {
	private String itel;
	private String shop_title;
	private int shop_id;
	private OrderInfo order;
	private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;

	public String getItel() {
		return itel;
	}

	public void setItel(String itel) {
		this.itel = itel;
	}

	public String getShop_title() {
		return shop_title;
	}

	public void setShop_title(String shop_title) {
		this.shop_title = shop_title;
	}

	public int getShop_id() {
		return shop_id;
	}

	public void setShop_id(int shop_id) {
		this.shop_id = shop_id;
	}

	public OrderInfo getOrder() {
		return order;
	}

	public void setOrder(OrderInfo order) {
		this.order = order;
	}

	/**
	 * Returns the list itself rather than a copy, so changes made through it are seen by every
	 * holder of this object.
	 */
	public ArrayList<OrderMerchandiseInfo> getOrderMerchandiseList() {
		return orderMerchandiseList;
	}

	public void setOrderMerchandiseList(ArrayList<OrderMerchandiseInfo> orderMerchandiseList) {
		this.orderMerchandiseList = orderMerchandiseList;
	}

	public MyBuyinOrderInfo(){

	}

	/**
	 * This constructor takes no itel, so itel stays null until setItel is called.
	 */
	public MyBuyinOrderInfo(String shop_title, int shop_id, OrderInfo order, ArrayList<OrderMerchandiseInfo> orderMerchandiseList) {
		this.shop_title = shop_title;
		this.shop_id = shop_id;
		this.order = order;
		this.orderMerchandiseList = orderMerchandiseList;
	}
}
