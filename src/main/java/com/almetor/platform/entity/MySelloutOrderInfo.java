/*
 * Groups one order with the buyer's nickname, user_id, itel and photo_path and with the
 * merchandise lines under that order, so all of it travels as one Serializable object. It only
 * holds references: nothing is computed, and the order and list are the same objects the caller
 * passed in.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class MySelloutOrderInfo implements Serializable {

    private String nickname;//"nickname": "系统默认",
    private int user_id;//"user_id": 4273,
    private String itel;
    private String photo_path;//"photo_path": "/uploads/default.png",
    private OrderInfo order;//订单信息
    /**
     * Serializing this object also serializes this list and every OrderMerchandiseInfo in it,
     * along with the OrderInfo above.
     */
    private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;//订单下面商品集合信息
    
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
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
	public String getPhoto_path() {
		return photo_path;
	}
	public void setPhoto_path(String photo_path) {
		this.photo_path = photo_path;
	}
	public OrderInfo getOrder() {
		return order;
	}
	public void setOrder(OrderInfo order) {
		this.order = order;
	}
	public ArrayList<OrderMerchandiseInfo> getOrderMerchandiseList() {
		return orderMerchandiseList;
	}
	public void setOrderMerchandiseList(
			ArrayList<OrderMerchandiseInfo> orderMerchandiseList) {
		this.orderMerchandiseList = orderMerchandiseList;
	}
	/**
	 * Stores every argument as given, so a null order or list stays null and readers must check
	 * before iterating.
	 */
	public MySelloutOrderInfo(String nickname, int user_id, String itel,
			String photo_path, OrderInfo order,
			ArrayList<OrderMerchandiseInfo> orderMerchandiseList) {
		super();
		this.nickname = nickname;
		this.user_id = user_id;
		this.itel = itel;
		this.photo_path = photo_path;
		this.order = order;
		this.orderMerchandiseList = orderMerchandiseList;
	}
	public MySelloutOrderInfo() {
		super();
	}
    
    
}
