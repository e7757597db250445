/*
 * Static switches for the IM session: exit closes the socket and clears IMConfig.ISOPENSOCKET, and
 * start begins the heartbeat and sets it again.
 */
package com.im.onlisten;

import android.content.Context;

import com.im.IMConfig;
import com.im.handler.MessageSendDispatch;
import com.im.manager.MessageManager;

public class LinstenManage {

	public final static void ExitIM(Context context){
		MessageManager.getInstance().closeSocket();
		IMConfig.ISOPENSOCKET = false;
	}
	public final static void startIM(Context context){
		MessageSendDispatch.sendHeartbeat(MessageManager.getInstance(), context);
		IMConfig.ISOPENSOCKET = true;
	}
}
