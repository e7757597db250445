package com.almetor.platform.util;

import android.os.Message;

import com.almetor.platform.entity.FileUtilBean;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Callback pair for a fetch result and a delete result. Each receives the Message, a list of
 * FileUtilBean and an Integer-keyed map. The boxed Void return means implementations return null.
 */
public interface GetBack {
	public Void getBack(Message msg, ArrayList<FileUtilBean> paths, HashMap<Integer, FileUtilBean> map);

	public Void delBack(Message msg, ArrayList<FileUtilBean> paths, HashMap<Integer, FileUtilBean> map);
}
