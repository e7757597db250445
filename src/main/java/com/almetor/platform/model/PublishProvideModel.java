/*
 * Sends supply-listing requests to a remote JSON API as form-encoded POST bodies and reports each
 * outcome from a response callback rather than a return value. Publishing runs in three steps:
 * publishOne and publishTwo each copy the server's echoed data into the shared provideBean field
 * and hand that same object to OnMessageResponse, while publisThree and editMeSupply hand over
 * only a fixed success string. getSupplyInfo instead reports through a listener argument and also
 * posts the photo list to a Handler. Every callback accepts a reply only when code is the string
 * "200" and ret is 0; any other reply, a JSON parse error or a network failure ends with null.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.google.gson.Gson;
import com.almetor.platform.R;
import com.almetor.platform.entity.GuigeInfo;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.PublishFileUtilBean;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Results of the publish and edit calls go out through OnMessageResponse inherited from
 * AbstractModel; fetchData does nothing, so callers must use the named methods.
 */
public class PublishProvideModel extends AbstractModel {

    /**
     * Kept for the callbacks, which need it to read the conn_error string resource and to pass to
     * T.s.
     */
    private Context context;
    /**
     * One bean shared by publishOne and publishTwo: each step overwrites only the fields it
     * parses, so values from step one stay on the object after step two unless replaced, and both
     * steps report this same reference.
     */
    private ProvideBean provideBean;

    public PublishProvideModel(Context context) {
        this.context = context;
        provideBean = new ProvideBean();
    }

    /**
     * Left empty; calling it sends no request and reports nothing.
     */
    @Override
    public void fetchData(Object... obj) {

    }

