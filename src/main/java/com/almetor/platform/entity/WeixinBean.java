/*
 * Read-only parameters for one in-app payment request, except packageStr, the only field a caller
 * can set.
 */
package com.almetor.platform.entity;

/**
 * 微信支付参数 (pay/pay.do, third_party_type=4).
 */
public class WeixinBean {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String noncestr;
    private String timestamp;
    private String sign;
    /**
     * Its name differs from the JSON key, so a fill by field name leaves it null; setPackageStr
     * must run before the bean is used.
     */
    private String packageStr;//JSON 的 package (关键字), 手工设置

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getPackageStr() {
        return packageStr;
    }

    public void setPackageStr(String packageStr) {
        this.packageStr = packageStr;
    }
}
