/*
 * Builds the logout packet, type 4098, in the same head/body/chk shape as the login packet but
 * with only clienttype 0 in the body. The sequence drawn in buildHeader is saved with setSeq
 * before being written, and merge's check value comes from getSeq(), so buildHeader must run
 * before merge on this builder. No params are read.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：退出登录
 */
public class BuildLogout extends AbstractBuilder{
    private Context context;

    public BuildLogout(Context context){
        this.context=context;
    }

    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",4098);
            long seq = SMSUtil.getSeq();
            setSeq(seq);
            headerJson.put("seq", seq);
            headerJson.put("status",0);
            headerJson.put("account", IMConfig.getItel(context));
            headerJson.put("version","V1.0.0");
        }catch (JSONException e){
            e.printStackTrace();
            headerJson = null;
        }
        return headerJson;
    }

    @Override
    public JSONObject buildBody(String... params) {
        JSONObject bodyJson=null;
        try {
            bodyJson = new JSONObject();
            bodyJson.put("clienttype",0);
        }catch (JSONException e){
            e.printStackTrace();
            bodyJson = null;
        }
        return bodyJson;
    }

    @Override
    public JSONObject merge(JSONObject headerJson, JSONObject bodyJson) {
        JSONObject mergeJson = new JSONObject();
        try {
            // A null header from a failed buildHeader leaves the head key out, since org.json's
            // put with a null value removes the mapping.
            mergeJson.put("head",headerJson);
            mergeJson.put("body",bodyJson);
            mergeJson.put("chk",getChk(IMConfig.getItel(context), getSeq()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mergeJson;
    }
}
