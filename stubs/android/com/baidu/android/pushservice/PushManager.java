// Stand-in for the Baidu push SDK's PushManager (com.baidu.android.pushservice): there is no push
// cloud to bind to, so starting binds locally: this device gets a push user id and channel id (kept
// for the process) and, as the push service does once binding is done, the app's push receiver is
// told by the ACTION_RECEIVE broadcast (method "bind"; a non-zero error when the API key is missing).
// Stopping clears the working state.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.security.SecureRandom;
import java.util.UUID;

public class PushManager {

    private static boolean working;
    private static String apiKey;
    private static String userId;
    private static String channelId;

    public static void startWork(Context context, int loginType, String apiKey) {
        PushManager.apiKey = apiKey;
        working = true;
        if (userId == null) {
            SecureRandom random = new SecureRandom();
            userId = String.valueOf(Math.abs(random.nextLong() % 1000000000000000000L));
            channelId = String.valueOf(Math.abs(random.nextLong() % 10000000000000000L));
        }
        Intent bind = new Intent(PushMessageReceiver.ACTION_RECEIVE).setPackage(context.getPackageName());
        bind.putExtra("method", "bind");
        bind.putExtra("request_id", UUID.randomUUID().toString());
        if (TextUtils.isEmpty(apiKey)) {
            bind.putExtra("error_code", 1);
        } else {
            bind.putExtra("error_code", 0);
            bind.putExtra("app_id", apiKey);
            bind.putExtra("user_id", userId);
            bind.putExtra("channel_id", channelId);
        }
        context.sendBroadcast(bind);
    }

    public static void stopWork(Context context) {
        working = false;
        apiKey = null;
    }
}
