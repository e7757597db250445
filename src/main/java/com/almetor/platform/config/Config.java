/*
 * Holds app-wide constants: two debug flags, the cookie tag key and the WeChat app id.
 */
package com.almetor.platform.config;

public class Config {

    public static final boolean ISDEBUG = false;
    public static final boolean DEBUGER = true;

    public static final String COOKIE_TAG = "cookie_tag";

    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; //微信的APP_ID
}
