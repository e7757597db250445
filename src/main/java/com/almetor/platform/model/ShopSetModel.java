/*
 * Wraps the shop-related HTTP POST calls to the platform backend: listing, adding, renaming or
 * deleting shop categories, updating and fetching shop details, and uploading image files. Each
 * method builds a RequestParams body and sends it asynchronously through HttpUtils_2. The callback
 * then checks the JSON reply for ret 0 and code "200" before it reads data, so a reply with ret 0
 * but code "500" takes the error path. Overloads without a listener tag a shared holder
 * (shopMinuteClassList or shopInfoList) with a status string through setConn and pass it to
 * OnMessageResponse, or pass a bare status string. Overloads taking an IBusinessResponseListener
 * call it directly with the parsed value, null or an error string. The constructor loads the
 * logged-in shop from LoginModel, so shopInfo and shop_id are set before any request runs.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.FileUtilBean;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.ShopInfoList;
import com.almetor.platform.entity.ShopMinuteClassList;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.json.ParseResult;
import com.almetor.platform.util.S;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopSetModel extends AbstractModel {
    /**
     * Holder for getShop results. A successful fetch replaces it with a new instance, while the
     * error, catch and failure paths tag whichever instance is current at that moment.
     */
    private ShopInfoList shopInfoList;

    private Context context;

    /**
     * Shop of the logged-in user, read from LoginModel in the constructor. updateShopType reloads
     * it, getShop replaces it with the parsed reply, and updateShopInfo writes full_address into
     * it and stores it back through LoginModel.
     */
    private ShopInfo shopInfo;

    /**
     * Id of that shop. It stays 0 when no login shop exists at construction.
     */
    private int shop_id;

    /**
     * Shared holder for category results. The status string set through setConn tells each
     * receiver of OnMessageResponse which call and outcome the object carries, for example
     * "getshopType_success", "addShopType_error" or "conn_error".
     */
    ShopMinuteClassList shopMinuteClassList;

    /**
     * Most recent category list parsed by either getshopType overload.
     */
    ArrayList<ShopTypeEntity> shopTypeEntities;

    /**
     * Creates the empty holders up front, so the failure callbacks have an object to tag even if
     * no request has succeeded yet.
     */
    public ShopSetModel(Context context) {
        this.context = context;

        shopInfoList = new ShopInfoList();
        shopMinuteClassList = new ShopMinuteClassList();
        shopTypeEntities = new ArrayList<>();
        shopInfo = LoginModel.getLoginShopInfo(context);
        // With no logged-in shop, shopInfo stays null and shop_id keeps its default of 0.
        if (shopInfo != null) {
            shop_id = shopInfo.getShopId();
        }
    }

    /**
     * Does nothing in this model; requests start only through the named methods below.
     */
    @Override
    public void fetchData(Object... params) {

    }

    /**
     * Fetches the category list of the given shop and reports it inside shopMinuteClassList. The
     * id is sent as text, so 12 goes out as "12", and a null Integer becomes "null" through string
     * concatenation.
     */
    public void getshopType(Integer shop_id) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", "" + shop_id);
        String url = "http://shop-platform.example/Platform-ecommerce/shop/getshoptype.json";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.toString();

                try {
                    JSONObject json = new JSONObject(str);
                    // A missing ret or code key throws JSONException, which lands in the catch
                    // branch with the "getshopType_catch" tag.
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        // The data value is read as a string and reparsed as a JSONArray, then
                        // turned back into text for Gson on the next steps.
                        JSONArray shopTypeArray = new JSONArray(json.getString("data"));
                        Gson gson = new Gson();
                        // The anonymous TypeToken subclass captures the generic type
                        // ArrayList<ShopTypeEntity>, which a plain class literal cannot express,
                        // so Gson can build typed entities.
                        Type type = new TypeToken<ArrayList<ShopTypeEntity>>() {
                        }.getType();
                        shopTypeEntities = gson.fromJson(shopTypeArray.toString(), type);
                        // The holder is recreated only on this path, before the new list and the
                        // success tag are set on it.
                        if (shopMinuteClassList == null) {
                            shopMinuteClassList = new ShopMinuteClassList();
                        }
                        shopMinuteClassList.setShopTypeEntities(shopTypeEntities);
                        shopMinuteClassList.setConn("getshopType_success");
                        OnMessageResponse(shopMinuteClassList);
                        Log.i("AAAA", "返回的getshopType_success啊");
                    } else {
                        // Receivers get the same holder with whatever list it held before; only
                        // the tag changes.
                        shopMinuteClassList.setConn("getshopType_error");
                        OnMessageResponse(shopMinuteClassList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shopMinuteClassList.setConn("getshopType_catch");
                    OnMessageResponse(shopMinuteClassList);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                Log.i("onFailure", "HttpException error..." + msg);
                shopMinuteClassList.setConn("conn_error");
                OnMessageResponse(shopMinuteClassList);
            }
        });
    }

    /**
     * Same request as the overload above, but it reports straight to the listener: the parsed list
     * on success, otherwise null after first passing a message to T.s with the context.
     */
    public void getshopType(final IBusinessResponseListener<ArrayList<ShopTypeEntity>> listener, Integer shop_id) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", "" + shop_id);
        String url = "http://shop-platform.example/Platform-ecommerce/shop/getshoptype.json";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.toString();

                try {
                    JSONObject json = new JSONObject(str);
                    int ret = json.getInt("ret");
                    String code = json.getString("code");
                    if (ret == 0 && "200".equals(code)) {
                        JSONArray shopTypeArray = new JSONArray(json.getString("data"));
                        Gson gson = new Gson();
                        Type type = new TypeToken<ArrayList<ShopTypeEntity>>() {
                        }.getType();
                        shopTypeEntities = gson.fromJson(shopTypeArray.toString(), type);
                        listener.onBusinessResponse(shopTypeEntities);
                    } else {
                        // On a server-side rejection, the reply's own msg field is what gets
                        // passed to T.s.
                        com.almetor.platform.util.T.s(context, json.getString("msg"));
                        listener.onBusinessResponse(null);
                    }
                } catch (JSONException e) {
                    // The catch and failure paths also end with null, so the listener must treat
                    // null as "no data" for every kind of error.
                    com.almetor.platform.util.T.s(context, "店铺分类数据解析错误，请联系系统管理员");
                    listener.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                com.almetor.platform.util.T.s(context, context.getResources().getString(R.string.conn_error));
                listener.onBusinessResponse(null);
            }
        });
    }

    /**
     * Adds a category with the given name to the shop. On success it only tags the holder and logs
     * the returned data; unlike updateShopType, it does not request the list again itself.
     */
    public void addShopType(String name, Integer shop_id) {
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("name", name);
        params.addBodyParameter("shop_id", "" + shop_id);
        String url = "http://shop-platform.example/Platform-ecommerce/shop/addshoptype.json";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
                        shopMinuteClassList.setConn("addShopType_success");
                        Log.i("AAAA", json.getString("data"));
                        OnMessageResponse(shopMinuteClassList);
                    } else {
                        shopMinuteClassList.setConn("addShopType_error");
                        OnMessageResponse(shopMinuteClassList);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    shopMinuteClassList.setConn("addShopType_catch");
                    OnMessageResponse(shopMinuteClassList);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                shopMinuteClassList.setConn("conn_error");
                OnMessageResponse(shopMinuteClassList);
            }
        });
    }

    /**
     * Renames or deletes the category with the given id. key picks the action as the comment below
     * states, and value carries the new name. key is final so that the callback can read it after
     * the request returns.
     */
    public void updateShopType(Integer id, final Integer key, String value) {
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("id", "" + id);
        params.addBodyParameter("key", "" + key);
        params.addBodyParameter("value", value);
        String url = "http://shop-platform.example/Platform-ecommerce/shop/updateshoptype.json";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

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
                        // Reloads the login shop before the refresh, so the list is fetched for
                        // the shop stored now rather than the one read at construction.
                        shopInfo = LoginModel.getLoginShopInfo(context);
                        shop_id = shopInfo.getShopId();
                        // key 0 means rename, key 1 means delete
                        if (key == 0) {
                            com.almetor.platform.util.T.s(context, "修改成功");
                            // shop_id is an int autoboxed to Integer, which selects the
                            // one-argument getshopType, so the refreshed list arrives through
                            // OnMessageResponse.
                            getshopType(shop_id);
                        } else if (key == 1) {
                            com.almetor.platform.util.T.s(context, "删除成功");
                            getshopType(shop_id);
                        }
                    } else {
                        // A key other than 0 or 1 produces no message in either branch, and it
                        // triggers no refresh on success either.
                        if (key == 0) {
                            com.almetor.platform.util.T.s(context, "修改失败");
                        } else if (key == 1) {
                            com.almetor.platform.util.T.s(context, "删除失败");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    com.almetor.platform.util.T.s(context, "获取数据错误，请联系系统管理员");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                com.almetor.platform.util.T.s(context, "连接服务器失败，请稍后重试");
            }
        });
    }

    /**
     * Sets one shop field, named by key, to value on the server and reports "success", "error" or
     * "conn_error" as a plain string through OnMessageResponse.
     */
    public void updateShopInfo(Integer shop_id, String key, String value) {
        HttpUtils_2 httpUtils = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", "" + shop_id);
        params.addBodyParameter("key", key);
        params.addBodyParameter("value", value);
        S.o("收到 的参数：shop_id:" + shop_id + "KEY:" + key + "VALUE:" + value);
        String url = "http://shop-platform.example/Platform-ecommerce/shop/updateshop.json";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ParseResult parseResult = new ParseResult();
                // ParseResult turns the raw reply into a ResultInfo, whose ret, code and data are
                // read here instead of through a JSONObject.
                ResultInfo resultInfo = parseResult.parse(responseInfo.result);
                if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode())) {
                    try {
                        // If data is not an object or lacks full_address, the exception is only
                        // logged, and "success" is still sent because that call sits after the try
                        // block.
                        JSONObject jsondata = new JSONObject(resultInfo.getData());
                        String buy_address = jsondata.getString("full_address");
                        shopInfo.setFull_address(buy_address);
                        // Writing the shop back through LoginModel makes later getLoginShopInfo
                        // calls, such as the one in updateShopType, see the new address.
                        LoginModel.updateShopInfo(context, shopInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    OnMessageResponse("success");
                } else {
                    OnMessageResponse("error");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                OnMessageResponse("conn_error");
            }
        });
    }

    /**
     * Fetches one shop's details for the given user and shop ids and reports them in shopInfoList,
     * tagged "get_shop_success", "get_shop_error", "get_shop_catch" or "conn_error".
     */
    public void getShop(Integer user_id, Integer shop_id) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("user_id", "" + user_id);
        params.addBodyParameter("shop_id", "" + shop_id);
        String url = "http://shop-platform.example/Platform-ecommerce/shop/getshop.json";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
                        // A fresh holder on each success, so a receiver that kept an earlier
                        // result keeps its own instance unchanged.
                        shopInfoList = new ShopInfoList();
                        Gson gson = new Gson();
                        // The parsed shop replaces the shopInfo field, which updateShopInfo later
                        // changes and stores through LoginModel.
                        shopInfo = gson.fromJson(json.getString("data"), ShopInfo.class);
                        Log.i("AAAA", shopInfo.toString());
                        shopInfoList.setShopInfo(shopInfo);
                        shopInfoList.setConn("get_shop_success");
                        OnMessageResponse(shopInfoList);
                    } else {
                        shopInfoList.setConn("get_shop_error");
                        OnMessageResponse(shopInfoList);
                    }
                } catch (JSONException e) {
                    // Unlike the other catch branches, this one does not print the stack trace.
                    shopInfoList.setConn("get_shop_catch");
                    OnMessageResponse(shopInfoList);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                shopInfoList.setConn("conn_error");
                OnMessageResponse(shopInfoList);
            }
        });
    }

    /**
     * Uploads one file as body parameter "file" and reports each returned entry's origin string as
     * a separate OnMessageResponse call. For example, two entries in data give two calls, and an
     * empty array gives none.
     */
    public void uploadImg(File file) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);

        String url = "http://shop-platform.example/Platform-ecommerce/commonUploadMultipleFiles.do";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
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
                    JSONObject jsonObject = new JSONObject(Data);
                    if (jsonObject.getInt("ret") == 0 && "200".equals(jsonObject.getString("code"))) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject tempJson = jsonArray.optJSONObject(i);
                            OnMessageResponse(tempJson.getString("origin"));
                        }
                    } else {
                        // Errors are plain strings here, "img_error" or "img_catch", so receivers
                        // have to tell them apart from the origin strings of a successful upload.
                        OnMessageResponse("img_error");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    OnMessageResponse("img_catch");
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                OnMessageResponse("conn_error");
            }
        });
    }

    /**
     * Listener variant that posts to a different upload endpoint. For each entry in data, the
     * listener receives that entry's full JSON text, not only its origin.
     */
    public void uploadImg(final IBusinessResponseListener<String> pushImgListener, File file) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("file", file);
        String url = "http://shop-platform.example/Platform-ecommerce/commonUploadMultiplePictures.do";
        http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // isUploading separates send progress from reply progress; both are printed
                // through S.o as current/total, for example "upload: 512/2048".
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
                            pushImgListener.onBusinessResponse(tempJson.toString());
                        }
                    } else {
                        // "error" covers both a server rejection and a parse failure, while
                        // "conn_error" is kept for transport failures, so the listener can only
                        // tell those two groups apart.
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
     * Parses a reply whose data array holds file entries into one FileUtilBean. Each pass
     * overwrites thumb and dataStr, so with three entries the bean holds the third one's values,
     * and an empty array returns a bean with neither set.
     */
    public FileUtilBean analyzeJson(String jsonstr) {
        S.o("FileUtilBean:==>" + jsonstr);
        FileUtilBean fub = new FileUtilBean();
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            JSONArray jsonArray = jsonObject.getJSONArray("data");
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
}
