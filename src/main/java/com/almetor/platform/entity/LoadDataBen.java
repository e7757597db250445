/*
 * Bundles filter and sort settings: two treecode strings, an authenticate value, start and end
 * bounds for price and cautionmoney, sort and key strings, and the ints distance and favourable.
 * All the bounds are Strings, and nothing checks that a start is not above its end. Values can be
 * set all at once through the eleven-argument constructor or one at a time through setters.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class LoadDataBen implements Serializable {
	/**
	 * The nine String fields have no access modifier, so any class in com.almetor.platform.entity
	 * can read or write them directly without going through the setters.
	 */
	String trade_treecode;
	String area_treecode;
	String authenticate;

	/**
	 * Because the bounds are text, comparing them directly goes character by character ("100"
	 * comes before "20"), so parse them before comparing.
	 */
	String start_price;
	String end_price;
	String start_cautionmoney;
	String end_cautionmoney;

	String sort;
	String key;

	/**
	 * distance and favourable start at 0 when the empty constructor is used.
	 */
	private int distance;
	private int favourable;
	public LoadDataBen(){

	}

	public LoadDataBen(String trade_treecode, String area_treecode, String authenticate, String start_price, String end_price, String start_cautionmoney, String end_cautionmoney, String sort, String key, int distance, int favourable) {
		this.trade_treecode = trade_treecode;
		this.area_treecode = area_treecode;
		this.authenticate = authenticate;
		this.start_price = start_price;
		this.end_price = end_price;
		this.start_cautionmoney = start_cautionmoney;
		this.end_cautionmoney = end_cautionmoney;
		this.sort = sort;
		this.key = key;
		this.distance = distance;
		this.favourable = favourable;
	}

	public int getFavourable() {
		return favourable;
	}

	public void setFavourable(int favourable) {
		this.favourable = favourable;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public String getSort() {
		return sort;
	}

	public void setSort(String sort) {
		this.sort = sort;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}


	public String getTrade_treecode() {
		return trade_treecode;
	}

	public void setTrade_treecode(String trade_treecode) {
		this.trade_treecode = trade_treecode;
	}

	public String getArea_treecode() {
		return area_treecode;
	}

	public void setArea_treecode(String area_treecode) {
		this.area_treecode = area_treecode;
	}

	public String getAuthenticate() {
		return authenticate;
	}

	public void setAuthenticate(String authenticate) {
		this.authenticate = authenticate;
	}

	public String getStart_price() {
		return start_price;
	}

	public void setStart_price(String start_price) {
		this.start_price = start_price;
	}

	public String getEnd_price() {
		return end_price;
	}

	public void setEnd_price(String end_price) {
		this.end_price = end_price;
	}

	public String getStart_cautionmoney() {
		return start_cautionmoney;
	}

	public void setStart_cautionmoney(String start_cautionmoney) {
		this.start_cautionmoney = start_cautionmoney;
	}

	public String getEnd_cautionmoney() {
		return end_cautionmoney;
	}

	public void setEnd_cautionmoney(String end_cautionmoney) {
		this.end_cautionmoney = end_cautionmoney;
	}
}
