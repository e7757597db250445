// Stand-in for the Baidu navigation SDK's JarUtils (com.baidu.navisdk.util.jar): the SDK's
// resources. They are the app's own here (see com.baidu.navisdk.R), so getResources() answers the
// resources of the activity that inflated an SDK layout last.
package com.baidu.navisdk.util.jar;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class JarUtils {

    private static Resources resources;

    public static View inflate(Activity activity, int layoutId, ViewGroup root) {
        resources = activity.getResources();
        return LayoutInflater.from(activity).inflate(layoutId, root);
    }

    public static Resources getResources() {
        return resources;
    }
}
