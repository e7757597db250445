// Stand-in for the Baidu map SDK's SDKInitializer (com.baidu.mapapi): the renderer stand-in has no
// engine, key check or native library to start, so there is nothing to initialise.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
