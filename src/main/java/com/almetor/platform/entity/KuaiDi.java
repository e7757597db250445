/*
 * One tracking step with a time and a text; time has no setter, so only a parser fills it.
 */
package com.almetor.platform.entity;

/**
 * 物流的一条记录.
 */
public class KuaiDi {

    private String time;
    private String context;

    public String getTime() {
        return time;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }
}
