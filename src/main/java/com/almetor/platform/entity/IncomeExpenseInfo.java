/*
 * Read-only record of one income or expense entry; money is a string, so sums need parsing first.
 */
package com.almetor.platform.entity;

/**
 * 收支记录 (pay/accountDetail.do).
 */
public class IncomeExpenseInfo {

    private String name;
    private int type;//1 收入, 2 支出
    private String money;
    private String date;

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getMoney() {
        return money;
    }

    public String getDate() {
        return date;
    }
}
