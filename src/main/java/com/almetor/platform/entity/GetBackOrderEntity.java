/*
 * Holds one record tied to an order: its numeric order_id and its orderno, the back_price,
 * back_status, back memo, photo and dates, a business memo and photo, a system_prompted text, and
 * the post and receiving details. Every value except id and order_id is a String, so amounts,
 * statuses and dates pass through unparsed. An object is filled either by the fifteen-argument
 * constructor or field by field after the empty one.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class GetBackOrderEntity implements Serializable {
	private int id;
	private int order_id;
	private String orderno;
	/**
	 * back_price is a String, so arithmetic needs parsing first. Comparing two prices as strings
	 * orders them character by character, so "10" sorts before "9".
	 */
	private String back_price;
	/**
	 * No set of allowed values is enforced here, so code that branches on back_status must match
	 * the exact strings it receives.
	 */
	private String back_status;
	private String back_app_date; // 申请时间
	private String back_memo;
	private String back_photo;
	private String back_date;
	private String business_memo;
	private String business_photo;
	private String system_prompted;
	private String post_name; // 邮寄快递名称
	private String post_code; // 快递单号
	private String receiving_date;  // 收货时间
	public GetBackOrderEntity() {
	}

	/**
	 * Parameters follow the field order and end with post_name, post_code and receiving_date. Most
	 * of them are Strings in a row, so a misordered argument still compiles, and call sites must
	 * keep to this order.
	 */
	public GetBackOrderEntity(int id, int order_id, String orderno, String back_price, String back_status, String back_app_date, String back_memo, String back_photo, String back_date, String business_memo, String business_photo, String system_prompted, String post_name, String post_code ,String receiving_date) {
		this.id = id;
		this.order_id = order_id;
		this.orderno = orderno;
		this.back_price = back_price;
		this.back_status = back_status;
		this.back_app_date = back_app_date;
		this.back_memo = back_memo;
		this.back_photo = back_photo;
		this.back_date = back_date;
		this.business_memo = business_memo;
		this.business_photo = business_photo;
		this.system_prompted = system_prompted;
		this.post_name = post_name;
		this.post_code = post_code;
		this.receiving_date = receiving_date;
	}

	public String getReceiving_date() {
		return receiving_date;
	}

	public void setReceiving_date(String receiving_date) {
		this.receiving_date = receiving_date;
	}

	public String getPost_name() {
		return post_name;
	}

	public void setPost_name(String post_name) {
		this.post_name = post_name;
	}

	public String getPost_code() {
		return post_code;
	}

	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrder_id() {
		return order_id;
	}

	public void setOrder_id(int order_id) {
		this.order_id = order_id;
	}

	public String getOrderno() {
		return orderno;
	}

	public void setOrderno(String orderno) {
		this.orderno = orderno;
	}

	public String getBack_price() {
		return back_price;
	}

	public void setBack_price(String back_price) {
		this.back_price = back_price;
	}

	public String getBack_status() {
		return back_status;
	}

	public void setBack_status(String back_status) {
		this.back_status = back_status;
	}

	public String getBack_app_date() {
		return back_app_date;
	}

	public void setBack_app_date(String back_app_date) {
		this.back_app_date = back_app_date;
	}

	public String getBack_memo() {
		return back_memo;
	}

	public void setBack_memo(String back_memo) {
		this.back_memo = back_memo;
	}

	public String getBack_photo() {
		return back_photo;
	}

	public void setBack_photo(String back_photo) {
		this.back_photo = back_photo;
	}

	public String getBack_date() {
		return back_date;
	}

	public void setBack_date(String back_date) {
		this.back_date = back_date;
	}

	public String getBusiness_memo() {
		return business_memo;
	}

	public void setBusiness_memo(String business_memo) {
		this.business_memo = business_memo;
	}

	public String getBusiness_photo() {
		return business_photo;
	}

	public void setBusiness_photo(String business_photo) {
		this.business_photo = business_photo;
	}

	public String getSystem_prompted() {
		return system_prompted;
	}

	public void setSystem_prompted(String system_prompted) {
		this.system_prompted = system_prompted;
	}
}
