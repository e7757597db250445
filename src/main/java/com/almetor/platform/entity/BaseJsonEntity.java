/*
 * Carries the common result fields of a server reply with the raw reply text, all settable so a
 * parser or caller can fill them.
 */
package com.almetor.platform.entity;

/**
 * 接口返回的公共字段 {ret, code, msg}, message 为返回的整段 JSON 文本.
 */
public class BaseJsonEntity {

    private String code;
    private String msg;
    /**
     * An int, so a reply without ret reads as 0, the same as an explicit 0.
     */
    private int ret;
    //返回的原文
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
