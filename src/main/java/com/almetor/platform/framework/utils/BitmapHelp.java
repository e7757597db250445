/*
 * Lazily creates one shared BitmapUtils instance and hands it out; later calls return it
 * regardless of the context passed.
 */
package com.almetor.platform.framework.utils;

import android.content.Context;

import com.master.mtutils.BitmapUtils;

public class BitmapHelp {

    private BitmapHelp() {
    }

    private static BitmapUtils bitmapUtils;

    public static BitmapUtils getBitmapUtils(Context appContext) {
        if (bitmapUtils == null) {
            bitmapUtils = new BitmapUtils(appContext);
        }
        return bitmapUtils;
    }
}
