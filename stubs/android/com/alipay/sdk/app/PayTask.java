// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app): a billing stand-in. No payment can
// be made here, so every pay() answers UNPAID: resultStatus 6001 (the user left the payment).
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo) {
        return "resultStatus={6001};memo={用户中途取消};result={}";
    }
}
