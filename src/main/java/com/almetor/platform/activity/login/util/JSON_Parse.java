/*
 * Turns a JSON response string into a BaseEntity by copying the optional code, msg and ret fields
 * and keeping the raw text. Empty input, or text that is not a JSON object, yields null.
 */
package com.almetor.platform.activity.login.util;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析类
 * 
 */
public class JSON_Parse {
	

	/**
	 * 一般请求返回解析
	 */
	public static BaseEntity parse(String result) {
		if (TextUtils.isEmpty(result)) {
			return null;
		}
		try {
			BaseEntity entity = new BaseEntity();
			JSONObject obj = new JSONObject(result);

			if (!obj.isNull("code"))
				entity.setCode(obj.getString("code"));
			if (!obj.isNull("msg"))
				entity.setMsg(obj.getString("msg"));
			if (!obj.isNull("ret"))
				entity.setRet(obj.getInt("ret"));
			// The whole raw response is stored as the message whichever fields were present.
			entity.setMessage(result);

			return entity;
		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	
	
}
