/*
 * Holds the instant-messaging client's shared settings: message-body markers for images and voice
 * in platform and local forms, the heartbeat interval, socket host, port and on/off switch, and
 * command IDs. Response IDs are the request ID plus 0x100000, e.g. login 0x1001 gives 0x101001.
 * The user's itel number is cached statically after its first lookup from the login model.
 */
package com.im;

import android.content.Context;

import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.LoginModel;

public class IMConfig {
	/**
	 * 消息头
	 */
	public static final String MSG_PIC_HEADER = "[image_platform]";
	public static final String MSG_PIC_LOCAL = "[pic_msg_local]";
	
	
	public static final String voice_platform = "[voice_platform]";
	public static final String voice_local = "[voice_local]";
	
	
	/**
	 * 1000*15 = 15000; not final, so it can be changed at runtime.
	 */
	public static long HEARTBEATTIMER = 1000*15;

	public static final String SOCKET_IP = "testmessage.example";

	/**socket端口号*/
	public static final int SOCKET_PORT = 23432;
	
	/**是否打开socket*/
	public static boolean ISOPENSOCKET = false;
	
	/**itel号码*/
	private static String itel = null;// 用户自己的itel号码
	public static final int CMID_MSG_LOGIN_REQ = 0x1001;// 登录请求
	public static final int CMID_MSG_LOGIN_RSP = 0x1001 + 0x100000;// 登录应答
	public static final int CMID_MSG_LOGOUT_REQ = 0x1002;

	public static final int CMID_MSG_LOGOUT_RSP = 0x1002 + 0x100000;
	public static final int CMID_MSG_DROPUSER_REQ = 0x1003;
	public static final int CMID_MSG_SEND_REQ = 0x1004;
	public static final int CMID_MSG_SEND_RSP = 0x1004 + 0x100000;
	public static final int CMID_MSG_GET_USERSTATUS_REQ = 0x1006;
	public static final int CMID_MSG_GET_USERSTATUS_RSP = 0x1006 + 0x100000;
	
	/**
	 * 获取指定设备及用户状态信息
	 */
	public static final int CMID_GET_SINGLE_REQ = 0x100A;
	public static final int CMID_GET_SINGLE_RSP = 0x100A + 0x100000;
	
	/**
	 * 指定对端已读消息
	 */
	public static final int CMID_SET_READ_REQ = 0x1008;
	/**
	 * 心跳请求
	 */
	public static final int CMID_HEART_BEAT_REQ = 0;
	/**
	 * Its value is 0x10000, not request 0 plus 0x100000.
	 */
	public static final int CMID_HEART_BEAT_RSP = 0x10000;// 心跳应答
	/**
	 * 消息列表获取
	 */
	public static final int CMID_MSG_MESSAGE_LIST_REQ = 0x1009;
	public static final int CMID_MSG_MESSAGE_LIST_RSP = 0x1009 + 0x100000;
	
	/**
	 * 获取联系人状态信息
	 */
	public static final int CMID_CONTACT_GET_RSP = 0x1007 + 0x100000;

	/**
	 * 4,000,000,000 is above the int maximum of 2,147,483,647, so it needs the long type and L
	 * suffix.
	 */
	public static final long MAX_SEQ = 4000000000L;
	
	
	/**
	 * Returns null without caching when nobody is logged in, so a later call retries the lookup.
	 */
	public static String getItel(Context context) {
		if (IMConfig.itel == null) {
			UserInfo loginUserInfo = LoginModel.getLoginUserInfo(context);
			if (loginUserInfo == null) {
				return null;
			} else {
				IMConfig.itel = loginUserInfo.getItel();
			}
		}
		
		return IMConfig.itel;
	}
	
	/**
	 * Passing null clears the cache, so the next getItel reads the login info again.
	 */
	public static void setItel(String itel) {
		IMConfig.itel = itel;
	}
}
