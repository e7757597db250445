/*
 * Immutable response envelope: every field is set once in the constructor and has no setter, so
 * one instance can be passed around and read anywhere without copying.
 */
package com.almetor.platform.entity;

/**
 * 接口返回的外层: {ret, code, msg, data}; data 是原样的 JSON 文本.
 */
public class ResultInfo {

    private int ret;
    private String code;
    private String msg;
    private String data;

    public ResultInfo(int ret, String code, String msg, String data) {
        this.ret = ret;
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getRet() {
        return ret;
    }

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
