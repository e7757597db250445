/*
 * Parses a response envelope into a ResultInfo holding ret, code, msg and data.
 */
package com.almetor.platform.json;

import com.almetor.platform.entity.ResultInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 返回情况json解析
 */
public class ParseResult extends BaseParse{

	@Override
	public ResultInfo parse(String strResult) {
		JSONObject jsonObject;
        try {
        	jsonObject = new JSONObject(strResult);
        	// All four keys are required, so a missing one or malformed JSON returns null; data
        	// stays raw text for later parsing.
        	return new ResultInfo(jsonObject.getInt("ret"),jsonObject.getString("code"),jsonObject.getString("msg"),jsonObject.getString("data"));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
	}
}
