// Stand-in for ShareSDK's OnekeyShare (cn.sharesdk.onekeyshare): no share panel or platform exists
// here. It keeps what it is asked to share under the setters' names ("title", "titleUrl", "text",
// "imageUrl", "url", "comment", "site", "siteUrl", "silent", "dialogMode", "disableSSO",
// "notificationIcon", "notificationTitle", "customerLogo", "customerLabel", "customerListener")
// and show() publishes them as lastShared.
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

public class OnekeyShare {

    /** What the last show() was asked to share, or null before any. */
    public static HashMap<String, Object> lastShared;

    private final HashMap<String, Object> params = new HashMap<String, Object>();

    public void setCustomerLogo(Bitmap enableLogo, Bitmap disableLogo, String label,
            View.OnClickListener listener) {
        params.put("customerLogo", enableLogo);
        params.put("customerLabel", label);
        params.put("customerListener", listener);
    }

    public void setSilent(boolean silent) {
        params.put("silent", silent);
    }

    public void setDialogMode() {
        params.put("dialogMode", true);
    }

    public void disableSSOWhenAuthorize() {
        params.put("disableSSO", true);
    }

    public void setNotification(int icon, String title) {
        params.put("notificationIcon", icon);
        params.put("notificationTitle", title);
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void show(Context context) {
        lastShared = new HashMap<String, Object>(params);
    }
}
