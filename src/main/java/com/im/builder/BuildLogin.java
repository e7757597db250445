/*
 * Builds the login packet: a header with type 4097, a new sequence number and the account from
 * IMConfig, then a body with clienttype and clientstatus both 0. merge joins head and body and
 * adds a check value. buildHeader calls setSeq with its sequence and merge takes the check from
 * getSeq(), so the header must be built first on the same instance. The params arguments are
 * ignored.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildLogin extends AbstractBuilder {
    private Context context;

    public BuildLogin(Context context){
        this.context=context;
    }

    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",4097);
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
            bodyJson.put("clienttype",0);
            bodyJson.put("clientstatus",0);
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
            // If buildBody failed and returned null, org.json's put removes the key, so the packet
            // then has no body field at all.
            mergeJson.put("body",bodyJson);
            mergeJson.put("chk",getChk(IMConfig.getItel(context), getSeq()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mergeJson;
    }
}
