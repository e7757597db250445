/*
 * One feedback category: a numeric type and its display name.
 */
package com.almetor.platform.entity;

/**
 * 意见反馈的类型 (feedback/getType.do).
 */
public class YiJianType {

    private int type;
    private String name;

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }
}
