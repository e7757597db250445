/*
 * Another list form of a promotion that differs from FavorableListInfo in its value types: filled
 * is a String, gift_money is an int, and the gift list is stored as gift_supplys02. It can be
 * built empty and filled through setters, or built in one call with the fourteen-argument
 * constructor, whose parameters follow the field order. The accessors only read or write one field
 * each and convert nothing.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class FavorableListInfo02 implements Serializable {
	private int id;
	private int shop_id;
	private String title;
	private String range;
	/**
	 * filled is kept as text, so a caller that needs a number must parse it. For example, new
	 * BigDecimal(filled) fails when filled is null or not numeric.
	 */
	private String filled;
	/**
	 * gift_money is an int and holds whole values only, so a fractional amount such as 9.5 cannot
	 * be stored unless the caller first rounds or truncates it.
	 */
	private int gift_money;
	private String gift_supply_id;
	private String way;
	private int is_free_ship;
	private int only_mermber;
	private int isexpire;
	private String start_time;
	private String end_time;
	/**
	 * The field and its accessors carry the 02 suffix, so tools that map by JavaBeans property
	 * name see gift_supplys02, not gift_supplys.
	 */
	private ArrayList<GiftSupplyTitles> gift_supplys02;

	public int getId() {
		return id;
	}

	public String getFilled() {
		return filled;
	}

	public void setFilled(String filled) {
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

	public int getGift_money() {
		return gift_money;
	}

	public void setGift_money(int gift_money) {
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

	public ArrayList<GiftSupplyTitles> getGift_supplys02() {
		return gift_supplys02;
	}

	public void setGift_supplys02(ArrayList<GiftSupplyTitles> gift_supplys02) {
		this.gift_supplys02 = gift_supplys02;
	}
	public FavorableListInfo02(){

	}

	/**
	 * Here start_time comes before end_time, the opposite of FavorableInfo's longer constructor,
	 * and both are Strings, so swapping them compiles without any warning.
	 */
	public FavorableListInfo02(int id, int shop_id, String title, String range, String filled, int gift_money, String gift_supply_id, String way, int is_free_ship, int only_mermber, int isexpire, String start_time, String end_time, ArrayList<GiftSupplyTitles> gift_supplys02) {
		this.id = id;
		this.shop_id = shop_id;
		this.title = title;
		this.range = range;
		this.filled = filled;
		this.gift_money = gift_money;
		this.gift_supply_id = gift_supply_id;
		this.way = way;
		this.is_free_ship = is_free_ship;
		this.only_mermber = only_mermber;
		this.isexpire = isexpire;
		this.start_time = start_time;
		this.end_time = end_time;
		this.gift_supplys02 = gift_supplys02;
	}
}
