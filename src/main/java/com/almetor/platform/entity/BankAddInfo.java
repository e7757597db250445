/*
 * Bundles the five values needed to add a bank card, all fixed at construction and read back
 * through getters.
 */
package com.almetor.platform.entity;

/**
 * 添加银行卡的参数.
 */
public class BankAddInfo {

    /**
     * There are no setters, so changing any value means building a new instance.
     */
    private int user_id;
    private String bank_name;
    private String card_no;
    private String cardholder;
    private String pay_pwd;

    public BankAddInfo(int user_id, String bank_name, String card_no, String cardholder, String pay_pwd) {
        this.user_id = user_id;
        this.bank_name = bank_name;
        this.card_no = card_no;
        this.cardholder = cardholder;
        this.pay_pwd = pay_pwd;
    }

    public int getUser_id() {
        return user_id;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getCard_no() {
        return card_no;
    }

    public String getCardholder() {
        return cardholder;
    }

    public String getPay_pwd() {
        return pay_pwd;
    }
}
