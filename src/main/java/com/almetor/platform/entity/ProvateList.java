/*
 * Carries ShopTypeEntity items in shopTypeList, ProvideBean items in provideList and a conn string
 * as one result object; the list references are stored exactly as passed.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

/**
 * 店铺获取到的所有信息封装
 */
public class ProvateList {

    private ArrayList<ShopTypeEntity> shopTypeList; //父级分类集合
    private ArrayList<ProvideBean> provideList; //供应获取集合
    private String conn;

    /**
     * Leaves both lists null, not empty, until set.
     */
    public ProvateList(){
        super();
    }

    public ProvateList(ArrayList<ShopTypeEntity> shopTypeList, ArrayList<ProvideBean> provideList, String conn) {
        super();
        this.shopTypeList = shopTypeList;
        this.provideList = provideList;
        this.conn = conn;
    }

    public ArrayList<ShopTypeEntity> getShopTypeList() {
        return shopTypeList;
    }

    public void setShopTypeList(ArrayList<ShopTypeEntity> shopTypeList) {
        this.shopTypeList = shopTypeList;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public ArrayList<ProvideBean> getProvideList() {
        return provideList;
    }

    public void setProvideList(ArrayList<ProvideBean> provideList) {
        this.provideList = provideList;
    }

    /**
     * Prints both lists through their own toString but leaves conn out, so two instances differing
     * only in conn log identically.
     */
    @Override
    public String toString() {
        return "ProvateList{" +
                "shopTypeList=" + shopTypeList +
                ", provideList=" + provideList +
                '}';
    }
}
