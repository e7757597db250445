// Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk.modelbase): a request WeChat sends to
// the app; WeChat is never installed here, so none arrives.
package com.tencent.mm.sdk.modelbase;

public class BaseReq {
}
