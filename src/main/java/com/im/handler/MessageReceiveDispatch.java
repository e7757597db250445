package com.im.handler;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.im.IMConfig;
import com.im.Model.MessageModel;
import com.im.db.MessageUserInfoDB;
import com.im.entity.HeaderEntity;
import com.im.entity.MessageReadInfo;
import com.im.entity.MessageUserInfo;
import com.im.onlisten.ChatListen;
import com.im.onlisten.InGetListLinsten;
import com.im.onlisten.IncomingLinsten;
import com.im.onlisten.LinstenManage;
import com.im.ui.IMDialogActivity;
import com.im.view.NotificationUtil;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.model.LoginModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收消息调度
 */

public class MessageReceiveDispatch {

	private static final String TAG = "MessageDispatch";

	/**
	 * Static, so it keeps the Context from the most recent route call.
	 */
	private static Context context2;

	/**
	 * These listeners are static and shared. route checks each one for null, so which listeners
	 * are set decides which branch a message takes.
	 */
	public static ChatListen chatListen;
	public static IncomingLinsten aincomingLinsten;
	public static InGetListLinsten inGetListLinsten;
	public static void setChatListen(ChatListen chatLis) {
		MessageReceiveDispatch.chatListen = chatLis;
	}

	public static void setAincomingLinsten(IncomingLinsten aincomingLinsten) {
		MessageReceiveDispatch.aincomingLinsten = aincomingLinsten;
	}

	public static void setInGetListLinsten(InGetListLinsten inGetListLinsten) {
		MessageReceiveDispatch.inGetListLinsten = inGetListLinsten;
	}



	public MessageReceiveDispatch() {
	}