    // 发布 货源 1
    public void publishOne(Integer shop_id,
                           String shop_title,
                           Integer user_id,
                           String itel,
                           String memo,
                           Integer oldornew,
                           Integer buyway,
                           String photo_path,
                           Integer trade_id,
                           String trade_name,
                           String trade_treecode) {
        // Integer parameters become text by string concatenation, so a null shop_id is sent as the
        // four letters "null" rather than being left out; String parameters are added as given.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", "" + shop_id);
        params.addBodyParameter("shop_title", shop_title);
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("itel", itel);
        params.addBodyParameter("memo", memo);
        params.addBodyParameter("oldornew", "" + oldornew);
        params.addBodyParameter("buyway", "" + buyway);
        params.addBodyParameter("photo_path", photo_path);
        params.addBodyParameter("trade_id", "" + trade_id);
        params.addBodyParameter("trade_name", trade_name);
        params.addBodyParameter("trade_treecode", trade_treecode);
        // The outcome arrives only through the callback passed here, never as a return value of
        // publishOne.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/supply/editSupplyFirst.json", params, new RequestCallBack<String>() {

            // Start and progress hooks are left empty, so no progress is reported for this
            // request.
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // The whole body is treated as one JSON object; if it is not valid JSON the
                // JSONException below reports null.
                String Data = responseInfo.result.toString();
                try {
                    JSONObject json = new JSONObject(Data);
                    // Both checks must pass: a reply with code "200" but ret 1 goes to the else
                    // branch and reports null, and a reply missing either key throws and is caught
                    // below.
                    if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
                        // data is read as text and parsed again, so it may arrive either as a
                        // nested object or as a string holding one.
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        //返回的结果
                        provideBean.setTrade_treecode(jsonObject.getString("trade_treecode"));
                        // Each get call throws if its key is missing, which stops the remaining
                        // setters part way; fields already set stay changed on the shared bean
                        // while null is reported.
                        provideBean.setTitle(jsonObject.getString("title"));
                        provideBean.setMemo(jsonObject.getString("memo"));
                        provideBean.setShop_id(jsonObject.getInt("shop_id"));
                        provideBean.setTrade_id(jsonObject.getInt("trade_id"));
                        provideBean.setItel(jsonObject.getString("itel"));
                        provideBean.setBuyway(jsonObject.getInt("buyway"));
                        provideBean.setTrade_name(jsonObject.getString("trade_name"));
                        provideBean.setOldornew(jsonObject.getInt("oldornew"));
                        provideBean.setUser_id(jsonObject.getInt("user_id"));
                        provideBean.setShop_title(jsonObject.getString("shop_title"));
                        provideBean.setPhoto_path(jsonObject.getString("photo_path"));
                        // Hands over the shared bean itself, so the receiver sees the same object
                        // that publishTwo will later update.
                        OnMessageResponse(provideBean);
                    } else {
                        // The server's msg goes to T.s; a rejected reply without msg throws and
                        // lands in the catch, which still reports null.
                        T.s(context, json.getString("msg"));
                        OnMessageResponse(null);
                    }
                } catch (JSONException e) {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // On a transport failure the error and msg arguments are not used; only the
                // conn_error resource string is passed to T.s before null is reported.
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }

        });
    }

    // 发布 货源 2
    public void publishTwo(Integer shop_id,
                           String shop_title,
                           Integer user_id,
                           String itel,
                           String memo,
                           String title,
                           Integer oldornew,
                           Integer buyway,
                           String photo_path,
                           Integer trade_id,
                           String trade_name,
                           String trade_treecode,
                           Integer area_id,
                           String area_name,
                           String area_treecode,
                           String buylongitude,
                           String buylatitude,
                           String publishlongitude,
                           String publishlatitude,
                           String buy_address,
                           String phone,
                           String shoptype_id) {
        // Second publish step: sends the step-one fields plus title, area, coordinates, buy
        // address, phone and shop type; shoptype_id is already text and is sent as given.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", "" + shop_id);
        params.addBodyParameter("shop_title", shop_title);
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("itel", itel);
        params.addBodyParameter("memo", memo);
        params.addBodyParameter("title", title);
        params.addBodyParameter("oldornew", "" + oldornew);
        params.addBodyParameter("buyway", "" + buyway);
        params.addBodyParameter("photo_path", photo_path);
        params.addBodyParameter("trade_id", "" + trade_id);
        params.addBodyParameter("trade_name", trade_name);
        params.addBodyParameter("trade_treecode", trade_treecode);
        params.addBodyParameter("area_id", "" + area_id);
        params.addBodyParameter("area_name", area_name);
        params.addBodyParameter("area_treecode", area_treecode);
        params.addBodyParameter("buylongitude", buylongitude);
        params.addBodyParameter("buylatitude", buylatitude);
        params.addBodyParameter("publishlongitude", publishlongitude);
        params.addBodyParameter("publishlatitude", publishlatitude);
        params.addBodyParameter("buy_address", buy_address);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("shoptype_id", shoptype_id);
        // Every parameter is written to the Android info log under the tag AAAA before the request
        // is sent.
        Log.i("AAAA", "shop_id" + shop_id);
        Log.i("AAAA", "shop_title" + shop_title);
        Log.i("AAAA", "user_id" + user_id);
        Log.i("AAAA", "itel" + itel);
        Log.i("AAAA", "memo" + memo);
        Log.i("AAAA", "oldornew" + oldornew);
        Log.i("AAAA", "buyway" + buyway);
        Log.i("AAAA", "photo_path" + photo_path);
        Log.i("AAAA", "trade_id" + trade_id);
        Log.i("AAAA", "trade_name" + trade_name);
        Log.i("AAAA", "trade_treecode" + trade_treecode);
        Log.i("AAAA", "area_id:" + area_id);
        Log.i("AAAA", "area_name" + area_name);
        Log.i("AAAA", "area_treecode" + area_treecode);
        Log.i("AAAA", "buylongitude" + buylongitude);
        Log.i("AAAA", "buylatitude" + buylatitude);
        Log.i("AAAA", "publishlongitude" + publishlongitude);
        Log.i("AAAA", "publishlatitude" + publishlatitude);
        Log.i("AAAA", "buy_address" + buy_address);
        Log.i("AAAA", "phone" + phone);
        Log.i("AAAA", "shoptype_id" + shoptype_id);

        // Posts to a separate endpoint from step one; the reply is checked with the same code and
        // ret rule.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/supply/editSupplySecond.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                try {
                    JSONObject json = new JSONObject(Data);
                    // Same acceptance rule as step one: code "200" and ret 0, otherwise null is
                    // reported.
                    if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        //返回的结果
                        provideBean.setBuylatitude(jsonObject.getString("buylatitude"));
                        // Only location, area, phone and shop type fields are refreshed here; the
                        // title, memo, shop, user and photo fields set by publishOne remain on the
                        // shared bean.
                        provideBean.setPhone(jsonObject.getString("phone"));
                        provideBean.setShoptype_id(jsonObject.getString("shoptype_id"));
                        provideBean.setArea_id(jsonObject.getInt("area_id"));
                        provideBean.setBuy_address(jsonObject.getString("buy_address"));
                        provideBean.setArea_name(jsonObject.getString("area_name"));
                        provideBean.setBuylongitude(jsonObject.getString("buylongitude"));
                        provideBean.setPublishlongitude(jsonObject.getString("publishlongitude"));
                        provideBean.setTrade_treecode(jsonObject.getString("area_treecode"));
                        provideBean.setPublishlatitude(jsonObject.getString("publishlatitude"));
                        // Reports the same provideBean instance as step one, now holding both
                        // steps' fields.
                        OnMessageResponse(provideBean);
                    } else {
                        T.s(context, json.getString("msg"));
                        OnMessageResponse(null);
                    }
                } catch (JSONException e) {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Transport failures end the same way as in step one: the conn_error text goes to
                // T.s and null is reported.
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }

        });
    }

    //发布货源3
    public void publisThree(Integer shop_id,
                            String shop_title,
                            Integer user_id,
                            String itel,
                            String title,
                            String memo,
                            int address_id,
                            String buy_address,
                            String phone,
                            Integer oldornew,
                            Integer buyway,
                            Integer trade_id,
                            String trade_name,
                            String trade_treecode,
                            Integer area_id,
                            String area_name,
                            String area_treecode,
                            String buylongitude,
                            String buylatitude,
                            String publishlongitude,
                            String publishlatitude,
                            String shoptype_id,
                            String photo_path,
                            String large_photo_path,
                            String middle_photo_path,
                            String small_photo_path,
                            String rules) {
        // Final publish step: sends all listing fields including photo paths in three sizes and
        // the rules text; address_id is a primitive int, so it is always sent as a number and
        // never as "null".
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", "" + shop_id);
        params.addBodyParameter("shop_title", shop_title);
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("itel", itel);
        params.addBodyParameter("title", title);
        params.addBodyParameter("memo", memo);
        params.addBodyParameter("address_id", "" + address_id);
        params.addBodyParameter("buy_address", buy_address);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("oldornew", "" + oldornew);
        params.addBodyParameter("buyway", "" + buyway);
        params.addBodyParameter("trade_id", "" + trade_id);
        params.addBodyParameter("trade_name", trade_name);
        params.addBodyParameter("trade_treecode", trade_treecode);
        params.addBodyParameter("area_id", "" + area_id);
        params.addBodyParameter("area_name", area_name);
        params.addBodyParameter("area_treecode", area_treecode);
        params.addBodyParameter("shoptype_id", shoptype_id);
        params.addBodyParameter("buylongitude", buylongitude);
        params.addBodyParameter("buylatitude", buylatitude);
        params.addBodyParameter("publishlongitude", publishlongitude);
        params.addBodyParameter("publishlatitude", publishlatitude);
        params.addBodyParameter("photo_path", photo_path);
        params.addBodyParameter("large_photo_path", large_photo_path);
        params.addBodyParameter("middle_photo_path", middle_photo_path);
        params.addBodyParameter("small_photo_path", small_photo_path);
        params.addBodyParameter("rules", rules);

        // The reply carries no data that is read; only code and ret decide the outcome.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/supply/sendsupply.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                try {
                    JSONObject json = new JSONObject(Data);
                    if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
                        // Reports the fixed string publisThree_success instead of a bean;
                        // provideBean is not touched by this step.
                        OnMessageResponse("publisThree_success");
                    } else {
                        T.s(context, json.getString("msg"));
                        OnMessageResponse(null);
                    }
                } catch (JSONException e) {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure reports null after passing the conn_error text to T.s.
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }

        });
    }

    // 获取 货源信息
    public void getSupplyInfo(final IBusinessResponseListener<ProvideBean> listener, Integer supply_id, final Handler handler) {
        // Unlike the other methods, results go to the listener argument, not OnMessageResponse;
        // handler must be non-null because the photo list is posted to it during parsing.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // A null supply_id is sent as the text "null", as with the other Integer parameters.
        params.addBodyParameter("supply_id", "" + supply_id);
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/supply/getSupplyInfo.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                try {
                    JSONObject json = new JSONObject(Data);
                    if ("200".equals(json.getString("code"))
                            && json.getInt("ret") == 0) {
                        // data is read as text and parsed again, so a nested object and a string
                        // holding one are both accepted.
                        JSONObject jsonObject = new JSONObject(json.getString("data"));
                        ProvideBean proBean = new ProvideBean();
                        Gson gson = new Gson();
                        // Gson fills a fresh ProvideBean from the data object, so the shared
                        // provideBean field keeps whatever the publish steps left in it.
                        proBean = gson.fromJson(jsonObject.toString(), ProvideBean.class);
                        ArrayList<PublishFileUtilBean> publishFileUtilBeanArrayList = new ArrayList<PublishFileUtilBean>();
                        // photo_path is read as text and parsed as a JSON array, so it may arrive
                        // either as an array or as a string holding one; a two-element array
                        // yields a list of two PublishFileUtilBean.
                        JSONArray array = new JSONArray(jsonObject.getString("photo_path"));
                        for(int k=0;k<array.length();k++){
                            String jsonString=array.get(k).toString();
                            Gson gson1=new Gson();
                            PublishFileUtilBean publishFileUtilBean=gson1.fromJson(jsonString, PublishFileUtilBean.class);
                            publishFileUtilBeanArrayList.add(publishFileUtilBean);
                        }
                        // The photo list is posted with what 206 before ruleList is parsed, so the
                        // handler can receive photos even when a later step throws and the
                        // listener then gets null.
                        Message m=new Message();
                        m.what=206;
                        m.obj=publishFileUtilBeanArrayList;
                        handler.sendMessage(m);
                        // ruleList is required; a missing key throws and the listener receives
                        // null even though the photo message was already sent.
                        JSONArray array2=jsonObject.getJSONArray("ruleList");
                        ArrayList<GuigeInfo> guigeInfoArrayList=new ArrayList<GuigeInfo>();
                        for(int i=0;i<array2.length();i++){
                            // Each rule entry is copied field by field instead of through Gson, so
                            // all seven keys from id to rules must be present or the whole call
                            // reports null.
                            JSONObject j=new JSONObject(array2.get(i).toString());
                            GuigeInfo guigeInfo=new GuigeInfo();
                            guigeInfo.setId(j.getInt("id"));
                            guigeInfo.setCreatetime(j.getString("createtime"));
                            guigeInfo.setPromotions(j.getString("promotions"));
                            guigeInfo.setPrice(j.getString("price"));
                            guigeInfo.setSupply_id(j.getInt("supply_id"));
                            guigeInfo.setNums(j.getInt("nums"));
                            guigeInfo.setRules(j.getString("rules"));
                            guigeInfoArrayList.add(guigeInfo);
                        }
                        // Replaces any ruleList Gson may have filled with the hand-built list.
                        proBean.setRuleList(guigeInfoArrayList);
                        listener.onBusinessResponse(proBean);
                    } else {
                        // On a rejected reply the server's msg goes to T.s and the listener gets
                        // null; a missing msg throws and still ends with null from the catch.
                        T.s(context, json.getString("msg"));
                        listener.onBusinessResponse(null);
                    }
                } catch (JSONException e) {
                    listener.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure passes the conn_error text to T.s and gives the listener
                // null.
                T.s(context, context.getResources().getString(R.string.conn_error));
                listener.onBusinessResponse(null);
            }

        });
    }

    // 修改 货源
    public void editMeSupply(int id,
                             Integer shop_id,
                             String shop_title,
                             Integer user_id,
                             String itel,
                             String title,
                             String memo,
                             int address_id,
                             String buy_address,
                             String phone,
                             Integer oldornew,
                             Integer buyway,
                             Integer trade_id,
                             String trade_name,
                             String trade_treecode,
                             Integer area_id,
                             String area_name,
                             String area_treecode,
                             String buylongitude,
                             String buylatitude,
                             String publishlongitude,
                             String publishlatitude,
                             String shoptype_id,
                             String photo_path,
                             String large_photo_path,
                             String middle_photo_path,
                             String small_photo_path,
                             String rules) {
        // Sends the same fields as publisThree plus id, the supply to change, which is added
        // first; id and address_id are primitive ints and are always sent as numbers.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("shop_id", "" + shop_id);
        params.addBodyParameter("shop_title", shop_title);
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("itel", itel);
        params.addBodyParameter("title", title);
        params.addBodyParameter("memo", memo);
        params.addBodyParameter("address_id", "" + address_id);
        params.addBodyParameter("buy_address", buy_address);
        params.addBodyParameter("phone", phone);
        params.addBodyParameter("oldornew", "" + oldornew);
        params.addBodyParameter("buyway", "" + buyway);
        params.addBodyParameter("trade_id", "" + trade_id);
        params.addBodyParameter("trade_name", trade_name);
        params.addBodyParameter("trade_treecode", trade_treecode);
        params.addBodyParameter("area_id", "" + area_id);
        params.addBodyParameter("area_name", area_name);
        params.addBodyParameter("area_treecode", area_treecode);
        params.addBodyParameter("shoptype_id", shoptype_id);
        params.addBodyParameter("buylongitude", buylongitude);
        params.addBodyParameter("buylatitude", buylatitude);
        params.addBodyParameter("publishlongitude", publishlongitude);
        params.addBodyParameter("publishlatitude", publishlatitude);
        params.addBodyParameter("photo_path", photo_path);
        params.addBodyParameter("large_photo_path", large_photo_path);
        params.addBodyParameter("middle_photo_path", middle_photo_path);
        params.addBodyParameter("small_photo_path", small_photo_path);
        params.addBodyParameter("rules", rules);
        // Posts to the edit endpoint; as in publisThree, only code and ret of the reply are read.
        http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/supply/editMeSupply.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                try {
                    JSONObject json = new JSONObject(Data);
                    if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
                        // Reports the fixed string editProvide_success; neither provideBean nor
                        // any bean is passed for an edit.
                        OnMessageResponse("editProvide_success");
                    } else {
                        T.s(context, json.getString("msg"));
                        OnMessageResponse(null);
                    }
                } catch (JSONException e) {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // A transport failure passes the conn_error text to T.s and reports null.
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }

        });
    }
}
