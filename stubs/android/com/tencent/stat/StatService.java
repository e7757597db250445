// Stand-in for Tencent MTA's StatService (com.tencent.stat): page-visit statistics with no
// statistics service behind them; the calls do nothing.
package com.tencent.stat;

import android.content.Context;

public class StatService {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
