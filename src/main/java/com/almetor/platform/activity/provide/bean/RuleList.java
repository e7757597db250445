/*
 * Holds one rule-list record as a serializable bean: an id, a supply_id, a count in nums, a price
 * and a promotions amount as BigDecimal, a creation time kept as text, a list of Rules and a
 * rulesStr string. The full constructor copies each argument into its field, the no-argument
 * constructor leaves them at defaults, and each getter and setter reads or writes one field
 * without checks.
 */
package com.almetor.platform.activity.provide.bean;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class RuleList implements Serializable{
	private int id;
	private int supply_id;
	private long nums;
	private BigDecimal price;
	private BigDecimal promotions;
	private String createtime;
	/**
	 * Stored by reference: the constructor and setArrayListRules keep the caller's list object, so
	 * later changes to that list show through getArrayListRules.
	 */
	private ArrayList<Rules> arrayListRules;
	private String rulesStr;
	
	
	
	public RuleList(int id, int supply_id, long nums, BigDecimal price, BigDecimal promotions, String createtime, ArrayList<Rules> arrayListRules, String rulesStr) {
		super();
		this.id = id;
		this.supply_id = supply_id;
		this.nums = nums;
		this.price = price;
		this.promotions = promotions;
		this.createtime = createtime;
		this.arrayListRules = arrayListRules;
		this.rulesStr = rulesStr;
	}



	public String getRulesStr() {
		return rulesStr;
	}



	public void setRulesStr(String rulesStr) {
		this.rulesStr = rulesStr;
	}



	public ArrayList<Rules> getArrayListRules() {
		return arrayListRules;
	}



	public void setArrayListRules(ArrayList<Rules> arrayListRules) {
		this.arrayListRules = arrayListRules;
	}



	/**
	 * Leaves id, supply_id and nums at zero and the object fields null until setters fill them.
	 */
	public RuleList() {
		super();
	}



	public int getId() {
		return id;
	}



	public void setId(int id) {
		this.id = id;
	}



	public int getSupply_id() {
		return supply_id;
	}



	public void setSupply_id(int supply_id) {
		this.supply_id = supply_id;
	}



	public long getNums() {
		return nums;
	}



	public void setNums(long nums) {
		this.nums = nums;
	}



	public BigDecimal getPrice() {
		return price;
	}



	public void setPrice(BigDecimal price) {
		this.price = price;
	}



	public BigDecimal getPromotions() {
		return promotions;
	}



	public void setPromotions(BigDecimal promotions) {
		this.promotions = promotions;
	}



	public String getCreatetime() {
		return createtime;
	}



	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	

}
