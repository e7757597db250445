/*
 * Runs a one-to-one chat screen with the peer whose id arrives in the "destItel" intent extra. It
 * loads stored history for this pair from the local message database into arrayList, shows it
 * through ChatAdapter, and appends received and outgoing text, picture and voice messages to that
 * same list. Outgoing media is saved first with a "[pic_msg_local]" or "[voice_local]" prefix and
 * mesType 3, then uploaded; on success the stored content is rewritten to a "[image_platform]" or
 * "[voice_platform]" form and sent, and on failure mesType becomes 2. Background threads and
 * network callbacks reach the UI through the handler, whose codes refresh the list, resend text
 * (202) or re-upload media (203). Voice input is a press-and-hold gesture on tv_spk, where sliding
 * up more than 100 pixels cancels sending.
 */
package com.im.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.im.IMConfig;
import com.im.adapter.ChatAdapter;
import com.im.db.MessageUserInfoDB;
import com.im.entity.MessageUserInfo;
import com.im.handler.MessageReceiveDispatch;
import com.im.handler.MessageSendDispatch;
import com.im.onlisten.ChatListen;
import com.im.onlisten.MediaStop;
import com.im.util.AudioRecorder;
import com.im.view.DropdownListView;
import com.im.view.NotificationUtil;
import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.BaseJsonEntity;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.framework.utils.FileUtils;
import com.almetor.platform.model.FileModel;
import com.almetor.platform.model.base.JSON_ParseUtil;
import com.almetor.platform.util.GetPictureBack;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.L;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.image.ImageUploadGetUrl;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 聊天页面--私聊
 */
