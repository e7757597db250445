/*
 * Builds a LoginInfo from a login response by decoding its account and shop members with Gson.
 */
package com.almetor.platform.json;

import com.google.gson.Gson;
import com.almetor.platform.entity.LoginInfo;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class ParseLogin {

    public static LoginInfo parse(String strResult) {
        try {
            JSONObject jsonObject = new JSONObject(strResult);
            // Each member is read back as JSON text and decoded on its own; a missing key gives
            // null, while Gson syntax errors are not caught here.
            return new LoginInfo(new Gson().fromJson(jsonObject.getString("account"), UserInfo.class), new Gson().fromJson(jsonObject.getString("shop"), ShopInfo.class));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
