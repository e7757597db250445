/*
 * Carries a list of AddressBean items together with a conn string; the constructor and setters
 * store the given references as they are, so the list is shared with the caller and never copied.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

public class AddressList {

    private ArrayList<AddressBean> data;
    private String conn;

    public AddressList(ArrayList<AddressBean> data, String conn) {
        this.data = data;
        this.conn = conn;
    }

    public AddressList() {

    }

    public ArrayList<AddressBean> getData() {
        return data;
    }

    public void setData(ArrayList<AddressBean> data) {
        this.data = data;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }
}
