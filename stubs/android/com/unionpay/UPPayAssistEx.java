// Stand-in for UnionPay's UPPayAssistEx (com.unionpay): a billing stand-in. The UnionPay payment
// plugin is never present here, so startPay answers UNPAID with -1 (plugin not installed) and
// installUPPayPlugin has nothing to install.
package com.unionpay;

import android.content.Context;

public class UPPayAssistEx {

    private static final int PLUGIN_NOT_INSTALLED = -1;

    public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
        return PLUGIN_NOT_INSTALLED;
    }

    public static void installUPPayPlugin(Context context) {
    }
}
