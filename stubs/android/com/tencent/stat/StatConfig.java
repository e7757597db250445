// Stand-in for Tencent MTA's StatConfig (com.tencent.stat): settings of the statistics stand-in,
// which reports nothing.
package com.tencent.stat;

public class StatConfig {

    private static boolean debugEnable;

    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
