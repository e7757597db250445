/*
 * Builds the read-receipt packet, type 4104, naming the current account and a peer account.
 * buildHeader draws a fresh sequence and records it with setSeq. merge later builds the check
 * value from the account and getSeq(), so it must follow buildHeader on the same instance; a
 * failure in either builder method is printed and yields null.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：已读回执
 */
public class BuildReanMessage extends AbstractBuilder {
    private Context context;
    public BuildReanMessage(Context context){
        this.context=context;
    }

    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",4104);
            long seq = SMSUtil.getSeq();
            headerJson.put("seq", seq);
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
        JSONObject bodyJson=null;
        try {
            bodyJson = new JSONObject();
            bodyJson.put("myaccount",IMConfig.getItel(context));
            // params[0] is the peer account and must be present. An empty params array throws
            // ArrayIndexOutOfBoundsException, which the JSONException catch does not stop.
            bodyJson.put("peeraccount",params[0]);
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
            mergeJson.put("head",headerJson);
            mergeJson.put("body",bodyJson);
            mergeJson.put("chk",getChk(IMConfig.getItel(context), getSeq()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mergeJson;
    }
}
