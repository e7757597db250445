/*
 * Builds a request of type 4106 for the chat history between the current account and one peer.
 * buildHeader draws a fresh sequence and stores it with setSeq, and buildBody reads the peer
 * account, start offset and limit from params. merge joins head and body with a check value
 * derived from the account and getSeq(), so the header must be built before merging.
 */
package com.im.builder;

import android.content.Context;

import com.im.IMConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * description：个人对个人，聊天记录
 */
public class BuildMyItelMessageListMessage extends AbstractBuilder {
    private Context context;
    public BuildMyItelMessageListMessage(Context context){
        this.context=context;
    }

    @Override
    public JSONObject buildHeader(String... params) {
        JSONObject headerJson = null;
        try {
            headerJson = new JSONObject();
            headerJson.put("type",4106);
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
            bodyJson.put("myaccount", IMConfig.getItel(context));
            bodyJson.put("peeraccount", params[0]);
            // params[1] and params[2] must be decimal integers, for example "0" and "20" give
            // start 0 and limit 20. A non-numeric string throws NumberFormatException, which is
            // not a JSONException and escapes this method.
            bodyJson.put("start", Integer.parseInt(params[1].toString())); // 请求起始位置
            bodyJson.put("limit",Integer.parseInt(params[2].toString())); // 限制返回条数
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
