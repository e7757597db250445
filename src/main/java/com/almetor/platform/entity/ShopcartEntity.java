/*
 * Represents one shop's group in a shopping cart: shop id and title, a checked flag, a showEdit
 * flag and the list of goods entries. The goods list is reachable through two getter/setter pairs
 * that read and write the same field, so a list set through either pair is seen through both. The
 * no-argument constructor leaves the flags false, shop_id at 0 and the list null.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class ShopcartEntity implements Serializable {
    private int shop_id;
    private String shop_title;
    /**
     * The accessors for isChecked are isChecked() and setChecked(), so JavaBeans-style tools see a
     * property named checked, not isChecked.
     */
    private boolean isChecked;// 是否选中
    private boolean showEdit;
    private ArrayList<ShopcartGoodsEntity> shoppingCartMerchandiseList02;

    public int getShop_id() {
        return shop_id;
    }

    public void setShop_id(int shop_id) {
        this.shop_id = shop_id;
    }

    public String getShop_title() {
        return shop_title;
    }

    public void setShop_title(String shop_title) {
        this.shop_title = shop_title;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }

    public boolean isShowEdit() {
        return showEdit;
    }

    public void setShowEdit(boolean showEdit) {
        this.showEdit = showEdit;
    }

    /**
     * Returns the same field as getShoppingCartMerchandiseList02, so the two accessor pairs can be
     * used interchangeably.
     */
    public ArrayList<ShopcartGoodsEntity> getShoppingCartMerchandiseList() {
        return shoppingCartMerchandiseList02;
    }

    public void setShoppingCartMerchandiseList(ArrayList<ShopcartGoodsEntity> shoppingCartMerchandiseList02) {
        this.shoppingCartMerchandiseList02 = shoppingCartMerchandiseList02;
    }

    public ShopcartEntity() {
    }

    public ArrayList<ShopcartGoodsEntity> getShoppingCartMerchandiseList02() {
        return shoppingCartMerchandiseList02;
    }

    public void setShoppingCartMerchandiseList02(ArrayList<ShopcartGoodsEntity> shoppingCartMerchandiseList02) {
        this.shoppingCartMerchandiseList02 = shoppingCartMerchandiseList02;
    }

    /**
     * Stores the list by reference, so later changes to the caller's list are visible through this
     * entity.
     */
    public ShopcartEntity(int shop_id, String shop_title, boolean isChecked, boolean showEdit, ArrayList<ShopcartGoodsEntity> shoppingCartMerchandiseList02) {
        this.shop_id = shop_id;
        this.shop_title = shop_title;
        this.isChecked = isChecked;
        this.showEdit = showEdit;
        this.shoppingCartMerchandiseList02 = shoppingCartMerchandiseList02;
    }
}
