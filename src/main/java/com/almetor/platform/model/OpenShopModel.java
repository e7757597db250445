/*
 * Wraps the shop-related HTTP calls behind one model object. Each request method builds POST
 * parameters, sends them through HttpUtils_2, and turns the JSON reply into a status string or
 * object. That result goes either to the inherited OnMessageResponse or to a listener the caller
 * passes in. The shop fetched by getShop is stored in a field that openShop later updates and
 * saves through LoginModel. Every send goes through keepPendingHandler first, so stopHttp can
 * cancel all requests started so far and not just the latest one.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.almetor.platform.R;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.ShopInfoList;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.json.ParseResult;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OpenShopModel extends AbstractModel {


    /**
     * Used by openShop to save the updated shop through LoginModel and by getAgreement to load a
     * resource string and show the connection-error message.
     */
    private Context context;
    /**
     * Set only by a successful getShop reply. openShop writes the returned full_address into this
     * instance, so getShop must have succeeded before openShop's reply arrives.
     */
    private ShopInfo shopInfo;
    /**
     * Holds the handle of the most recent request. Older handles are moved into pendingHandlers
     * before this field is overwritten.
     */
    private HttpHandler httpHandler;
    /**
     * Collects the handles of earlier requests so stopHttp can cancel them. It is emptied only by
     * stopHttp, so it grows by one entry with each request sent after the first.
     */
    private final List<HttpHandler> pendingHandlers = new ArrayList<HttpHandler>();
    /**
     * Object handed to getShop's listener. Its conn value tells which outcome occurred.
     */
    private ShopInfoList shopInfoList;


    /**
     * Creates an empty ShopInfoList so that getShop's error paths have an object to tag even if no
     * fetch has succeeded yet.
     */
    public OpenShopModel(Context context) {
        this.context = context;
        shopInfoList = new ShopInfoList();
    }

    /**
     * No-op. Requests are started only through the named methods below.
     */
    @Override
    public void fetchData(Object... params) {

    }

    /**
     * Cancels every earlier request kept in pendingHandlers and then the latest one. The list is
     * cleared, but httpHandler keeps its cancelled handle until the next send replaces it.
     */
    public void stopHttp() {
        for (HttpHandler handler : pendingHandlers) {
            handler.cancel();
        }
        pendingHandlers.clear();
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    /**
     * Must run before httpHandler is reassigned. Otherwise the previous request's handle would be
     * lost and stopHttp could no longer cancel it.
     */
    private void keepPendingHandler() {
        if (httpHandler != null) {
            pendingHandlers.add(httpHandler);
        }
    }

    /**
     * Sets one shop field, named by key, to value on the server. Reports "success", "error" or
     * "conn_error" through OnMessageResponse.
     */
    public void updateShopInfo(Integer shop_id,String key,String value){
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // Concatenating with "" turns the Integer into text, so a null shop_id is sent as the four
        // characters "null" and is not rejected here.
        params.addBodyParameter("shop_id",shop_id+"");
        params.addBodyParameter("key",key);
        params.addBodyParameter("value",value);
        S.o("收到 的参数：shop_id:"+shop_id+"KEY:"+key+"VALUE:"+value);
        keepPendingHandler();
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/shop/updateshop.json", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result.toString();
                S.o("onSuccess返回的数据："+data);
                ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
                // A reply counts as successful only when ret is 0 and code is the string "200".
                // Any other combination reports "error".
                if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode())) {
                    OnMessageResponse("success");
                } else {
                    OnMessageResponse("error");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("onFailure", "HttpException error..." + msg);
                OnMessageResponse("conn_error");
            }
        });
    }



    /**
     * Opens the shop for the given user. On success it copies the returned full_address into the
     * cached shopInfo and saves it through LoginModel.
     */
    public void openShop(Integer user_id, Integer shop_id) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id",shop_id+"");
        params.addBodyParameter("user_id",user_id + "");
        keepPendingHandler();
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/shop/openshop.json", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
                if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode())) {

                    try {
                        // data is expected to be a JSON object string containing full_address. If
                        // that key is missing, the JSONException skips the update and the save,
                        // but the success message below is still sent.
                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        String buy_address = jsonObject.getString("full_address");
                        shopInfo.setFull_address(buy_address);
                        LoginModel.updateShopInfo(context, shopInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();

                    }
                    // Sent after the try block, so a malformed data payload still reports
                    // "open_shop_success".
                    OnMessageResponse("open_shop_success");
                } else {
                    OnMessageResponse("open_shop_error");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                OnMessageResponse("conn_error");
            }
        });
    }


    /**
     * Uploads one picture and calls pushImgListener once for each object in the reply's data
     * array. Each call receives that object's JSON text. With an empty array the listener is never
     * called.
     */
    public void uploadImg(final  IBusinessResponseListener<String> pushImgListener, File file) {

        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // The File is added as a body parameter under "file", which makes the request a multipart
        // upload.
        params.addBodyParameter("file", file);
        keepPendingHandler();
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/commonUploadMultiplePictures.do", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    S.o("upload: " + current + "/" + total);
                } else {
                    S.o("reply: " + current + "/" + total);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(Data);

                    // This method parses the raw reply itself instead of using ParseResult. It
                    // reads ret as an int and code as a string, and either key being absent leads
                    // to the catch branch.
                    if (jsonObject.getInt("ret") == 0 && "200".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempJson = jsonArray.optJSONObject(i);
                            // For example, a data array with two entries produces two listener
                            // calls, one per entry, in array order.
                            pushImgListener.onBusinessResponse(tempJson.toString());
                        }
                    } else {
                        pushImgListener.onBusinessResponse("error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    pushImgListener.onBusinessResponse("error");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                pushImgListener.onBusinessResponse("conn_error");

            }
        });

    }

    /**
     * Uploads a general file and reports each data entry's "origin" value through
     * OnMessageResponse. Error cases are reported as "img_error" when ret/code do not match,
     * "img_catch" when the reply cannot be parsed, and "conn_error" when the transport fails.
     */
    public void uploadImg(File file) {

        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        keepPendingHandler();
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/commonUploadMultipleFiles.do", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                if (isUploading) {
                    S.o("upload: " + current + "/" + total);
                } else {
                    S.o("reply: " + current + "/" + total);
                }
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String Data = responseInfo.result.toString();
                try {
                    JSONObject jsonObject = new JSONObject(Data);

                    if (jsonObject.getInt("ret") == 0 && "200".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempJson = jsonArray.optJSONObject(i);
                            // One OnMessageResponse call is made per array entry. If an entry
                            // lacks "origin", the exception ends the loop and "img_catch" follows
                            // any values already sent.
                            OnMessageResponse(tempJson.getString("origin"));
                            Log.i("AAAA", "tempJson.getString(\"origin\"" + tempJson.getString("origin"));
                        }
                    } else {
                        OnMessageResponse("img_error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OnMessageResponse("img_catch");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                S.o("error" + error.getExceptionCode() + ":" + msg);
                OnMessageResponse("conn_error");

            }
        });

    }

    /**
     * Parses an upload reply into a FileUtilBean holding a thumb URL and the raw entry JSON.
     * Returns null if the text is not valid JSON or lacks data or thumb.
     */
    public FileUtilBean analyzeJson(String jsonstr) {
        S.o("FileUtilBean:==>" + jsonstr);
        FileUtilBean fub = new FileUtilBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
            // Every iteration overwrites the same bean, so only the last array entry's values
            // remain. An empty array returns a bean with neither field set.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject tempJson = jsonArray.optJSONObject(i);
                String imgUrl = tempJson.getString("thumb");
                String dataStr = tempJson.toString();
                fub.setThumb(imgUrl);
                fub.setDataStr(dataStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            fub = null;
        }
        return fub;
    }

    /**
     * Fetches one shop and delivers a ShopInfoList to getShopListener. The conn value is
     * "get_shop_success", "get_shop_error", "get_shop_catch" or "conn_error".
     */
    public void getShop(final IBusinessResponseListener getShopListener, Integer user_id, Integer shop_id) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", user_id + "");
        params.addBodyParameter("shop_id",shop_id+"");

        keepPendingHandler();
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/shop/getshop.json", params, new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String data = responseInfo.result.toString();
                try {
                    JSONObject json = new JSONObject(data);
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        // A fresh list is made only on success. The error paths below tag whatever
                        // list the field already holds, so a ShopInfo from an earlier successful
                        // fetch can still be attached to it.
                        shopInfoList = new ShopInfoList();
                        // Gson maps the data object onto ShopInfo. The result is kept in the field
                        // that openShop depends on.
                        shopInfo = new Gson().fromJson(json.getString("data"), ShopInfo.class);

                        Log.i("AAAA", shopInfo.toString());
                        shopInfoList.setShopInfo(shopInfo);
                        shopInfoList.setConn("get_shop_success");
                        getShopListener.onBusinessResponse(shopInfoList);

                    } else {
                        shopInfoList.setConn("get_shop_error");
                        getShopListener.onBusinessResponse(shopInfoList);
                    }
                } catch (JSONException e) {
                    shopInfoList.setConn("get_shop_catch");
                    getShopListener.onBusinessResponse(shopInfoList);

                }


            }

            @Override
            public void onFailure(HttpException error, String msg) {

                shopInfoList.setConn("conn_error");
                getShopListener.onBusinessResponse(shopInfoList);
            }
        });
    }

    /**
     * Requests the agreement text of the given type. Passes the addAreement string to
     * OnMessageResponse on success and null in every other case.
     */
    public void getAgreement(int type) {
        HttpUtils_2 http = new HttpUtils_2();
        final RequestParams params = new RequestParams();
        params.addBodyParameter("type", "" + type);
        keepPendingHandler();
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce//getAgreement.json", params, new RequestCallBack<String>() {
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
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        if (json.getString("data") != null) {
                            // data is read as a string and parsed again, so it must hold a JSON
                            // object or its text form.
                            JSONObject jsonObject = new JSONObject(json.getString("data"));
                            String content = jsonObject.getString("addAreement");

                            OnMessageResponse(content);
                            // Returning here keeps the null message below from following a
                            // successful one.
                            return;
                        }
                    }
                    OnMessageResponse(null);
                } catch (Exception e) {
                    OnMessageResponse(null);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Besides sending null, a transport failure also shows the conn_error string
                // resource through T.s, which needs a Context that can still reach its resources.
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);

            }
        });

    }

}
