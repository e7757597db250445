/*
 * Serializable holder for three BigDecimal amounts; its single constructor requires all three, and
 * nothing checks them for null or sign.
 */
package com.almetor.platform.entity;

import java.io.Serializable;
import java.math.BigDecimal;

public class BalanceInfo implements Serializable{

    private BigDecimal remain_money;//账户余额
    private BigDecimal income_money;//收益金额
    private BigDecimal payout_money;//花费金额

    /**
     * There is no no-argument constructor, so every instance starts with whatever three values are
     * passed here.
     */
    public BalanceInfo(BigDecimal remain_money, BigDecimal income_money, BigDecimal payout_money) {
        this.remain_money = remain_money;
        this.income_money = income_money;
        this.payout_money = payout_money;
    }

    /**
     * BigDecimal is immutable, so returning the stored reference cannot let a caller alter the
     * amount in place.
     */
    public BigDecimal getRemain_money() {
        return remain_money;
    }

    public void setRemain_money(BigDecimal remain_money) {
        this.remain_money = remain_money;
    }

    public BigDecimal getIncome_money() {
        return income_money;
    }

    public void setIncome_money(BigDecimal income_money) {
        this.income_money = income_money;
    }

    public BigDecimal getPayout_money() {
        return payout_money;
    }

    public void setPayout_money(BigDecimal payout_money) {
        this.payout_money = payout_money;
    }
}
