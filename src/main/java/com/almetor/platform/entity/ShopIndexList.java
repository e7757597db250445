/*
 * Gathers the data for one shop's index view in a single holder: a shop id, a ShopBean, camera
 * data as both a list and a single CameraBean, and lists of authorisations, favourable offers and
 * supply items, plus a conn string. It has only the implicit no-argument constructor, so every
 * field starts null except shopId, which starts at 0. All fields are filled through the setters.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

public class ShopIndexList {
    private String conn;
    /**
     * shopId is kept apart from shopBean; nothing here reads one from the other or keeps them in
     * step.
     */
    private int shopId;
    private ShopBean shopBean;
    private ArrayList<CameraList> cameraLists;
    /**
     * cameraLists and cameraBean are independent fields, and setting one does not update the
     * other.
     */
    private CameraBean cameraBean;
    // 店铺授权
    private ArrayList<AuthInfBean> authInfBeanList;
    // 优惠信息
    private ArrayList<FavorableListInfo> favorableList;
    // 供应商品列表
    private ArrayList<SupplyBean> listData;

    /**
     * The lists are stored and returned by reference, so changes made through a returned list show
     * up in this holder.
     */
    public ArrayList<SupplyBean> getListData() {
        return listData;
    }

    public void setListData(ArrayList<SupplyBean> listData) {
        this.listData = listData;
    }

    public ArrayList<FavorableListInfo> getFavorableList() {
        return favorableList;
    }

    public void setFavorableList(ArrayList<FavorableListInfo> favorableList) {
        this.favorableList = favorableList;
    }

    public ArrayList<AuthInfBean> getAuthInfBeanList() {
        return authInfBeanList;
    }

    public void setAuthInfBeanList(ArrayList<AuthInfBean> authInfBeanList) {
        this.authInfBeanList = authInfBeanList;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }

    public String getConn() {
        return conn;
    }

    public void setConn(String conn) {
        this.conn = conn;
    }

    public CameraBean getCameraBean() {
        return cameraBean;
    }

    public void setCameraBean(CameraBean cameraBean) {
        this.cameraBean = cameraBean;
    }

    public ArrayList<CameraList> getCameraLists() {
        return cameraLists;
    }

    public void setCameraLists(ArrayList<CameraList> cameraLists) {
        this.cameraLists = cameraLists;
    }

    public ShopBean getShopBean() {
        return shopBean;
    }

    public void setShopBean(ShopBean shopBean) {
        this.shopBean = shopBean;
    }
}