	/**
	 * Parses one JSON frame and branches on head.type. On a JSONException the frame is logged and
	 * dropped.
	 */
	public void route(String responseStr, Context context) {

		context2 = context;

		JSONObject json = null;
		try {
			json = new JSONObject(responseStr);
			Gson gson = new Gson();
			HeaderEntity head = gson.fromJson(json.getString("head"), HeaderEntity.class);
			switch (head.getType()) {
			/**
			 * 通知处理其他设备业务(多设备抢占)
			 */
			case 4099: {
				Log.d(TAG, "其它设备登录当前账号");
				
				head.toString();
				// Another device has logged in with this account, so the IM session is shut down
				// here.
				LinstenManage.ExitIM(context);
				handler.sendEmptyMessage(201);
				break;
			}
			/**
			 * 消息响应
			 */
			case 4100:
				// 收到消息
				Log.d(TAG, "收到消息");
				// Wakes the screen before the message is parsed or stored.
				wakeUpAndUnlock(context);
				
				MessageUserInfo pson = parsingReadJson(responseStr, context);
				if (pson != null) {
					if (chatListen != null && pson != null) {
						String dt = MessageUserInfoDB.getInstance(context).getDeitel();
						// An empty stored peer becomes "" so that the equals below is never called
						// with null.
						if (TextUtils.isEmpty(dt)) {
							dt = "";
						}
						// The chat screen gets the message only when its current peer is the
						// sender. Otherwise the message is counted as unread and a notification
						// may be shown.
						if (pson.getDeItel().equals(dt)) {
							// Stores the message only if its msgid is not already saved, so a
							// repeated delivery adds no second row.
							boolean isMesgIdExist = MessageUserInfoDB.getInstance(context).isMesgIdExist(IMConfig.getItel(context), pson.getMsgid());
							if (!isMesgIdExist) {
								MessageUserInfoDB.getInstance(context).add(pson);
							}
							chatListen.onReceiveMessage(pson);
						} else {
							// Continues the unread count from the last row for this pair. For
							// example, 3 becomes 4; with no earlier row it starts at 1. The peer's
							// nickname is copied from that row.
							MessageUserInfo lMessageUserInfo = MessageUserInfoDB
									.getInstance(context).getLastUnread(
											pson.getMyItel(), pson.getDeItel());
							if (lMessageUserInfo == null) {
								pson.setUnread(1);
							} else {
								pson.setUnread(lMessageUserInfo.getUnread() + 1);
								pson.setDenickname(lMessageUserInfo
										.getDenickname());
							}
							boolean isMesgIdExist = MessageUserInfoDB
									.getInstance(context).isMesgIdExist(
											IMConfig.getItel(context),
											pson.getMsgid());
							if (!isMesgIdExist) {
								MessageUserInfoDB.getInstance(context).add(
										pson);
							}
							// 1: 对方发来的消息
							if(pson.getType()==1){
								NotificationUtil.getInstance(context).show(
										context, pson.getDeItel(),
										pson.getContent(), pson.getDeItel());
							}
						}

					} else {
						MessageUserInfo lMessageUserInfo = MessageUserInfoDB
								.getInstance(context).getLastUnread(
										pson.getMyItel(), pson.getDeItel());
						if (lMessageUserInfo == null) {
							pson.setUnread(1);
						} else {
							pson.setUnread(lMessageUserInfo.getUnread() + 1);
							pson.setDenickname(lMessageUserInfo.getDenickname());
						}
						boolean isMesgIdExist = MessageUserInfoDB
								.getInstance(context).isMesgIdExist(
										IMConfig.getItel(context),
										pson.getMsgid());
						if (!isMesgIdExist) {
							MessageUserInfoDB.getInstance(context).add(
									pson);
						}
						// Posts code 200 so that outMessage runs on the main thread. With no
						// incoming listener, a notification is shown for messages from the peer
						// instead.
						if (aincomingLinsten != null) {
							handler.sendEmptyMessage(200);
						} else {
							if(pson.getType()==1){
								// 对方发来的消息
								NotificationUtil.getInstance(context).show(
										context, pson.getDeItel(),
										pson.getContent(), pson.getDeItel());
							}
						}

						Log.d(TAG, "IMConfig.CMID_MSG_SEND_REQ://收到消息 ===   null");
					}
				}
				break;

			/**
			 * IM心跳反馈
			 */
			case 65536:
				Log.d(TAG, "IM心跳反馈");
				break;
			/**
			 * IM登录反馈
			 */
			case 1052673:
				Log.d(TAG, "IM登录反馈");
				// After the login acknowledgement, asks for the offline time, starts IM, then
				// posts 202 so that onLoginReq runs on the main thread.
				MessageSendDispatch.sendGetoffTimeMessage(context);
				
				LinstenManage.startIM(context);
				
				handler.sendEmptyMessage(202);
				break;
			/**
			 * IM强制退出反馈
			 */
			case 1052674:
				LinstenManage.ExitIM(context);
				Log.d(TAG, "IM退出反馈");
				break;

			/**
			 * 发送消息成功
			 */
			case 1052676:
				Log.d(TAG, "发送消息的响应");
				JSONObject oj = new JSONObject(responseStr);
				JSONObject oj1 = oj.getJSONObject("head");
				// The head seq matches the seq given to the message when it was sent. Saving the
				// server msgid against that seq is what the 5-second check in MessageSendDispatch
				// looks for.
				long seq = oj1.getLong("seq");
				String account = oj1.getString("account");
				JSONObject oj2 = oj.getJSONObject("body");
				int msgid = oj2.getInt("msgid");
				MessageUserInfoDB.getInstance(context).setSeqmsgId(account, seq, msgid);
				if (chatListen != null) {
					chatListen.onSendBack();
				}
				break;

			case 1052678:
				Log.d(TAG, "");
				break;
			/**
			 * 消息列表拉取响应
			 */
			case 1052681:
				Log.d(TAG, "拉取 消息 列表  返回");
				String res3 = responseStr;
				// Saves the newly pulled rows before the list listener redraws.
				getArraylistMessageUserInfo(res3, context);
				if (inGetListLinsten != null) {
					inGetListLinsten.relist();
				}
				break;
			case 1052682:
				Log.d(TAG, "拉取 我和对方的 消息 列表");
				String res4 = responseStr;
				getArraylistMessageUserInfoItem(res4, context);
				if (chatListen != null) {
					chatListen.onGetMessageMyItelList();
				}
				break;

			default:
				break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Log.d(TAG, "IM数据处理--JSON接收异常");

		}
	}

	/**
	 * Bound to the main looper, so listener callbacks posted from the network thread run on the UI
	 * thread: 200, 202, and 201 (kicked) showing IMDialogActivity.
	 */
	protected static Handler handler = new Handler(Looper.getMainLooper()) {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 200:
				if (aincomingLinsten != null) {
					aincomingLinsten.outMessage();
				}
				break;
			case 202:
				if (chatListen != null) {
					chatListen.onLoginReq();
				}
				break;
			case 201:
				context2.startActivity(new Intent(context2, IMDialogActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
				break;

			default:
				break;

			}

		};
	};

	/**
	 * 唤醒屏幕
	 */
	public static void wakeUpAndUnlock(Context context) {

		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// The keyguard is disabled only when it is not secured by a PIN, pattern or password.
		if (!km.isKeyguardSecure()) {
			KeyguardManager.KeyguardLock kl = km.newKeyguardLock("unLock");
			// 解锁
			kl.disableKeyguard();
		}

		// 获取电源管理器对象
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		// ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired, so the lock is
		// released at once instead of being held.
		PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.SCREEN_DIM_WAKE_LOCK,
				"bright");
		// 点亮屏幕
		wl.acquire();
		// 任务结束后释放
		wl.release();
	}

