/*
 * Holds one order's header: ids, order numbers, receiver and delivery details, shipping type and
 * fee, money amounts, invoice fields, status, source, memo, time strings, post_name and post_code,
 * and a list of GiftSupplyTitles. It is Serializable and is what MySelloutOrderInfo and
 * OrderDetailInfo carry next to their merchandise lines. Nothing is computed or checked: amounts,
 * status codes and times are kept exactly as set.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;

public class OrderInfo implements Serializable {

    private int id;//"id": 193,
    private int shop_id;//"shop_id": 45,
    private String orderno;//"orderno": "G1617946363",
    private int user_id;//"user_id": 3,
    private String receiver;
    private String ship_address;
    private String phone;
    private int ship_type;//"ship_type": 0,
    /**
     * Money fields use BigDecimal so values such as 0.01 stay exact; test them with compareTo,
     * because equals sees 0.00 and 0 as unequal through their scale.
     */
    private BigDecimal ship_fee;//"ship_fee": 0.01,
    private BigDecimal notpay;//"notpay": 0.00,
    private BigDecimal merchandise_price;//"merchandise_price": 0.00,
    /**
     * notpay, merchandise_price and all_amount are independent fields; nothing here keeps
     * all_amount equal to any sum of the others, so a caller that changes one must update the rest
     * itself.
     */
    private BigDecimal all_amount;//"all_amount": 0.01,
    private String invoice_name;//"invoice_name": null,
    private String invoice_content;//"invoice_content": null,
    /**
     * Times are plain strings that are never parsed here, so their format and time zone depend
     * entirely on what the caller stores.
     */
    private String updatetime;//"updatetime": "2017-01-16 14:50:11",
    private String expiredtime;//过期时间
    /**
     * A bare int code; nothing here limits it to known values.
     */
    private int order_status;//"order_status": 1,
    private String wherefrom;//"wherefrom": "app",
    private String memo;//"memo": "string",
    private String totalorderno;//"totalorderno": "3333332319",
    private String post_name;
    private String post_code;

    public String getPost_name() {
        return post_name;
    }

    public void setPost_name(String post_name) {
        this.post_name = post_name;
    }

    public String getPost_code() {
        return post_code;
    }

    public void setPost_code(String post_code) {
        this.post_code = post_code;
    }

    public String getSendgoodstime() {
        return sendgoodstime;
    }

    public void setSendgoodstime(String sendgoodstime) {
        this.sendgoodstime = sendgoodstime;
    }

    /**
     * Declared below its accessors, which Java allows; it is another unparsed time string like
     * updatetime.
     */
    private String sendgoodstime;//发货时间

    /**
     * When this list is non-empty, each GiftSupplyTitles element must itself be serializable, or
     * writing an OrderInfo fails with NotSerializableException.
     */
    private ArrayList<GiftSupplyTitles> gift_supplys_02;


    public String getExpiredtime() {
        return expiredtime;
    }

    public void setExpiredtime(String expiredtime) {
        this.expiredtime = expiredtime;
    }

    public int getId() {
        return id;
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

    public String getOrderno() {
        return orderno;
    }

    public void setOrderno(String orderno) {
        this.orderno = orderno;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getShip_address() {
        return ship_address;
    }

    public void setShip_address(String ship_address) {
        this.ship_address = ship_address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getShip_type() {
        return ship_type;
    }

    public void setShip_type(int ship_type) {
        this.ship_type = ship_type;
    }

    public BigDecimal getShip_fee() {
        return ship_fee;
    }

    public void setShip_fee(BigDecimal ship_fee) {
        this.ship_fee = ship_fee;
    }

    public BigDecimal getNotpay() {
        return notpay;
    }

    public void setNotpay(BigDecimal notpay) {
        this.notpay = notpay;
    }

    public BigDecimal getMerchandise_price() {
        return merchandise_price;
    }

    public void setMerchandise_price(BigDecimal merchandise_price) {
        this.merchandise_price = merchandise_price;
    }

    public BigDecimal getAll_amount() {
        return all_amount;
    }

    public void setAll_amount(BigDecimal all_amount) {
        this.all_amount = all_amount;
    }

    public String getInvoice_name() {
        return invoice_name;
    }

    public void setInvoice_name(String invoice_name) {
        this.invoice_name = invoice_name;
    }

    public String getInvoice_content() {
        return invoice_content;
    }

    public void setInvoice_content(String invoice_content) {
        this.invoice_content = invoice_content;
    }

    public String getUpdatetime() {
        return updatetime;
    }

    public void setUpdatetime(String updatetime) {
        this.updatetime = updatetime;
    }

    public int getOrder_status() {
        return order_status;
    }

    public void setOrder_status(int order_status) {
        this.order_status = order_status;
    }

    public String getWherefrom() {
        return wherefrom;
    }

    public void setWherefrom(String wherefrom) {
        this.wherefrom = wherefrom;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public String getTotalorderno() {
        return totalorderno;
    }

    public void setTotalorderno(String totalorderno) {
        this.totalorderno = totalorderno;
    }



    /**
     * Each argument is assigned to the field of the same name by position; neighbouring parameters
     * often share a type (receiver, ship_address and phone are Strings, the four amounts are
     * BigDecimals), so a swapped pair still compiles. Being the only declared constructor, it also
     * means Java supplies no no-argument constructor, so nothing can build an OrderInfo without
     * passing all 24 values.
     */
    public OrderInfo(int id, int shop_id, String orderno, int user_id, String receiver, String ship_address, String phone, int ship_type, BigDecimal ship_fee, BigDecimal notpay, BigDecimal merchandise_price, BigDecimal all_amount, String invoice_name, String invoice_content, String updatetime,String expiredtime, int order_status, String wherefrom, String memo, String totalorderno,String post_name,String post_code,String sendgoodstime,ArrayList<GiftSupplyTitles> gift_supplys_02) {

        super();
        this.id = id;
        this.shop_id = shop_id;
        this.orderno = orderno;
        this.user_id = user_id;
        this.receiver = receiver;
        this.ship_address = ship_address;
        this.phone = phone;
        this.ship_type = ship_type;
        this.ship_fee = ship_fee;
        this.notpay = notpay;
        this.merchandise_price = merchandise_price;
        this.all_amount = all_amount;
        this.invoice_name = invoice_name;
        this.invoice_content = invoice_content;
        this.updatetime = updatetime;
        this.expiredtime = expiredtime;
        this.order_status = order_status;
        this.wherefrom = wherefrom;
        this.memo = memo;
        this.totalorderno = totalorderno;
        this.post_name=post_name;
        this.post_code=post_code;
        this.sendgoodstime=sendgoodstime;
        this.gift_supplys_02=gift_supplys_02;
    }

    /**
     * Returns the stored list itself, so changes made through it affect this order.
     */
    public ArrayList<GiftSupplyTitles> getGift_supplys_02() {
        return gift_supplys_02;
    }

    public void setGift_supplys_02(ArrayList<GiftSupplyTitles> gift_supplys_02) {
        this.gift_supplys_02 = gift_supplys_02;
    }
}
