// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice): there is no push
// service to bind to, so starting only records that push work was asked for, with which API key,
// and stopping clears it.
package com.baidu.android.pushservice;

import android.content.Context;

public class PushManager {

    private static boolean working;
    private static String apiKey;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        working = true;
    }

    public static void stopWork(Context context) {
        working = false;
        apiKey = null;
    }
}
