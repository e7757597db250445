/*
 * Groups a carrier logo, a state text and the list of tracking steps, all settable.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

/**
 * 物流信息 (order/getPostInfo.do).
 */
public class KuaiDiInfo {

    private String logo;
    private String state;
    /**
     * Null until set or parsed, so callers iterating it need a null check.
     */
    private ArrayList<KuaiDi> infos;

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public ArrayList<KuaiDi> getInfos() {
        return infos;
    }

    public void setInfos(ArrayList<KuaiDi> infos) {
        this.infos = infos;
    }
}
