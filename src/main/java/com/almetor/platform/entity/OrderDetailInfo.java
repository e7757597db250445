/*
 * Bundles one OrderInfo with its OrderMerchandiseInfo lines and an itel string. Unlike
 * MySelloutOrderInfo it carries no nickname, user_id or photo_path and is not Serializable.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

public class OrderDetailInfo {
    private String itel;
    private OrderInfo order;//订单信息
    private ArrayList<OrderMerchandiseInfo> orderMerchandiseList;//订单下面商品集合信息

    public String getItel() {
        return itel;
    }

    public void setItel(String itel) {
        this.itel = itel;
    }

    public OrderInfo getOrder() {
        return order;
    }

    public void setOrder(OrderInfo order) {
        this.order = order;
    }

    public ArrayList<OrderMerchandiseInfo> getOrderMerchandiseList() {
        return orderMerchandiseList;
    }

    public void setOrderMerchandiseList(ArrayList<OrderMerchandiseInfo> orderMerchandiseList) {
        this.orderMerchandiseList = orderMerchandiseList;
    }

    /**
     * Stores the references as given, so later changes the caller makes to the list show through
     * here.
     */
    public OrderDetailInfo(String itel, OrderInfo order, ArrayList<OrderMerchandiseInfo> orderMerchandiseList) {
        this.itel = itel;
        this.order = order;
        this.orderMerchandiseList = orderMerchandiseList;
    }

    public OrderDetailInfo() {
        super();
    }
}
