// Stand-in for the WeChat SDK's BaseResp (com.tencent.mm.sdk.modelbase): WeChat's answer to a
// request, errCode 0 meaning success; WeChat is never installed here, so none arrives.
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public int errCode;
}
