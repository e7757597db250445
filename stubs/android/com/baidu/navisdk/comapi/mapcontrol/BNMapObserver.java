// Stand-in for the Baidu navigation SDK's BNMapObserver (com.baidu.navisdk.comapi.mapcontrol):
// told of single taps on the navigation map (see BNMapController).
package com.baidu.navisdk.comapi.mapcontrol;

import android.view.MotionEvent;

public interface BNMapObserver {

    boolean onSingleTapMapObserver(MotionEvent e);
}
