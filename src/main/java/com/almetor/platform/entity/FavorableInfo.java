/*
 * Holds one promotion record for a shop as plain mutable state: title, range and range_memo, the
 * filled amount, gift details, int flags for free shipping, members-only and expiry, and start and
 * end times kept as strings. An object is built empty and filled through setters, or built through
 * one of two constructors. The twelve-argument constructor leaves gift_supplys, end_time and
 * start_time null and isexpire at 0. The sixteen-argument constructor sets every field. No method
 * validates or converts a value, and each accessor reads or writes a single field.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Every field is an int, a String or a BigDecimal, all of which Java can serialize, so a whole
 * instance can be written with ObjectOutputStream.
 */
public class FavorableInfo implements Serializable {
	private int id;
	private String shop_id;
	private String title;
	private String range;
	private String range_memo;
	private String way;// 优惠方式
	/**
	 * filled and gift_money are BigDecimal here, while the list forms keep them as double, or as
	 * String and int, so copying between those classes needs an explicit conversion.
	 */
	private BigDecimal filled;
	private String gift_supply_id;// 赠品
	private BigDecimal gift_money;
	private String gift_supply_title;// 赠品titles
	/**
	 * is_free_ship, only_mermber and isexpire are ints, not booleans, and the class puts no limit
	 * on their values.
	 */
	private int is_free_ship;// 是否免邮
	private int only_mermber;// 是否仅限会员
	private String gift_supplys;  // 赠品商品
	private int isexpire; // 是否过期
	/**
	 * end_time and start_time are stored as strings with no parsing or format check.
	 */
	private String end_time; //结束时间
	private String start_time;  // 开始时间
	public String getGift_supplys() {
		return gift_supplys;
	}
	public void setGift_supplys(String gift_supplys) {
		this.gift_supplys = gift_supplys;
	}
	public int getIsexpire() {
		return isexpire;
	}
	public void setIsexpire(int isexpire) {
		this.isexpire = isexpire;
	}
	public String getEnd_time() {
		return end_time;
	}
	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	/**
	 * All references start null and all ints start at 0, ready to be filled field by field.
	 */
	public FavorableInfo(){
		
	}
	public FavorableInfo(int id, String shop_id, String title, String range, String range_memo, String way, BigDecimal filled, String gift_supply_id, BigDecimal gift_money, String gift_supply_title, int is_free_ship, int only_mermber) {
		this.id = id;
		this.shop_id = shop_id;
		this.title = title;
		this.range = range;
		this.range_memo = range_memo;
		this.way = way;
		this.filled = filled;
		this.gift_supply_id = gift_supply_id;
		this.gift_money = gift_money;
		this.gift_supply_title = gift_supply_title;
		this.is_free_ship = is_free_ship;
		this.only_mermber = only_mermber;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShop_id() {
		return shop_id;
	}

	public void setShop_id(String shop_id) {
		this.shop_id = shop_id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public String getRange_memo() {
		return range_memo;
	}

	public void setRange_memo(String range_memo) {
		this.range_memo = range_memo;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
	}

	public BigDecimal getFilled() {
		return filled;
	}

	public void setFilled(BigDecimal filled) {
		this.filled = filled;
	}

	public String getGift_supply_id() {
		return gift_supply_id;
	}

	public void setGift_supply_id(String gift_supply_id) {
		this.gift_supply_id = gift_supply_id;
	}

	public BigDecimal getGift_money() {
		return gift_money;
	}

	public void setGift_money(BigDecimal gift_money) {
		this.gift_money = gift_money;
	}

	public String getGift_supply_title() {
		return gift_supply_title;
	}

	public void setGift_supply_title(String gift_supply_title) {
		this.gift_supply_title = gift_supply_title;
	}

	public int getIs_free_ship() {
		return is_free_ship;
	}

	public void setIs_free_ship(int is_free_ship) {
		this.is_free_ship = is_free_ship;
	}

	public int getOnly_mermber() {
		return only_mermber;
	}

	public void setOnly_mermber(int only_mermber) {
		this.only_mermber = only_mermber;
	}
	/**
	 * Prints only the twelve fields the shorter constructor takes, so gift_supplys, isexpire,
	 * end_time and start_time do not appear in the output.
	 */
	@Override
	public String toString() {
		return "FavorableInfo{" +
				"id=" + id +
				", shop_id='" + shop_id + '\'' +
				", title='" + title + '\'' +
				", range='" + range + '\'' +
				", range_memo='" + range_memo + '\'' +
				", way='" + way + '\'' +
				", filled=" + filled +
				", gift_supply_id='" + gift_supply_id + '\'' +
				", gift_money=" + gift_money +
				", gift_supply_title='" + gift_supply_title + '\'' +
				", is_free_ship=" + is_free_ship +
				", only_mermber=" + only_mermber +
				'}';
	}
	/**
	 * In this parameter list end_time comes before start_time, and both are Strings, so swapping
	 * the two arguments still compiles but stores them reversed.
	 */
	public FavorableInfo(int id, String shop_id, String title, String range, String range_memo, String way, BigDecimal filled, String gift_supply_id, BigDecimal gift_money, String gift_supply_title, int is_free_ship, int only_mermber, String gift_supplys, int isexpire, String end_time, String start_time) {
		this.id = id;
		this.shop_id = shop_id;
		this.title = title;
		this.range = range;
		this.range_memo = range_memo;
		this.way = way;
		this.filled = filled;
		this.gift_supply_id = gift_supply_id;
		this.gift_money = gift_money;
		this.gift_supply_title = gift_supply_title;
		this.is_free_ship = is_free_ship;
		this.only_mermber = only_mermber;
		this.gift_supplys = gift_supplys;
		this.isexpire = isexpire;
		this.end_time = end_time;
		this.start_time = start_time;
	}
}
