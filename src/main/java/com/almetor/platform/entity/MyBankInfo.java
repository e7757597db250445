/*
 * Holds one bank card entry (id, bank_name, card_no, cardholder, card_type and bank_icon), all set
 * by the six-argument constructor and changeable through setters.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * Only the six-argument constructor is declared, so Java supplies no no-argument constructor, and
 * code that creates instances empty and fills them by setter cannot build this class.
 */
public class MyBankInfo implements Serializable {
	private int id;
	private String bank_name;
	private String card_no;
	private String cardholder;
	private String card_type;
	private String bank_icon;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getBank_name() {
		return bank_name;
	}

	public void setBank_name(String bank_name) {
		this.bank_name = bank_name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public String getCardholder() {
		return cardholder;
	}

	public void setCardholder(String cardholder) {
		this.cardholder = cardholder;
	}

	public String getCard_type() {
		return card_type;
	}

	public void setCard_type(String card_type) {
		this.card_type = card_type;
	}

	public String getBank_icon() {
		return bank_icon;
	}

	public void setBank_icon(String bank_icon) {
		this.bank_icon = bank_icon;
	}

	public MyBankInfo(int id, String bank_name, String card_no, String cardholder, String card_type, String bank_icon) {
		this.id = id;
		this.bank_name = bank_name;
		this.card_no = card_no;
		this.cardholder = cardholder;
		this.card_type = card_type;
		this.bank_icon = bank_icon;
	}
}
