// Stand-in for the WeChat SDK's PayReq (com.tencent.mm.sdk.modelpay): the fields of a WeChat
// payment request, sent through the IWXAPI stand-in (which never pays).
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
