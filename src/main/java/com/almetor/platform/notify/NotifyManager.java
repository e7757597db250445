/*
 * Posts a system notification built from a JSON message, through one eagerly created shared
 * instance. setContext must be called first, because until then notify does nothing. Each
 * notification takes the next value of the shared counter Constant.notify_id, so successive
 * notifications get distinct ids and do not replace one another.
 */
package com.almetor.platform.notify;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.almetor.platform.R;
import com.almetor.platform.framework.push.Constant;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 通知类
 */
public class NotifyManager {

    private static NotifyManager ourInstance = new NotifyManager();
    private Context context;

    public void setContext(Context context) {
        this.context = context;
    }

    public void notify(String msg) {
        if (context != null) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification n = new Notification(R.drawable.ic_launcher, "新消息!", System.currentTimeMillis());
            n.flags = Notification.FLAG_AUTO_CANCEL;
            n.defaults = Notification.DEFAULT_SOUND;
            // If msg is not JSON or lacks title or description, the error is printed and the
            // notification is still posted, without event info.
            try {
                JSONObject jsonObject = new JSONObject(msg);
                n.setLatestEventInfo(context, jsonObject.getString("title"), jsonObject.getString("description"), null);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            nm.notify(++Constant.notify_id, n);
        }
    }

    public static NotifyManager getInstance() {
        return ourInstance;
    }

    private NotifyManager() {
    }

}
