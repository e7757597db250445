/*
 * Builds the heartbeat packet that HeartbeatTimerTask sends on each timer tick. buildHeader draws
 * a fresh sequence number and stores it with setSeq, and merge wraps the header with a check value
 * computed from the account and getSeq(). merge always writes an empty string as the body, so
 * buildBody's null result is never used.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：心跳
 */
public class BuildHeartbeat extends AbstractBuilder{
    private Context context;

    public BuildHeartbeat(Context context){
        this.context=context;
    }

    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",0);
            long seq = SMSUtil.getSeq();
            headerJson.put("seq", seq);
            // Recorded here because merge's getChk call reads getSeq(), so call buildHeader before
            // merge on the same instance.
            setSeq(seq);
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
        return null;
    }

    @Override
    public JSONObject merge(JSONObject headerJson, JSONObject bodyJson) {
        JSONObject mergeJson = new JSONObject();
        try {
            mergeJson.put("head",headerJson);
            mergeJson.put("body","");
            mergeJson.put("chk",getChk(IMConfig.getItel(context), getSeq()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mergeJson;
    }
}
