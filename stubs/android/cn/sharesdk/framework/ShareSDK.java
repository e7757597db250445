// Stand-in for ShareSDK's ShareSDK (cn.sharesdk.framework): there are no share platforms to load,
// so initialising does nothing; see OnekeyShare for what is kept.
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

    public static void initSDK(Context context) {
    }
}
