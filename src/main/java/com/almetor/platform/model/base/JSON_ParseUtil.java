/*
 * Turns response text into a BaseJsonEntity, first unwrapping a message field that itself holds
 * JSON text.
 */
package com.almetor.platform.model.base;

import android.text.TextUtils;

import com.almetor.platform.entity.BaseJsonEntity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class JSON_ParseUtil {
	
	public static BaseJsonEntity parse(String result) throws JSONException, UnsupportedEncodingException, IOException{	 			   
		 // Null or empty text returns null, which returnCheckparse reports as a parse error.
		 if(TextUtils.isEmpty(result)){
			return null;
		}
		// A response whose message field holds the text {"ret":0} is reparsed from that inner
		// text, giving ret 0 and storing {"ret":0} as the entity's message.
		JSONObject objresult = new JSONObject(result);
		if(!objresult.isNull("message")){
			String message = objresult.getString("message");
			result = message;
		}
		BaseJsonEntity be = new BaseJsonEntity();
		JSONObject obj = new JSONObject(result);
		if(!obj.isNull("code")){
			be.setCode(obj.getString("code"));	
		}
		if(!obj.isNull("ret")){
			be.setMsg(obj.getString("msg"));
		}
		if(!obj.isNull("ret")){
			be.setRet(obj.getInt("ret"));
		}
		be.setMessage(result);
		return be;
	}

}
