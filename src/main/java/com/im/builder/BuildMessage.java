/*
 * Builds a chat message packet of type 4100 from sender, receiver and content. Unlike the other
 * builders, buildHeader does not draw the sequence itself: getSeqs() takes a new one from SMSUtil
 * into the seq field, and buildHeader and merge both read that field. Callers therefore call
 * getSeqs() before each buildHeader, or the packet reuses the previous sequence, or 0 before the
 * first call.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class BuildMessage extends AbstractBuilder {
    private Context context;
    private long seq;
    public BuildMessage(Context context){
        this.context=context;
    }

    public long getSeqs(){
        seq = SMSUtil.getSeq();
        return seq;
    }

    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",4100);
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
            // params must hold at least three entries, in this order: source account, destination
            // account, content. Fewer throws ArrayIndexOutOfBoundsException, which this catch does
            // not handle.
            bodyJson.put("srcaccount",params[0]);
            bodyJson.put("destaccount",params[1]);
            bodyJson.put("content",params[2]);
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
            mergeJson.put("chk",getChk(IMConfig.getItel(context), seq));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mergeJson;
    }
}
