/*
 * Plain mutable holder: every field has a getter and a setter and starts null, so a reader sees
 * null for anything that has not been set yet.
 */
package com.almetor.platform.entity;

import java.util.ArrayList;

/**
 * 服务认证接口的结果 (不是 Gson, 由 ServiceCertificationModel 填写).
 */
public class ServiceCertificationList {

    private String results;
    private String imgUrl;
    private String bzj;//保证金
    /**
     * No list is created here, so check for null before iterating; the getter returns the stored
     * list itself, so changes made through it show up in this object.
     */
    private ArrayList<AuthInfBean> authInfBeans;
    private Agreement agreement;

    public String getResults() {
        return results;
    }

    public void setResults(String results) {
        this.results = results;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getBzj() {
        return bzj;
    }

    public void setBzj(String bzj) {
        this.bzj = bzj;
    }

    public ArrayList<AuthInfBean> getAuthInfBeans() {
        return authInfBeans;
    }

    public void setAuthInfBeans(ArrayList<AuthInfBean> authInfBeans) {
        this.authInfBeans = authInfBeans;
    }

    public Agreement getAgreement() {
        return agreement;
    }

    public void setAgreement(Agreement agreement) {
        this.agreement = agreement;
    }
}
