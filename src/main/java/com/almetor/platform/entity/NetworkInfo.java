/*
 * Wraps one NetType fixed at construction, so a newer check yields a new object rather than
 * updating this one.
 */
package com.almetor.platform.entity;

/**
 * 当前网络状态 (由 NetworkUtil.getNetworkInfo 得到).
 */
public class NetworkInfo {

    public enum NetType {
        //无网络
        T_NO_CONN,
        //WIFI
        T_WIFI,
        //手机网络
        T_MOBILE
    }

    private NetType type;

    public NetworkInfo(NetType type) {
        this.type = type;
    }

    public NetType getType() {
        return type;
    }
}
