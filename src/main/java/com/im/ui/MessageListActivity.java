/*
 * Lists the conversations that MessageUserInfoDB returns for the current account and opens
 * ChatActivity for the tapped peer. While resumed, the screen registers itself with
 * MessageReceiveDispatch, so incoming messages and list replies trigger refresh. refresh reloads
 * the list on a worker thread and then posts to the main-thread handler, which pushes the list
 * into the adapter. On creation it also calls MessageSendDispatch.sendGetoffTimeMessage, but only
 * when the socket is open.
 */
package com.im.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.im.IMConfig;
import com.im.adapter.MessageListAdapter;
import com.im.db.MessageUserInfoDB;
import com.im.entity.MessageUserInfo;
import com.im.handler.MessageReceiveDispatch;
import com.im.handler.MessageSendDispatch;
import com.im.manager.MessageManager;
import com.im.onlisten.InGetListLinsten;
import com.im.onlisten.IncomingLinsten;
import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;

import java.util.ArrayList;

public class MessageListActivity extends Activity implements IncomingLinsten,InGetListLinsten {

	private MessageListAdapter messageListAdapter;
	private ListView listview;
	private ArrayList<MessageUserInfo> arrayList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_messagelist);
		new TitleView(this).getTitleContentTV().setText("消息");
		init();

		VersionActivityManager.getInstance().addActivity(this);
	}
	private void init() {
		listview = (ListView)findViewById(android.R.id.list);
		messageListAdapter = new MessageListAdapter(this);
		listview.setAdapter(messageListAdapter);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(MessageListActivity.this,ChatActivity.class);
				// Each item is a MessageUserInfo whose peer goes to ChatActivity as destItel; a
				// null item starts nothing.
				MessageUserInfo messageUserInfo = (MessageUserInfo)parent.getAdapter().getItem(position);
				if(messageUserInfo != null){
					intent.putExtra("destItel", messageUserInfo.getDeItel());
					startActivity(intent);
				}
			}
		});
		// When the socket is closed nothing is requested, and the list shows only what the local
		// database holds.
		if(MessageManager.getInstance().isOpenSocket()){
			MessageSendDispatch.sendGetoffTimeMessage(this);
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Only the incoming-message listener is cleared on pause; the list listener still points
		// at this activity.
		MessageReceiveDispatch.setAincomingLinsten(null);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MessageReceiveDispatch.setAincomingLinsten(this);
		MessageReceiveDispatch.setInGetListLinsten(this);
		refresh();
	}

	/**
	 * The worker refills arrayList under the screen's lock (refreshes overlap: resume, list reply,
	 * incoming message), and the handler copies it under the same lock.
	 */
	private synchronized void refresh(){
		new Thread(new Runnable() {
			@Override
			public void run() {
				synchronized (MessageListActivity.this) {
				// Cleared rather than replaced, so the handler always reads the same list object.
				if(arrayList != null){
					arrayList.clear();
				}else{
					arrayList = new ArrayList<MessageUserInfo>();
				}
				ArrayList<MessageUserInfo> arrayList02 = MessageUserInfoDB.getInstance(MessageListActivity.this).getMyItelLastList(IMConfig.getItel(MessageListActivity.this));
				// A null query result leaves the list empty instead of failing.
				if(arrayList02 != null){
					arrayList.addAll(arrayList02);
				}
				}
				// handleMessage never reads the value 200; any message triggers the adapter
				// update.
				handler.sendEmptyMessage(200);
	        }
	    }).start();
	}
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			synchronized (MessageListActivity.this) {
			// Runs on the main thread, where the handler was created with the activity. It reads
			// the list under the same lock, so it never sees the list half refilled.
			messageListAdapter.refreshList(arrayList);
			}
		}
	};

	@Override
	public void outMessage() {
		refresh();
	}


	@Override
	public void relist() {
		refresh();
	}
}
