/*
 * Read-only name and icon of one bank, filled reflectively by a JSON parser since there are no
 * setters.
 */
package com.almetor.platform.entity;

import java.io.Serializable;

/**
 * 银行 (dic/bankList.do 的 bank_list).
 */
public class BankEntity implements Serializable {

    private String name;
    private String icon;

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }
}
