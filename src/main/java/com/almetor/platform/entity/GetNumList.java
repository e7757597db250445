/*
 * Pairs a conn string with an ArrayList of NumEntity. getData returns the stored list itself, so
 * changes made to that list are seen by this object.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

public class GetNumList {
	private String conn;
	private ArrayList<NumEntity> data;

	public GetNumList(String conn, ArrayList<NumEntity> data) {
		this.conn = conn;
		this.data = data;
	}

	public GetNumList() {

	}

	public String getConn() {
		return conn;
	}

	public void setConn(String conn) {
		this.conn = conn;
	}

	public ArrayList<NumEntity> getData() {
		return data;
	}

	public void setData(ArrayList<NumEntity> data) {
		this.data = data;
	}
}
