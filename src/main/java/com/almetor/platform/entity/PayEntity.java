/*
 * Carries one set of payment parameters as received: flat string fields, an exact total_fee and an
 * optional nested WeixinBean. Callers read everything through getters; only body and weixinBean
 * can be replaced afterwards, and nothing in the class recomputes sign when they are.
 */
package com.almetor.platform.entity;

import java.math.BigDecimal;

/**
 * 支付参数 (pay/pay.do 的 data, 由服务器签名).
 */
public class PayEntity {

    private String partner;
    private String seller_id;
    private String out_trade_no;
    private String subject;
    private String body;
    /**
     * BigDecimal keeps the amount exact; compare amounts with compareTo, because equals also
     * checks scale, so 1.0 and 1.00 are not equal.
     */
    private BigDecimal total_fee;
    private String notify_url;
    private String service;
    private String payment_type;
    private String _input_charset;
    private String it_b_pay;
    private String sign;
    private String sign_type;
    /**
     * Null until something sets it; it is the only nested object, kept apart from the flat fields.
     */
    private WeixinBean weixinBean;

    public String getPartner() {
        return partner;
    }

    public String getSeller_id() {
        return seller_id;
    }

    public String getOut_trade_no() {
        return out_trade_no;
    }

    public String getSubject() {
        return subject;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public BigDecimal getTotal_fee() {
        return total_fee;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getService() {
        return service;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public String get_input_charset() {
        return _input_charset;
    }

    public String getIt_b_pay() {
        return it_b_pay;
    }

    public String getSign() {
        return sign;
    }

    public String getSign_type() {
        return sign_type;
    }

    public WeixinBean getWeixinBean() {
        return weixinBean;
    }

    public void setWeixinBean(WeixinBean weixinBean) {
        this.weixinBean = weixinBean;
    }
}
