/*
 * Shares most field names with FavorableInfo but uses an int shop_id, double amounts, and an
 * ArrayList of GiftSupplyTitles for the gifts instead of a string. It declares no constructor, so
 * Java supplies only the no-argument one, and every field is set through its setter. Each getter
 * returns the stored value directly, with no conversion.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FavorableListInfo implements Serializable {
	private int id;
	private int shop_id;
	private String title;
	private String range;
	/**
	 * filled and gift_money are doubles, so a value such as 0.1 is held in binary floating point,
	 * and converting to or from FavorableInfo's BigDecimal fields can show small rounding
	 * differences.
	 */
	private double filled;
	private double gift_money;
	private String gift_supply_id;  // 赠品id
	private String way;
	private int is_free_ship;
	private int only_mermber;   // 是否仅限会员
	private int isexpire;   // 是否过期
	private String start_time;
	private String end_time;
	/**
	 * getGift_supplys returns this same list object rather than a copy, so adding to the returned
	 * list changes this entity. The field stays null until setGift_supplys is called.
	 */
	private ArrayList<GiftSupplyTitles> gift_supplys;  // 赠品商品
	public int getId() {
		return id;
	}

	public double getFilled() {
		return filled;
	}

	public void setFilled(double filled) {
		this.filled = filled;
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

	public double getGift_money() {
		return gift_money;
	}

	public void setGift_money(double gift_money) {
		this.gift_money = gift_money;
	}

	public String getGift_supply_id() {
		return gift_supply_id;
	}

	public void setGift_supply_id(String gift_supply_id) {
		this.gift_supply_id = gift_supply_id;
	}

	public String getWay() {
		return way;
	}

	public void setWay(String way) {
		this.way = way;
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

	public int getIsexpire() {
		return isexpire;
	}

	public void setIsexpire(int isexpire) {
		this.isexpire = isexpire;
	}

	public String getStart_time() {
		return start_time;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public ArrayList<GiftSupplyTitles> getGift_supplys() {
		return gift_supplys;
	}

	public void setGift_supplys(ArrayList<GiftSupplyTitles> gift_supplys) {
		this.gift_supplys = gift_supplys;
	}


	/**
	 * gift_supplys is printed through ArrayList's own toString, which calls toString on each
	 * GiftSupplyTitles element.
	 */
	@Override
	public String toString() {
		return "FavorableListInfo{" +
				"id=" + id +
				", shop_id=" + shop_id +
				", title='" + title + '\'' +
				", range='" + range + '\'' +
				", filled='" + filled + '\'' +
				", gift_money=" + gift_money +
				", gift_supply_id='" + gift_supply_id + '\'' +
				", way='" + way + '\'' +
				", is_free_ship=" + is_free_ship +
				", only_mermber=" + only_mermber +
				", isexpire=" + isexpire +
				", start_time='" + start_time + '\'' +
				", end_time='" + end_time + '\'' +
				", gift_supplys=" + gift_supplys +
				'}';
	}
}
