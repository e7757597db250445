/*
 * Builds the packet of type 4105, whose body holds only the current account under myaccount.
 * buildHeader takes a new sequence from SMSUtil and passes it to setSeq, and merge computes the
 * check value from the account and getSeq(), so buildHeader is called before merge. Neither
 * builder method reads params. Any JSONException is printed, and the affected part comes back null
 * or incomplete.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：离线消息
 */
public class BuildOfftiomMessage extends AbstractBuilder {
    private Context context;
    public BuildOfftiomMessage(Context context){
        this.context=context;
    }
    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",4105);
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
            // A null body from a failed buildBody makes org.json's put drop the body key entirely.
            mergeJson.put("body",bodyJson);
            mergeJson.put("chk",getChk(IMConfig.getItel(context), getSeq()));
        }catch (JSONException e){
            e.printStackTrace();
        }
        return mergeJson;
    }
}
