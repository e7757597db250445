/*
 * Holds an int id and an rpt_name string, with an empty constructor and a two-argument one.
 * toString prints both fields and puts rpt_name in quotes.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

public class JuBaoType implements Serializable {
	private int id;
	private String rpt_name;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getRpt_name() {
		return rpt_name;
	}

	public void setRpt_name(String rpt_name) {
		this.rpt_name = rpt_name;
	}

	public JuBaoType(int id, String rpt_name) {
		this.id = id;
		this.rpt_name = rpt_name;
	}

	public JuBaoType(){

	}

	@Override
	public String toString() {
		return "JuBaoType{" +
				"id=" + id +
				", rpt_name='" + rpt_name + '\'' +
				'}';
	}
}