	/**
	 * Turns the conversation-list response into rows and skips msgids that are already stored.
	 * Rows parsed before a JSONException are still saved after the loop.
	 */
	private static void getArraylistMessageUserInfo(String message, Context context) {
		ArrayList<MessageUserInfo> arrayList = null;
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				JSONObject jbbody = jsonObject.getJSONObject("body");
				JSONArray jsonArray = jbbody.getJSONArray("content");
				if (jsonArray == null) {
					return;
				}
				arrayList = new ArrayList<MessageUserInfo>();
				
				UserInfo userInfo = LoginModel.getLoginUserInfo(context);
				String myimgurl = userInfo.getPhoto_file_name();
				for (int k = 0; k < jsonArray.length(); k++) {
					JSONObject json01 = jsonArray.getJSONObject(k);
					MessageUserInfo messageUserInfo = new MessageUserInfo();
					messageUserInfo.setContent(json01.getString("content"));
					messageUserInfo.setMsgid(Integer.parseInt(json01.getString("msgid")));
					json01.getString("account");
					
					messageUserInfo.setDephotopic(json01.getString("photopic"));

					messageUserInfo.setUnread(json01.getInt("unreadamount"));

					messageUserInfo.setDenickname(json01.getString("nickname"));
					messageUserInfo.setMyphotopic(myimgurl);

					messageUserInfo.setMesType(1);

					String time = json01.getString("time");
					messageUserInfo.setTime(UpTime(time));

					String fromitelnum = json01.getString("fromitelnum");
					// 我的号码.
					
					messageUserInfo.setMyItel(IMConfig.getItel(context));

					String toitelnum = json01.getString("toitelnum");

					// 是我发送到别人的
					if (fromitelnum.equals(IMConfig.getItel(context))) {
						messageUserInfo.setUnread(0);
						messageUserInfo.setDeItel(toitelnum);
						messageUserInfo.setType(2);
					} else {
	
						// 对方发送给我的
						messageUserInfo.setDeItel(fromitelnum);

						boolean peerread = json01.getBoolean("peerread");
						if (peerread) {
							messageUserInfo.setUnread(0);
						} else {
							messageUserInfo.setUnread(1);
						}
						messageUserInfo.setType(1);
					}

					boolean isMesgIdExist = MessageUserInfoDB.getInstance(context)
							.isMesgIdExist(IMConfig.getItel(context), messageUserInfo.getMsgid());
					if (!isMesgIdExist) {
						arrayList.add(messageUserInfo);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			MessageUserInfoDB.getInstance(context).add(arrayList);
		}
	}

	/**
	 * Longer values lose their last three digits and are then read as seconds. For example,
	 * "1500000000123" becomes 1500000000. The result is formatted in the device time zone.
	 */
	private static String UpTime(String time) {
		int length = time.length();
		String s = time;
		if (length > 3) {
			s = time.substring(0, length - 3);
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long longtime = Long.parseLong(s);
		String date = sdf.format(new Date(longtime * 1000L));
		return date;
	}

	/**
	 * Turns the response for one conversation into rows, skipping msgids that are already stored,
	 * in the same way as the conversation list.
	 */
	private static void getArraylistMessageUserInfoItem(String message, Context context) {
		ArrayList<MessageUserInfo> arrayList = null;

		String deitel = "";
		if (!TextUtils.isEmpty(message)) {
			try {
				JSONObject jsonObject = new JSONObject(message);
				JSONObject jbbody = jsonObject.getJSONObject("body");
				JSONArray jsonArray = jbbody.getJSONArray("content");
				if (jsonArray == null) {
					return;
				}
				arrayList = new ArrayList<MessageUserInfo>();
				for (int k = 0; k < jsonArray.length(); k++) {
					JSONObject json01 = jsonArray.getJSONObject(k);
					MessageUserInfo messageUserInfo = new MessageUserInfo();
					messageUserInfo.setContent(json01.getString("content"));
					messageUserInfo.setMsgid(Integer.parseInt(json01.getString("msgid")));

					String fromitelnum = json01.getString("fromitelnum");
					messageUserInfo.setMesType(1);
					messageUserInfo.setMyItel(IMConfig.getItel(context));

					String time = json01.getString("time");
					messageUserInfo.setTime(UpTime(time));

					boolean peerread = json01.getBoolean("peerread");
					if (fromitelnum.equals(IMConfig.getItel(context))) {
						// 自己的
						messageUserInfo.setType(2);
						messageUserInfo.setUnread(0);
						messageUserInfo.setDeItel(json01.getString("toitelnum"));
						if (TextUtils.isEmpty(deitel)) {
							deitel = json01.getString("toitelnum");
						}

					} else {
						messageUserInfo.setType(1);
						messageUserInfo.setDeItel(fromitelnum);
						if (TextUtils.isEmpty(deitel)) {
							deitel = fromitelnum;
						}
						if (peerread) {
							messageUserInfo.setUnread(0);
						} else {
							messageUserInfo.setUnread(1);
						}
					}

					boolean isMesgIdExist = MessageUserInfoDB.getInstance(context)
							.isMesgIdExist(IMConfig.getItel(context), messageUserInfo.getMsgid());
					if (!isMesgIdExist) {
						arrayList.add(messageUserInfo);
					}

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			MessageUserInfoDB.getInstance(context).add(arrayList);
		}
	}

	/**
	 * Returns null for empty input. The time is the local receive time. Unread is 1 only when no
	 * chat listener is set.
	 */
	private static MessageUserInfo parsingReadJson(String message, Context context) {

		MessageUserInfo messageUserInfo = null;

		if (TextUtils.isEmpty(message)) {

		} else {
			MessageReadInfo messageReadInfo = MessageModel.parsingReadJson(message);

			String srcaccount = messageReadInfo.getBody().getSrcaccount();
			String destaccount = messageReadInfo.getBody().getDestaccount();
			String content = messageReadInfo.getBody().getContent();
			int msgid = messageReadInfo.getBody().getMsgid();

			messageUserInfo = new MessageUserInfo();
			messageUserInfo.setMsgid(msgid);


			// srcaccount 是我的号码
			if (srcaccount.equals(IMConfig.getItel(context))) {
				messageUserInfo.setMyItel(IMConfig.getItel(context));
				messageUserInfo.setDeItel(destaccount);
				messageUserInfo.setType(2);
			} else {
				// 接受对方的消息
				messageUserInfo.setType(1);
				messageUserInfo.setDeItel(srcaccount);
				messageUserInfo.setMyItel(IMConfig.getItel(context));
			}

			messageUserInfo.setContent(content);
			messageUserInfo.setMesType(1);
			messageUserInfo.setTime(
					new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			if(chatListen==null){
				messageUserInfo.setUnread(1);
			}else{
				messageUserInfo.setUnread(0);
			}

		}

		return messageUserInfo;
	}

}
