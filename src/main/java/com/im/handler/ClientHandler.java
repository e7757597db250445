package com.im.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.io.IOException;
import java.nio.BufferUnderflowException;
import java.nio.channels.ClosedChannelException;

import org.xsocket.MaxReadSizeExceededException;
import org.xsocket.connection.IConnectHandler;
import org.xsocket.connection.IDataHandler;
import org.xsocket.connection.IDisconnectHandler;
import org.xsocket.connection.INonBlockingConnection;

/**
 * Handles xSocket callbacks for the IM connection. Each received frame is passed to
 * MessageReceiveDispatch together with the Context given here.
 */
public class ClientHandler implements IDataHandler, IConnectHandler, IDisconnectHandler {
	private static final String TAG = "ClientHandler";

	private Context context;

	public ClientHandler(Context mContext) {
		this.context = mContext;
	}

	/**
	 * 建立长连接
	 */
	@Override
	public boolean onConnect(INonBlockingConnection nbc) throws IOException, BufferUnderflowException, MaxReadSizeExceededException {
		Log.d(TAG, "链接成功》》");
		return false;
	}

	/**
	 * 处理发送过来的信息
	 */
	@Override
	public boolean onData(INonBlockingConnection nbc) throws IOException, BufferUnderflowException,
			ClosedChannelException, MaxReadSizeExceededException {
		Log.d(TAG, "接收到数据》》");
		// 读取并处理接收到的消息，前两个字节为长度
		try {
			int len;
			while ((len = nbc.available()) >= 2) {
				nbc.markReadPosition();
				byte[] bt = nbc.readBytesByLength(2);
				byte b1 = bt[0];
				byte b2 = bt[1];
				// The first two bytes are an unsigned big-endian length. For example, 0x01 0x2C gives
				// 256 + 44 = 300. Masking with 0xFF stops a negative byte from sign-extending.
				int intLen = ((b1 & 0xFF) << 8) |  (b2 & 0xFF);
				nbc.resetToReadMark();
				nbc.removeReadMark();
				if (len < intLen + 2) {
					break;
				}
				bt = nbc.readBytesByLength(intLen + 2);
				// Decodes the two length bytes plus intLen payload bytes. Any following frames are
				// handled by the next loop pass.
				String value = new String(bt, 0, intLen+2);
				if(!TextUtils.isEmpty(value) && value.length()>2){
					// Removes the two length characters at the start and the last character before
					// routing.
					value = value.substring(2, value.length()-1);
					Log.e("test", "消息接收数据-》》"+value);
					new MessageReceiveDispatch().route(value,context);
				}
			}
		} catch (Exception e) {
			Log.e("test", "消息解析数据出错");
		}
		// Returns true for every read, including frames whose parsing failed above.
		return true;
	}


	/**
	 * 长连接断开
	 */
	@Override
	public boolean onDisconnect(INonBlockingConnection nbc) throws IOException {
		Log.d(TAG, "链接断开》》");
		return false;
	}


}
