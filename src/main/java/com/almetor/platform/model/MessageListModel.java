/*
 * Loads every stored MsgListInfo row from the local database through DBUtils and passes the list
 * to OnMessageResponse; fetchData ignores its params.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.almetor.platform.entity.MsgListInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.master.mtutils.DBUtils;

import java.util.List;

public class MessageListModel extends AbstractModel{
	private Object locked = new Object();
	private DBUtils dbUtils;
	private Context mContext;

	public MessageListModel(Context context) {

		mContext = context;
		dbUtils = DBUtils.create(mContext);
	}

	@Override
	public void fetchData(Object... params) {
		// The lock stops two fetchData calls on one instance from overlapping.
		synchronized (locked) {

			List<MsgListInfo> msgListInfos = dbUtils.findAll(MsgListInfo.class);
			OnMessageResponse(msgListInfos);
		}
	}
}
