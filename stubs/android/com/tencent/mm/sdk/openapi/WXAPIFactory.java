// Stand-in for the WeChat SDK's WXAPIFactory (com.tencent.mm.sdk.openapi): a billing stand-in.
// WeChat is never installed here, so the API it makes reports no WeChat app, no API support, and
// sends no request (sendReq answers false: nothing is paid).
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(PayReq req) {
                return false;
            }

            @Override
            public boolean isWXAppInstalled() {
                return false;
            }

            @Override
            public boolean isWXAppSupportAPI() {
                return false;
            }

            // No WeChat app sends intents here, so there is never a request or answer to hand on.
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
