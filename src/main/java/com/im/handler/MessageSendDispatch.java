package com.im.handler;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.im.IMConfig;
import com.im.builder.BuildLogin;
import com.im.builder.BuildLogout;
import com.im.builder.BuildMessage;
import com.im.builder.BuildMyItelMessageListMessage;
import com.im.builder.BuildOfftiomMessage;
import com.im.builder.BuildReanMessage;
import com.im.builder.HeartbeatTimerTask;
import com.im.db.MessageUserInfoDB;
import com.im.entity.MessageUserInfo;
import com.im.manager.MessageManager;
import com.im.onlisten.ChatListen;
import com.im.onlisten.MessageListen;

/**
 * 发送消息调度
 */
public class MessageSendDispatch {
	private static final String TAG = "MessageSendDispatch";




	/**
	 * 发送登录
	 */
	public static final void sendLogin(Context context, String itel) {

		if (TextUtils.isEmpty(itel)) {
			Log.d("MessageSendDispatch", "sendLogin->>itel is null");
		} else {
			Log.d("MessageSendDispatch", itel + " 账号登录");
			IMConfig.setItel( itel);
			BuildLogin buildLogin = new BuildLogin(context);
			String messageContent = buildLogin.merge(buildLogin.buildHeader(), buildLogin.buildBody()).toString();
			MessageManager.getInstance().sendMessage(messageContent);
		}
	}

	/**
	 * 登出
	 */
	public static final void logout(Context context) {
		BuildLogout buildLogout = new BuildLogout(context);
		String logoutInfo = buildLogout.merge(buildLogout.buildHeader(), buildLogout.buildBody()).toString();
		MessageManager.getInstance().sendMessage(logoutInfo);
	}

	/**
	 * 发送心跳
	 */
	public static final void sendHeartbeat(MessageListen listen, Context context) {
		Log.d("MessageSendDispatch", "开始发送心跳");
		HeartbeatTimerTask.getInstance().start(listen, context);
	}

	public static final void shopHeartbeat() {
		HeartbeatTimerTask.getInstance().shop();
	}

	/**
	 * Sends or resends a chat message. Each attempt gets a new seq. With isagain, the stored row
	 * is updated rather than a new one added: it is found by time when it has no earlier seq, and
	 * by the old seq otherwise.
	 */
	public static final void sendMessage(final Context context, String content, String destItel,
			final MessageUserInfo messageUserInfo, final ChatListen chatListen,boolean isagain) {

		final BuildMessage buildMessage = new BuildMessage(context);

		// Reads the old seq before it is overwritten, because a resend needs it to find the stored
		// row.
		final long shereseq = messageUserInfo.getSeq();
		final long seq = buildMessage.getSeqs();

		messageUserInfo.setSeq(seq);

		boolean isopen = MessageManager.getInstance().isOpenSocket();// 检测socket 连接是否正常
		// When the socket is closed, the message is saved as failed (2) and the listener is told.
		// A reconnect is tried only when IMConfig.ISOPENSOCKET is set.
		if (!isopen) {
			// 2: 发送失败
			messageUserInfo.setMesType(2);
			if (isagain) {
				if (shereseq == 0L) {
					MessageUserInfoDB.getInstance(context).setMSgTimeType(IMConfig.getItel(context),
							messageUserInfo.getTime(), 2, seq);
				} else {
					MessageUserInfoDB.getInstance(context).setMSsgType(IMConfig.getItel(context), seq, shereseq,
							2);
				}
			} else {
				MessageUserInfoDB.getInstance(context).add(messageUserInfo);
			}
			if (chatListen != null) {
				chatListen.onSendBack();
			}
			Log.e(TAG, "发送的消息时------》>> 当前用户已经离线 --  准备 重新连接");
			if(IMConfig.ISOPENSOCKET){
				MessageManager.getInstance().initSocket(context,IMConfig.getItel(context));
			}else{
				
				Log.e(TAG, "发送的消息时-->> 用户正常退出");
			}
			

		} else {
			if (isagain) {
				if (shereseq == 0L) {
					MessageUserInfoDB.getInstance(context).setMSgTimeType(IMConfig.getItel(context),
							messageUserInfo.getTime(), messageUserInfo.getMesType(), seq);
				} else {
					MessageUserInfoDB.getInstance(context).setMSsgType(IMConfig.getItel(context), seq, shereseq,
							messageUserInfo.getMesType());
				}
			} else {
				MessageUserInfoDB.getInstance(context).add(messageUserInfo);
			}

			// A Handler made without a Looper binds to the calling thread. This method must
			// therefore run on a thread that has a Looper, or the constructor throws.
			Handler handler = new Handler() {
				public void handleMessage(Message msg) {
					// If the send acknowledgement has not marked this seq as sent within 5
					// seconds, the message is marked failed (2) and the listener is told.
					boolean isOK = MessageUserInfoDB.getInstance(context).isSendOK(IMConfig.getItel(context), seq + "");
					if (!isOK) {
						MessageUserInfoDB.getInstance(context).setMSsgType(IMConfig.getItel(context), seq,
								2);
						if (chatListen != null) {
							chatListen.onSendBack();
						}
					}
				};
			};
			handler.sendEmptyMessageDelayed(0, 5000L);// 发送消息 5秒内没有响应则标记为发送失败
			String messageContent = buildMessage
					.merge(buildMessage.buildHeader(), buildMessage.buildBody(IMConfig.getItel(context), destItel, content))
					.toString();
			MessageManager.getInstance().sendMessage(messageContent);
		}

	}

	/**
	 * 下线时长查询
	 * 
	 */
	public static final void sendGetoffTimeMessage(Context context) {
		BuildOfftiomMessage buildOfftiomMessage = new BuildOfftiomMessage(context);
		String messageContent = buildOfftiomMessage
				.merge(buildOfftiomMessage.buildHeader(), buildOfftiomMessage.buildBody()).toString();
		MessageManager.getInstance().sendMessage(messageContent);
	}
	/**
	 * 设置对方已读
	 * 
	 */
	public static final void setDeAccountRead(Context context,String deaccount) {
		BuildReanMessage buildOfftiomMessage = new BuildReanMessage(context);
		String messageContent = buildOfftiomMessage
				.merge(buildOfftiomMessage.buildHeader(), buildOfftiomMessage.buildBody(deaccount)).toString();
		MessageManager.getInstance().sendMessage(messageContent);
	}

	/**
	 * 最新消息列表查询
	 */
	public static final void getMyItelMessageList(Context context,String deaccount ,int start,int limit) {
		BuildMyItelMessageListMessage buildOfftiomMessage = new BuildMyItelMessageListMessage(context);
		String messageContent = buildOfftiomMessage
				.merge(buildOfftiomMessage.buildHeader(), buildOfftiomMessage.buildBody(deaccount,start+"",limit+"")).toString();
		MessageManager.getInstance().sendMessage(messageContent);
	}



}
