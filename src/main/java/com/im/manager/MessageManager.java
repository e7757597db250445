/*
 * Keeps one process-wide socket connection to the IM server and sends text messages over it.
 * initSocket replaces any existing connection on a background thread, then sends the login for the
 * account. sendMessage rejects empty text, then send turns the string into a ByteBuffer and writes
 * it on a thread of its own. The connection field is shared by these threads and read by
 * isOpenSocket.
 */
package com.im.manager;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.im.builder.ConvertMessage;
import com.im.handler.ClientHandler;
import com.im.handler.MessageSendDispatch;
import com.im.onlisten.MessageListen;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ClosedChannelException;

import org.xsocket.connection.NonBlockingConnection;

public class MessageManager implements MessageListen{
	public static final int SENDMESSAGE = 0x1001;
	private static MessageManager instance;

	/**
	 * Lazily creates the single instance; synchronized so that two concurrent first calls cannot
	 * create two managers.
	 */
	public static synchronized MessageManager getInstance(){
		if(instance == null){
			instance = new MessageManager();
		}
		return instance;
	}

	/**
	 * Created on the first connect and passed to every later connection, so it survives
	 * reconnects.
	 */
	private ClientHandler client;
	private NonBlockingConnection connection = null;

	private Context mContext;
	private static final String TAG = "MessageManager";

	/**
	 * 初始化SOCKET
	 */
	public void initSocket(final Context context, final String account){
		mContext = context;
		// A null or empty account skips connecting entirely and only logs.
		if(!TextUtils.isEmpty(account)){
			new Thread(){
				public void run() {
					// The lock stops overlapping reconnects, such as the minute tick and the
					// reconnect dialog, from closing and creating connections at the same time.
					synchronized (MessageManager.this) {
					// Any earlier connection is closed and dropped here, so a fresh one is always
					// built below.
					if(connection != null){
						if(connection.isOpen()){
							try {
								connection.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						connection = null;
					}
					if(connection == null){
						if(client == null){
							client = new ClientHandler(context);
						}
						try {
							// Host and port come from the im.host and im.port system properties,
							// with built-in defaults; the handler receives the connection's
							// incoming data.
							connection = new NonBlockingConnection(System.getProperty("im.host", "im-server.example"), Integer.getInteger("im.port", 23432), client);
							// Long.MAX_VALUE in effect turns off the connection timeout.
							connection.setConnectionTimeoutMillis(Long.MAX_VALUE);
							connection.setEncoding("UTF-8");//设置bg的字符集编码
							connection.setAutoflush(true);//自动flush
						} catch (IOException e) {
							e.printStackTrace();
						}
						MessageSendDispatch.sendLogin(context, account);
					}
					}
				}
			}.start();
		}else{
			Log.e(TAG, "initSocket>>登录IM账号为NULL");
		}
	}
	/**
	 * Each call starts its own thread, so messages from rapid calls are not guaranteed to be
	 * written in call order.
	 */
	private void send(final String msg){
		Log.e(TAG, "发送的数据为--》》"+msg);
		new Thread("IM_sendMessage"){
			@Override
			public void run() {
				try {
					ByteBuffer buffer= ConvertMessage.ConvertMessage2ByteBuffer(msg);
					if(connection != null){
						if(connection.isOpen()){
							if(buffer != null){
								connection.write(buffer);
							}
						}else{
							// A closed connection, like the write failures below, calls
							// MessageSendDispatch.shopHeartbeat and logs that the user is offline.
							MessageSendDispatch.shopHeartbeat();
							Log.e(TAG, "您已经离线，请重新登录");
						}

					}else{
						Log.e(TAG, "bc==null can't send message");
					}
				} catch (ClosedChannelException e) {
					MessageSendDispatch.shopHeartbeat();
					Log.e(TAG, "ClosedChannelException");
					e.printStackTrace();
				} catch (IOException e) {
					MessageSendDispatch.shopHeartbeat();
					Log.e(TAG, "IOException");
					e.printStackTrace();
				} catch (ArrayIndexOutOfBoundsException e){

				} catch (Exception e){

				}
			}
		}.start();
	}

	/**
	 *  SOCKET 是否开启isOpen
	 * @return boolean
	 * */
	public boolean isOpenSocket(){
		return (connection != null && connection.isOpen());
	}

	/**
	 * Closes but keeps the reference, so isOpenSocket reports false afterwards and the next
	 * initSocket discards it.
	 */
	public void closeSocket(){
		Log.d(TAG, "退出 SOCKET");
		if(connection != null){
			try {
				connection.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	@Override
	public void sendMessage(String content) {
		// Null and empty strings stop here, so send never gets empty content.
		if(!TextUtils.isEmpty(content)){
			send(content);
		}else{
			Log.d(TAG, "发送消息不能够为空！");
		}

	}
}