public class ChatActivity extends Activity implements View.OnClickListener, ChatListen,
		GetPictureBack ,View.OnTouchListener {
	private EditText message_content_edit;
	/**
	 * Messages bound to the adapter, with new items appended at the end; handlers, listener
	 * callbacks and upload callbacks all change it, and each change is followed by REFRESH or
	 * notifyDataSetChanged so the view matches.
	 */
	private ArrayList<MessageUserInfo> arrayList;

	private ImageUploadGetUrl imageUploadGetUrl;
	/**
	 * Peer id from the intent; every database query and send is scoped by it together with
	 * IMConfig.getItel.
	 */
	private String destItel;

	private ChatAdapter chatAdapter;

	/**
	 * Paging offset and page size for getMyItelMessageList; pull-down refresh sets start to the
	 * current list size, so with 10 messages shown it asks for 10 more from offset 10.
	 */
	private int start = 0;
	private int limit = 10;

	/**
	 * 1 while the picture panel re_img is visible, 0 otherwise; setShowPice toggles it and typing
	 * or touching the list resets it to 0.
	 */
	private int showtype;

	private TextView tv_spk;
	private RelativeLayout re_img;
	private TextView message_send_btn;

	/**
	 * Created without a Looper argument, so it runs on the thread that builds the activity, the UI
	 * thread; the amplitude poller and the refresh thread reach the views only through it.
	 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebinds the adapter and jumps to the last item so the newest message is visible.
			case REFRESH:
				chatAdapter.refresh(arrayList);
				dropdownListView.setSelection(arrayList.size() - 1);
				isoneStart = false;
				dropdownListView.refreshDrawableState();
				break;
			// Rebinds without scrolling, so the position holds after older pages load, and closes
			// the pull-down header.
			case REFRESH_DATE:
				chatAdapter.refresh(arrayList);
				dropdownListView.onRefreshCompleteHeader();
				break;
			case 202:
				// 重新发送文字消息
				MessageUserInfo messageUserInfo = (MessageUserInfo) msg.obj;
				sendStrMSG(messageUserInfo.getContent(), messageUserInfo);
				break;
			case IMG_LOAD:
				// msg.obj is the local image path from getBack; the entry is listed and stored
				// before the upload starts so it shows at once as pending.
				String uploadImgurl = (String) msg.obj;
				File file = new File(uploadImgurl);
				if (file == null) {
					L.i(ChatActivity.this, "文件上传失败，请重新上传！");
					return;
				}
				MessageUserInfo messageUserInfo3 = new MessageUserInfo();
				String localurl = "[pic_msg_local]" + uploadImgurl;
				messageUserInfo3.setContent(localurl);
				messageUserInfo3.setDeItel(destItel);
				messageUserInfo3.setMesType(3);
				messageUserInfo3.setMyItel(IMConfig.getItel(ChatActivity.this));
				// The stored row is later found by myItel plus this second-resolution time string
				// in setMSgTimeType and setMSgContent.
				SimpleDateFormat formatter = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date();
				String time = formatter.format(curDate);
				messageUserInfo3.setTime(time);
				messageUserInfo3.setType(2);
				messageUserInfo3.setUnread(0);
				arrayList.add(messageUserInfo3);
				handler.sendEmptyMessage(REFRESH);
				message_content_edit.setText("");
				MessageUserInfoDB.getInstance(ChatActivity.this).add(
						messageUserInfo3);
				filetype=0;
				uploadFile(file, null, filetype, messageUserInfo3,false);
				break;
			case 203:
				// 重新上传文件（arg1: 图片0语音1）
				MessageUserInfo messageUserInfo4 = (MessageUserInfo) msg.obj;
				messageUserInfo4.setMesType(3);
				MessageUserInfoDB
						.getInstance(ChatActivity.this)
						.setMSgTimeType(messageUserInfo4.getMyItel(),
								messageUserInfo4.getTime(),
								3);
				// Removing and re-adding moves the retried entry to the bottom of the list.
				arrayList.remove(messageUserInfo4);
				arrayList.add(messageUserInfo4);
				chatAdapter.notifyDataSetChanged();
				
				if (msg.arg1 == 0) {
					String imgurl = messageUserInfo4.getContent();
					String imgurl2 = getIMgURl(imgurl);
					imgurl2=imgurl2.replace("file://", "");
					File file2 = new File(imgurl2);
					uploadFile(file2, null, msg.arg1, messageUserInfo4,true);

				}else {
					// Voice content is "[voice_local]<path>time<length>"; the text between the
					// first "]" and the first "time" is the path, so "[voice_local]/v/atime5"
					// gives "/v/a" and getvoicetime gives "5".
					String temstr=messageUserInfo4.getContent();
					temstr=temstr.substring(temstr.indexOf("]")+1, temstr.indexOf("time"));		
					
					uploadFile(new File(temstr), getvoicetime(messageUserInfo4.getContent()), msg.arg1, messageUserInfo4,true);
				}
				break;
			case 201:
				// Posted by mUpdateMicStatusTimer about every 150 ms while recording.
				setDialogImage();
				break;
			default:

				break;
			}
		}
	};
	 /**
	  * True for keyboard text input, false for hold-to-talk mode.
	  */
	 private boolean isspeak=true;
	/**
	 * Text mode shows the edit row and keyboard and picks send or add by the current text; voice
	 * mode hides both and always shows the add button beside tv_spk.
	 */
	private void setspeaktype() {
		if (isspeak) {
			showkey(true);
			message_jianpan.setVisibility(View.GONE);
			message_yuyin.setVisibility(View.VISIBLE);
			input_ll.setVisibility(View.VISIBLE);
			tv_spk.setVisibility(View.GONE);
			showsendbtn();
		}else {
			showkey(false);
			message_send_btn.setVisibility(View.GONE);
			message_add_btn.setVisibility(View.VISIBLE);
			message_jianpan.setVisibility(View.VISIBLE);
			message_yuyin.setVisibility(View.GONE);
			input_ll.setVisibility(View.GONE);
			tv_spk.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Without a destItel the activity finishes; otherwise it binds the database to this peer,
	 * registers as the receive listener, marks the pair read locally and through
	 * MessageSendDispatch, then builds the views.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		VersionActivityManager.getInstance().addActivity(this);
		arrayList = new ArrayList<MessageUserInfo>();
		message_send_btn = (TextView) findViewById(R.id.message_send_btn);
		// Clears all notifications when the chat opens.
		NotificationUtil.getInstance(this).cancelAll();
		Intent intent = getIntent();
		destItel = intent.getStringExtra("destItel");
		if (TextUtils.isEmpty(destItel)) {
			T.s(ChatActivity.this, "对方未开通itel号码");
			finish();
		} else {
			MessageUserInfoDB.getInstance(ChatActivity.this).setDeitel(destItel);
			TitleView titleView = new TitleView(this);
			titleView.getTitleContentTV().setText("与" + destItel + "聊天");
			// Cleared again in onDestroy so no callbacks reach a destroyed activity.
			MessageReceiveDispatch.setChatListen(this);
			MessageUserInfoDB.getInstance(ChatActivity.this)
					.setItelMessageunreadAll(IMConfig.getItel(this), destItel);
			MessageUserInfoDB.getInstance(ChatActivity.this).setMSgwd(IMConfig.getItel(this), destItel);
			MessageSendDispatch.setDeAccountRead(ChatActivity.this, destItel);
			// init must run first because setOnClickListener uses message_content_edit, which init
			// assigns.
			init();
			setOnClickListener();
		}
	}
	private ImageView message_jianpan,message_yuyin,message_add_btn;
	private LinearLayout input_ll;
	/**
	 * Binds the views and adapter, shows local history, requests the first server page of limit
	 * items from offset start, and wires typing, list touch, pull-down and recording gestures.
	 */
	private void init() {
		message_jianpan=(ImageView) findViewById(R.id.message_jianpan);
		 message_yuyin=(ImageView) findViewById(R.id.message_yuyin);
		 message_add_btn=(ImageView) findViewById(R.id.message_add_btn);
		
		 message_jianpan.setOnClickListener(this);
		 message_yuyin.setOnClickListener(this);
		 input_ll=(LinearLayout) findViewById(R.id.input_ll);
	 
		tv_spk = (TextView) findViewById(R.id.tv_spk);
		re_img = (RelativeLayout) findViewById(R.id.re_img);
	
		dropdownListView = (DropdownListView) findViewById(R.id.message_chat_listview);
		dropdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				showtype = 0;				
				re_img.setVisibility(View.GONE);
				showkey(false);
			}
		});
		// The adapter receives this handler, so it can post message codes to it.
		chatAdapter = new ChatAdapter(ChatActivity.this, handler);
		dropdownListView.setAdapter(chatAdapter);
	
		setItelImg(destItel);
		refreshData();
		MessageSendDispatch.getMyItelMessageList(ChatActivity.this, destItel,
				start, limit);

		message_content_edit = (EditText) findViewById(R.id.message_content_edit);
		message_content_edit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

				// Typing closes the picture panel and switches between the send and add buttons.
				if (showtype == 1) {
					showtype = 0;					
					re_img.setVisibility(View.GONE);
				}  
				showsendbtn();

			}

		});
		dropdownListView.setOnViewDown(new DropdownListView.OnViewDown() {

			@Override
			public void ondown() {
				// A touch on the list closes the picture panel and the keyboard.
				if (showtype == 1) {
					showtype = 0;
					re_img.setVisibility(View.GONE);
				}
				showkey(false);
			}
		});
		dropdownListView.setOnRefreshListenerHead(new DropdownListView.OnRefreshListenerHeader() {

			@Override
			public void onRefresh() {
				// Sleeps one second off the UI thread, then posts back; REFRESH_DATE is sent right
				// after the request, so the list rebinds to whatever arrayList holds at that
				// moment.
				new Thread() {
					@Override
					public void run() {
						try {
							sleep(1000);
							handler.post(new Runnable() {
								@Override
								public void run() {
									// The offset is the count of messages already shown, so the
									// next page continues after them.
									start = arrayList.size();
									MessageSendDispatch.getMyItelMessageList(
											ChatActivity.this, destItel, start, limit);
									handler.sendEmptyMessage(REFRESH_DATE);
								}
							});
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}.start();
			}
		});
		// Touches on the speak button drive recording through onTouch.
		tv_spk.setOnTouchListener(this);
	}

	/**
	 * Replaces the in-memory list with the database rows for this pair and rebinds; entries still
	 * uploading stay visible because they were stored before their upload began.
	 */
	private void refreshData() {
		if (arrayList != null) {
			arrayList.clear();
		} else {
			arrayList = new ArrayList<MessageUserInfo>();
		}
		ArrayList<MessageUserInfo> arrayListDate = MessageUserInfoDB
				.getInstance(ChatActivity.this).getMyItelList(
						IMConfig.getItel(this), destItel);
		arrayList.addAll(arrayListDate);
		handler.sendEmptyMessage(REFRESH);
	}
	/**
	 * 设置点击监听
	 */
	private void setOnClickListener() {
		findViewById(R.id.message_send_btn).setOnClickListener(this);
		findViewById(R.id.message_add_btn).setOnClickListener(this);
		findViewById(R.id.tv_paizhao).setOnClickListener(this);
		findViewById(R.id.tv_xiangce).setOnClickListener(this);
		message_content_edit.setOnClickListener(this);
	}
	/**
	 * 发送消息--文字消息
	 */
	private void sendStrMSG(String contentstr, MessageUserInfo oldmessage) {
		MessageUserInfo messageUserInfo = new MessageUserInfo();
		boolean isagain = false;
		if (oldmessage != null) {
			messageUserInfo.setSeq(oldmessage.getSeq());
			isagain = true;
			arrayList.remove(oldmessage);
		}
		messageUserInfo.setContent(contentstr);
		messageUserInfo.setDeItel(destItel);
		messageUserInfo.setMesType(3);
		messageUserInfo.setMyItel(IMConfig.getItel(this));
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		Date curDate = new Date();
		String time = formatter.format(curDate);
		messageUserInfo.setTime(time);
		messageUserInfo.setType(2);
		messageUserInfo.setUnread(0);
		arrayList.add(messageUserInfo);
		handler.sendEmptyMessage(REFRESH);
		MessageSendDispatch.sendMessage(this, contentstr, destItel,
				messageUserInfo, this, isagain);
	}

	@Override
	public void onClick(View v) {	
		
		// Dispatches the mode toggles, the edit box, the add, send, camera and album buttons.
		switch (v.getId()) {
		case R.id.message_jianpan:			
			isspeak=true;
			setspeaktype();
			break;
		case R.id.message_yuyin:			
			isspeak=false;
			setspeaktype();
			break;
		case R.id.message_content_edit:			
			// Scrolls to the newest message when the edit box is tapped.
			dropdownListView.setSelection(arrayList.size() - 1);
			break;
		case R.id.message_add_btn:
			setShowPice();
			
			break;
		case R.id.message_send_btn:
			// TextUtils.isEmpty only rejects null or zero length, so text of spaces alone is still
			// sent.
			String contentstr = message_content_edit.getText().toString();
			if (TextUtils.isEmpty(contentstr)) {
				T.s(this, "消息不能够为空");
				return;			
			}
			// The box is cleared before sending, so afterTextChanged swaps the send button back to
			// the add button.
			message_content_edit.setText("");
			InputMethodUtil.hideInputMethod(this, message_content_edit);			
			sendStrMSG(contentstr, null);
			break;		
		case R.id.tv_paizhao:
			dropdownListView.setSelection(arrayList.size() - 1);
			// A new ImageUploadGetUrl is kept in the field so onActivityResult can hand the camera
			// or album result to it.
			imageUploadGetUrl = new ImageUploadGetUrl(ChatActivity.this);
			imageUploadGetUrl.showCameraAction(this);
			
			break;
		case R.id.tv_xiangce:
			dropdownListView.setSelection(arrayList.size() - 1);
			imageUploadGetUrl = new ImageUploadGetUrl(ChatActivity.this);
			imageUploadGetUrl.showSelectAction(this);
		
			break;

		default:
			break;
		}
	}
	 
	/**
	 * true focuses the edit box and calls toggleSoftInput, which flips the keyboard's current
	 * state; false hides it for this window without forcing.
	 */
	private void showkey(boolean ishow) {		
		if (ishow) {
			message_content_edit.requestFocus();
			InputMethodManager imm = (InputMethodManager) message_content_edit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			  imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);      
		} else {
			InputMethodManager imm = (InputMethodManager)getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);  		
			imm.hideSoftInputFromWindow(message_content_edit.getApplicationWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);//不强制隐藏键盘
		}
	}

 
	/**
	 * 
	 * 设置显示图片
	 */
	private void setShowPice() {
		showkey(false);
		if (showtype == 0) {
			showtype = 1;			
			re_img.setVisibility(View.VISIBLE);
		} else {
			showtype = 0;			
			re_img.setVisibility(View.GONE);
		}

	}
	/**
	 * 显示发送press发送按钮
	 */
	private void showsendbtn() {
		String contentstr = message_content_edit.getText().toString();
		if (TextUtils.isEmpty(contentstr)) {
			message_send_btn.setVisibility(View.GONE);
			message_add_btn.setVisibility(View.VISIBLE);
		} else {

			message_send_btn.setVisibility(View.VISIBLE);
			message_add_btn.setVisibility(View.GONE);
		}
	}
	/**
	 * 接收到消息
	 */
	@Override
	public void onReceiveMessage(MessageUserInfo messageUserInfo) {
		String srcaccount = messageUserInfo.getDeItel();
		if (srcaccount.equals(destItel)) {
			arrayList.add(messageUserInfo);
			handler.sendEmptyMessage(REFRESH);
		} else {
			Log.d(TAG, "收到消息--与接收方不一致" + srcaccount);
		}
	}

	@Override
	public void onRefresh() {
		refreshData();
	}

	/**
	 * Reloads the latest 20 messages from offset 0.
	 */
	@Override
	public void onLoginReq() {
		MessageSendDispatch.getMyItelMessageList(ChatActivity.this, destItel,
				0, 20);
	}

	/**
	 * Marks the pair read again before reloading, so newly fetched rows do not count as unread.
	 */
	@Override
	public void onGetMessageMyItelList() {
		MessageUserInfoDB.getInstance(ChatActivity.this)
				.setItelMessageunreadAll(IMConfig.getItel(this), destItel);
		refreshData();
	}

	@Override
	public void onSendBack() {
		refreshData();
	}

	/**
	 * 获取网络l的url
	 * 
	 * @param contentstr
	 */
	private String getIMgURl(String contentstr) {
		String str = "";
		int index = contentstr.indexOf("[image_platform]");
		if (index == -1) {
			index = contentstr.indexOf("[pic_msg_local]");
			if (index != -1) {
				index = index + "[pic_msg_local]".length();
				int length = contentstr.length();
				str = "file://" + contentstr.substring(index, length);
			}
		} else {
			index = index + "[image_platform]".length();
			int length = contentstr.length();
			str = contentstr.substring(index, length);
		}
		return str;
	}

	/**
	 * 获取地址里面的时间
	 * 
	 * @param contentstr
	 * @return
	 */
	private String getvoicetime(String contentstr) {
		String str = "";
		String teayp="time";
		int index = contentstr.indexOf(teayp);
		if (index != -1) {
			int length = contentstr.length();
			str = contentstr.substring(index + teayp.length(), length);
		}

		return str;
	}

	/**
	 * Handler codes; 201, 202 and 203 are used as literals in the handler and the poller.
	 */
	private static final int IMG_LOAD = 275;
	private static final int REFRESH_DATE = 274;
	private static final int REFRESH = 272;

	/**
	 * 图片上传接口
	 * 
	 * @param file
	 * @param type
	 *            图片0语音1
	 */
	public HttpHandler uploadFile(File file, String parameter, final int type,
			final MessageUserInfo messageUserInfo, final boolean isagain) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		String httpurl = "";
		RequestParams params = new RequestParams();
		if (type == 0) {
			params.addBodyParameter("file", file);
			httpurl = "http://farm.chatapp.example/Platform-ecommerce/commonUploadMultiplePictures.do";
		} else {
			String headUUID = UUID.randomUUID().toString();
			params.addBodyParameter("file", file);
			params.addBodyParameter("parameter", parameter);
			httpurl = "http://farm.chatapp.example/Platform-ecommerce/uploadMutipleFileWithSuffix.json";

		}
		HttpHandler httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				httpurl, params, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						// Remove then add moves the failed entry to the end before
						// notifyDataSetChanged redraws it.
						arrayList.remove(messageUserInfo);
						messageUserInfo
								.setMesType(2);
						if (isagain) {
							if (type==0) {
								// The startsWith check keeps the prefix single:
								// "[pic_msg_local]/p/a.jpg" stays as is, while "/p/a.jpg" becomes
								// "[pic_msg_local]/p/a.jpg".
								String temstr=messageUserInfo.getContent().replace("file://", "");
								String localurl = temstr.startsWith("[pic_msg_local]") ? temstr : "[pic_msg_local]" + temstr;
								messageUserInfo.setContent(localurl);
							}else {
								String temstr=messageUserInfo.getContent().replace("file://", "");
								String localurl = temstr.startsWith("[voice_local]") ? temstr : "[voice_local]" + temstr;
								messageUserInfo.setContent(localurl);
							}						
						}
						MessageUserInfoDB
								.getInstance(ChatActivity.this)
								.setMSgTimeType(messageUserInfo.getMyItel(),
										messageUserInfo.getTime(),
										2);
						arrayList.add(messageUserInfo);
						chatAdapter.notifyDataSetChanged();
					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						try {
							BaseJsonEntity baseJsonbean = JSON_ParseUtil
									.parse(responseInfo.result);
							if (type == 0) {
								if (baseJsonbean.getRet() == 0) {
									// Parses the upload result and uses its thumbnail as the
									// remote picture; only the database row is rewritten here, and
									// the new content goes to sendMessage as a separate argument.
									FileUtilBean fileUtilBean = new FileModel(ChatActivity.this, null).analyzeJson(baseJsonbean.getMessage());
									if (fileUtilBean != null) {
										String sendurl="[image_platform]"+fileUtilBean.getThumb();
										MessageUserInfoDB
										.getInstance(ChatActivity.this).setMSgContent(
												messageUserInfo.getMyItel(),
												messageUserInfo.getTime(),
												sendurl);
								MessageSendDispatch.sendMessage(ChatActivity.this, sendurl, destItel, messageUserInfo, ChatActivity.this,true);
									}else {
										// A reply with ret 0 but no parsable file info is handled
										// like a failed upload.
										messageUserInfo.setMesType(2);
										arrayList.remove(messageUserInfo);
										
											if (type==0) {
												if (isagain) {
													String temstr=messageUserInfo.getContent().replace("file://", "");
													String localurl = temstr.startsWith("[pic_msg_local]") ? temstr : "[pic_msg_local]" + temstr;
													messageUserInfo.setContent(localurl);
												}
												MessageUserInfoDB.getInstance(ChatActivity.this)
												.setMSgTimeType(messageUserInfo.getMyItel(),
														messageUserInfo.getTime(),
														2);
											}
											
											arrayList.add(messageUserInfo);
											chatAdapter.notifyDataSetChanged();
									}
									
								} else {
									messageUserInfo
											.setMesType(2);
									arrayList.remove(messageUserInfo);									
										if (type==0) {
											if (isagain) {
												String temstr=messageUserInfo.getContent().replace("file://", "");
												String localurl = temstr.startsWith("[pic_msg_local]") ? temstr : "[pic_msg_local]" + temstr;
												messageUserInfo.setContent(localurl);
											}
											MessageUserInfoDB.getInstance(ChatActivity.this)
												.setMSgTimeType(messageUserInfo.getMyItel(),
														messageUserInfo.getTime(),
														2);
										}
										
										arrayList.add(messageUserInfo);
										chatAdapter.notifyDataSetChanged();
								}
							} else {
								// The reply's message is JSON whose "data" field is itself a JSON
								// string holding filePath and parameter.
								if (baseJsonbean.getRet() == 0) {
									JSONObject jsonObject = new JSONObject(
											baseJsonbean.getMessage());
									JSONObject jsonObject2 = new JSONObject(
											jsonObject.getString("data"));
									String filepath = jsonObject2
											.getString("filePath");
									String parameter = jsonObject2
											.getString("parameter");
									if (!TextUtils.isEmpty(filepath)) {
										// Keeps the local "path time length" layout, so
										// getvoicetime still reads the length from the remote
										// form.
										String talkurl = "[voice_platform]"
												+ filepath + "time" + parameter;
										MessageUserInfoDB
												.getInstance(ChatActivity.this)
												.setMSgContent(
														messageUserInfo
																.getMyItel(),
														messageUserInfo
																.getTime(),
														talkurl);
										MessageSendDispatch.sendMessage(
												ChatActivity.this, talkurl,
												destItel, messageUserInfo,
												ChatActivity.this, true);
									}
								} else {
									messageUserInfo
											.setMesType(2);
									arrayList.remove(messageUserInfo);
								
										if (isagain) {
											String talkurl = messageUserInfo.getContent();
											if (!talkurl.startsWith("[voice_local]")) {
												talkurl = "[voice_local]" + talkurl;
											}
											messageUserInfo
													.setContent(talkurl);
										}
										MessageUserInfoDB
												.getInstance(ChatActivity.this)
												.setMSgTimeType(
														messageUserInfo
																.getMyItel(),
														messageUserInfo
																.getTime(),
														2);
									
									arrayList.add(messageUserInfo);
									chatAdapter.notifyDataSetChanged();
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// JSON errors go through onFailure with a null error, so the entry is
							// marked failed like any other failed upload.
							onFailure(null, e.getMessage());
						} catch (IOException e) {
							e.printStackTrace();
						}

					}
				});
		return httpHandler;
	}

	/**
	 * 下拉刷新
	 */
	private DropdownListView dropdownListView;
	private static final int MIN_RECORD_TIME = 1; // 最小录音时间
	/**
	 * States of recordState.
	 */
	private static final int RECORD_OFF = 0; // 不在录音
	private static final int RECORD_ON = 1; // 正在录音
	private Dialog dialog;
	private ImageView dialog_img;
	private MediaPlayer mMediaPlayer;
	/**
	 * Maps the last amplitude to five microphone images; for example 2500 falls in the 1800 to
	 * 3000 band and shows icon_ht_03. Nothing changes unless the dialog is showing.
	 */
	void setDialogImage() {

		if (dialog_img != null && dialog != null && dialog.isShowing()) {
			if (voiceValue < 1200) {
				dialog_img.setImageResource(R.drawable.icon_ht_01);
			} else if (voiceValue > 1200 && voiceValue < 1800) {
				dialog_img.setImageResource(R.drawable.icon_ht_02);
			} else if (voiceValue > 1800 && voiceValue < 3000) {
				dialog_img.setImageResource(R.drawable.icon_ht_03);
			} else if (voiceValue > 3000 && voiceValue < 8000) {
				dialog_img.setImageResource(R.drawable.icon_ht_04);
			} else if (voiceValue >= 8000) {
				dialog_img.setImageResource(R.drawable.icon_ht_05);
			}
		}
	}

	/**
	 * Y position where the press began; ACTION_MOVE compares against it to detect a slide-up
	 * cancel.
	 */
	private float downY;
	private boolean isoneStart = true;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageReceiveDispatch.setChatListen(null);
		if (recordState == RECORD_ON) {
			recordState = RECORD_OFF;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			try {
				mr.stop(new MediaStop() {

					@Override
					public void medioStop() {
					}
				}, this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void getBack(String string) {
		if (!TextUtils.isEmpty(string)) {
			Message message = new Message();
			message.what = IMG_LOAD;
			message.obj = string;
			handler.sendMessage(message);
		}

	}

	/**
	 * 图片结果返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (imageUploadGetUrl != null) {
			imageUploadGetUrl.onActivityResult(requestCode, resultCode, data);
		}
	}

	private static final String TAG = "ChatActivity";
	/**
	 * Thread running mUpdateMicStatusTimer; a new one is started for each recording.
	 */
	private Thread mRecordThread;
	/**
	 * Recorder for the current press; a new one is created on each ACTION_DOWN.
	 */
	private AudioRecorder mr;
	private double voiceValue = 0.0;
	private int recordState = 0;
	/**
	 * 是否按上去
	 */
	private boolean moveState = false;
	/**
	 * 0 for a picture upload, 1 for a voice upload.
	 */
	private int filetype;
	/**
	 * Loops while recording, reading the amplitude every 150 ms and posting 201; no update while
	 * moveState is true, so the cancel image from showdia(2) is not replaced. The loop ends when
	 * recordState leaves RECORD_ON; an interrupt only cuts the sleep short.
	 */
	private Runnable mUpdateMicStatusTimer = new Runnable() {
		@Override
		public void run() {
			while (recordState == RECORD_ON) {
				try {
					Thread.sleep(150);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				if (!moveState) {
					voiceValue = mr.getAmplitude();
					Message message = handler.obtainMessage();
					message.what = 201;
					handler.sendMessage(message);
				}
			}
		}
	};

	void recordTimethread() {

		mRecordThread = new Thread(mUpdateMicStatusTimer);
		mRecordThread.start();
	}

	/**
	 * Returns true for every event so the whole press, move and release gesture reaches this
	 * listener.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Stops any voice clip that is playing before recording starts.
			if (chatAdapter!=null) {
				chatAdapter.stopVoice();
			}
			
			if (recordState != RECORD_ON) {
				// 录音状态，不能够在执行
				if (!FileUtils.checkSaveLocationExists()) {
					Log.e("MyLog", "无SD卡，无法录音");
					break;
				}
				mr = new AudioRecorder();
				downY = event.getY();
				recordState = RECORD_ON;
				try {
					mr.start(this);
					tv_spk.setText("松开 结束");
					tv_spk.setBackgroundResource(R.drawable.msg_speak_anzhu_bg_per);
					recordTimethread();
				} catch (Exception e) {
					e.printStackTrace();
				}
				showdia(1);
			}
			break;
		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			if (recordState == RECORD_ON) {
				recordState = RECORD_OFF;
				// Read before the state is reset: a slide-up or a system cancel discards the
				// recording.
				final boolean cancel = moveState || event.getAction() == MotionEvent.ACTION_CANCEL;
				try {
					mRecordThread.interrupt();
					voiceValue = 0.0;
					tv_spk.setText("按住 说话");
					tv_spk.setBackgroundResource(R.drawable.msg_speak_anzhu_bg);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					// Sending waits for the recorder's stop callback, and happens only when the
					// gesture was not cancelled.
					mr.stop(new MediaStop() {
						
						@Override
						public void medioStop() {
							if (!cancel) sendVoice();
						}
					}, this);
				} catch (Exception e) {
					e.printStackTrace();
				}
				moveState = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (recordState != RECORD_ON) {
				break;
			}
			float moveY = event.getY();
			float lenght = moveY - downY;
			// Moving more than 100 pixels above the press point cancels: down at 500 and moved to
			// 380 gives -120, cancel; back at 450 gives -50, normal. Exactly -100 matches neither
			// branch, so the state stays as it was.
			if (moveY - downY < -100f) {
				moveState = true;
				showdia(2);
			}
			if (moveY - downY > -100f) {
				moveState = false;
				showdia(1);
			}
			break;
		}
		return true;
	}
	
	/**
	 * Builds "[voice_local]<path>time<length>" from the recorder, lists and stores it as pending,
	 * then uploads it as type 1 with the length as parameter; nothing is sent if the recorded file
	 * does not exist.
	 */
	private void sendVoice(){
		if (mr != null) {
			File file = new File(mr.getSanitizePath());
			if (file != null&& file.exists()) {
				MessageUserInfo messageUserInfo3 = new MessageUserInfo();
				String time = "" + mr.getRecordTime();
				String localurl = "[voice_local]" + mr.getSanitizePath()+ "time" + time;
				messageUserInfo3.setContent(localurl);
				messageUserInfo3.setDeItel(destItel);
				messageUserInfo3.setMesType(3);
				messageUserInfo3.setMyItel(IMConfig.getItel(ChatActivity.this));
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				Date curDate = new Date();
				String time2 = formatter.format(curDate);
				messageUserInfo3.setTime(time2);
				messageUserInfo3.setType(2);
				messageUserInfo3.setUnread(0);
				arrayList.add(messageUserInfo3);								
				handler.sendEmptyMessage(REFRESH);
				message_content_edit.setText("");
				MessageUserInfoDB.getInstance(ChatActivity.this).add(messageUserInfo3);
				filetype = 1;
				uploadFile(file, "" + time, filetype, messageUserInfo3, false);
			}
		}
	}

	/**
	 * The dialog is built on first use and reused; type 1 shows the normal slide-up hint, type 2
	 * the red cancel hint, and also changes the speak button's text.
	 */
	private void showdia(int type) {
		if (dialog == null) {
			dialog = new Dialog(this, R.style.dialog_yuyin);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			dialog.setContentView(R.layout.dialog_chat);
			dialog_img = (ImageView) dialog.findViewById(R.id.dialog_img);
		}

		TextView tv_dialog_chat_content = (TextView) dialog
				.findViewById(R.id.tv_dialog_chat_content);
		switch (type) {
		case 1:
			tv_dialog_chat_content.setText("手指上滑，取消发送");
			tv_dialog_chat_content.setBackgroundColor(getResources().getColor(
					android.R.color.transparent));
			dialog_img.setImageResource(R.drawable.icon_ht_01);
			break;
		case 2:
			tv_dialog_chat_content.setBackgroundColor(getResources().getColor(
					R.color.red));
			tv_dialog_chat_content.setText("松开手指，取消发送");
			dialog_img.setImageResource(R.drawable.icon_huatong_cal);
			tv_spk.setText("松开手指，取消发送");
			break;

		default:
			break;
		}
		dialog.show();
	}

	/**
	 * Uses a cached nickname from the pair's last unread message as the title when one is present.
	 * Otherwise it fetches the peer profile: a non-empty photo is passed to the adapter, and the
	 * nickname, only read when a photo exists, becomes the title and is stored on every row for
	 * the pair.
	 */
	public void setItelImg(String deItel) {
		MessageUserInfo messageUserInfo = MessageUserInfoDB.getInstance(this)
				.getLastUnread(IMConfig.getItel(this), destItel);
		if (messageUserInfo != null) {
			String deheacat = messageUserInfo.getDenickname();
			if (!TextUtils.isEmpty(deheacat)) {
				TitleView titleView = new TitleView(this);
				titleView.getTitleContentTV().setText(deheacat);
				return;
			}
		}
		com.master.mtutils.HttpUtils_2 httpUtils = new com.master.mtutils.HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("itel", deItel);
		httpUtils
				.send(com.master.mtutils.http.client.HttpRequest.HttpMethod.POST,
						"http://account.chatapp.example/CloudCommunity/user/getphoto.json",
						params,
						new com.master.mtutils.http.callback.RequestCallBack<String>() {

							@Override
							public void onFailure(
									com.master.mtutils.exception.HttpException error,
									String msg) {
									S.o("ChatActivity:"+msg);
							}

							@Override
							public void onSuccess(
									com.master.mtutils.http.ResponseInfo<String> responseInfo) {

								String infoString = responseInfo.result;
								try {
									JSONObject jsonObject = new JSONObject(
											infoString);
									if (!jsonObject.isNull("data")) {
										JSONObject jsonObject2 = new JSONObject(
												jsonObject.getString("data"));
										String photo = jsonObject2
												.getString("photo_file_name");
										if (!TextUtils.isEmpty(photo)) {
											if (chatAdapter != null) {
												chatAdapter.refresh(photo);
											}
											String nickname = jsonObject2
													.getString("nick_name");
											if (!TextUtils.isEmpty(nickname)) {
												TitleView titleView = new TitleView(
														ChatActivity.this);
												titleView
														.getTitleContentTV()
														.setText(nickname);
												MessageUserInfoDB.getInstance(ChatActivity.this)
														.setItelNicknameAll(
																IMConfig.getItel(ChatActivity.this), destItel,
																nickname);
											}
										}
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
	}
}
