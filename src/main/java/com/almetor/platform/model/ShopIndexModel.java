/*
 * Fetches a shop's home-page content, looks up a shop id by its itel value, and loads camera data
 * and authentication records, each through one asynchronous POST request. Every request parses its
 * reply with ParseResult and accepts it only when ret is 0, code is "200" and data is non-null;
 * any other reply, a parse error or a network failure reports null. The home-page request fills
 * the one ShopIndexList this model keeps and passes it to the inherited OnMessageResponse. The
 * other three requests report to the listener given by the caller, and only the home-page request
 * can be cancelled through stopHttp.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.AuthInfBean;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.CameraList;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.entity.ShopBean;
import com.almetor.platform.entity.ShopIndexList;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.json.ParseResult;
import com.almetor.platform.protocol.Protocol;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页商品数据获取类
 */
public class ShopIndexModel extends AbstractModel {

    /**
     * Handle of the latest home-page request, kept so stopHttp can cancel it; the other requests
     * here do not store their handles.
     */
    private HttpHandler httpHandler;
    private Context context;
    /**
     * One ShopIndexList reused by every getShopIndex call; each successful parse writes into it
     * rather than into a new object.
     */
    private ShopIndexList shopIndexList;
    /**
     * Lock held for the whole home-page success handler, so two replies never fill shopIndexList
     * at the same time.
     */
    private Object lock =new Object();
    /**
     * Replaced by a new list on each successful getAuthInf reply, so a list already passed to an
     * earlier listener is not changed later.
     */
    private ArrayList<AuthInfBean> authInfBeanList;

    public ShopIndexModel(Context context) {
        this.context = context;
        shopIndexList = new ShopIndexList();
        authInfBeanList=new ArrayList<AuthInfBean>();
    }

    /**
     * Does nothing here; data is loaded only through the request methods below.
     */
    @Override
    public void fetchData(Object... params) {

    }

    /**
     * 停止网络请求
     */
    public void stopHttp() {
        // Null until getShopIndex has run once, so calling this before any request does nothing.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
    }

    /**
     * 获取首页数据
     */
    public void getShopIndex(Integer shop_id) {
        // A new HttpUtils_2 is created per call; the returned handle is what makes the request
        // cancellable.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // The Integer is turned into text by concatenation, so a null shop_id is sent as the text
        // "null".
        params.addBodyParameter("shop_id", shop_id + "");
        Log.i("AAAA", shop_id + "");
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/shop/getrealshopDetail.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Both the parsing and the OnMessageResponse call happen while holding the lock,
                // so the listener sees the object in its finished state for this reply.
                synchronized (lock) {
                    ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
                    // All three checks must pass before the data is parsed; otherwise the else
                    // branch reports null.
                    if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                        try {
                            // Only this parse can reach the outer JSONException handler, because
                            // each section below catches its own exceptions.
                            JSONObject json = new JSONObject(resultInfo.getData());

                            //店铺基本信息
                            try {
                                // Each section sits in its own try, so a missing or malformed
                                // "shop" object is logged and the later sections still run; the
                                // field then keeps whatever it held before.
                                JSONObject shopJson = json.getJSONObject("shop");
                                Gson gson = new Gson();
                                ShopBean shopBean = gson.fromJson(shopJson.toString(), ShopBean.class);
                                shopIndexList.setShopBean(shopBean);
                            } catch (Exception e) {
                                Log.i("AAAA", "首页数据基本信息解析失败");
                            }
                            // 优惠信息
                            try {
                                // Gson turns the array's JSON text into an ArrayList of
                                // FavorableListInfo; an empty array gives an empty list.
                                JSONArray favorableArray = json.getJSONArray("favorableList");
                                ArrayList<FavorableListInfo> favorableListInfos = new ArrayList<FavorableListInfo>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<FavorableListInfo>>() {
                                }.getType();
                                favorableListInfos = gson.fromJson(favorableArray.toString(), type);
                                shopIndexList.setFavorableList(favorableListInfos);
                            } catch (Exception e) {
                                Log.i("AAAA", "首页数据优惠信息解析失败");
                            }

                            //热销
                            try {
                                // Hot-selling items become the start of the list data, replacing
                                // any list set by an earlier reply.
                                JSONArray topSupplyArr = json.getJSONArray("topSupply");
                                ArrayList<SupplyBean> shopTypeEntities = new ArrayList<>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<SupplyBean>>() {
                                }.getType();
                                shopTypeEntities = gson.fromJson(topSupplyArr.toString(), type);
                                shopIndexList.setListData(shopTypeEntities);
                            } catch (Exception e) {
                                Log.i("AAAA", "首页数据热卖推荐解析失败");
                            }

                            // 最新上架分隔标签
                            try {
                                // Adds a marker entry, title "最新上架" with area_name "tag", between
                                // the hot-selling and the newest items. For example, 3 topSupply
                                // items and 2 latestSupply items give a list of 6 with the marker
                                // at index 3.
                                SupplyBean supplyBean = new SupplyBean();
                                supplyBean.setTitle("最新上架");
                                supplyBean.setArea_name("tag");
                                // If getListData() returns null, for instance when topSupply could
                                // not be set, the add throws and the empty catch skips the marker.
                                shopIndexList.getListData().add(supplyBean);
                            } catch (Exception e) {
                            }

                            //最新上架推荐
                            try {
                                // The newest items are appended after the marker instead of
                                // replacing the list, so their order follows that of topSupply.
                                JSONArray latestSupplyArr = json.getJSONArray("latestSupply");
                                ArrayList<SupplyBean> shopTypeEntities = new ArrayList<>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<SupplyBean>>() {
                                }.getType();
                                shopTypeEntities = gson.fromJson(latestSupplyArr.toString(), type);
                                shopIndexList.getListData().addAll(shopTypeEntities);
                            } catch (Exception e) {
                                Log.i("AAAA", "首页数据最新上架解析失败");
                            }

                            //视频列表
                            try {
                                // The camera list is stored as its own field, apart from the item
                                // list.
                                JSONArray cameraArr = json.getJSONArray("cameraList");
                                ArrayList<CameraList> cameraLists = new ArrayList<CameraList>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<CameraList>>() {
                                }.getType();
                                cameraLists = gson.fromJson(cameraArr.toString(), type);
                                shopIndexList.setCameraLists(cameraLists);
                            } catch (Exception e) {
                                Log.i("AAAA", "首页数据解析摄像头失败");
                            }

                            // The conn value is set on every successful parse, even when some
                            // sections failed and were only logged.
                            shopIndexList.setConn("getShop_success");
                            OnMessageResponse(shopIndexList);

                        } catch (JSONException e) {
                            // Reached only when data is not a JSON object; the listener then gets
                            // null instead of a partly filled list.
                            Log.i("AAAA", "获取首页数据失败");
                            OnMessageResponse(null);
                        }

                    } else {
                        // Covers a non-zero ret, a code other than "200" and missing data.
                        Log.i("AAAA", "获取首页数据解析错误");
                        OnMessageResponse(null);
                    }
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                // Shows the conn_error string resource through T.s before reporting null.
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }
        });
    }

    /**
     * 通过itel号 查找shop_id
     */
    public void getShopIndexByItel(final IBusinessResponseListener<String> findShopIdListener, String itel) {
        // The handle from send is not kept, so stopHttp cannot cancel this lookup.
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("itel", itel);
        Log.i("AAAA", itel + "");
        http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/shop/getShopByiTel.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {

                String data = responseInfo.result.toString();
                Log.i("AA dta", data);
                ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
                // Uses the same acceptance rule as getShopIndex.
                if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        // getInt requires an "id" key with a numeric value; the int is returned to
                        // the listener as a string, for example 42 becomes "42".
                        int shop_id = jsonObject.getInt("id");
                        findShopIdListener.onBusinessResponse(shop_id + "");
                    } catch (Exception e) {
                        e.printStackTrace();
                        T.s(context, "获取店铺id失败，请稍后重试");
                        findShopIdListener.onBusinessResponse(null);
                    }
                } else {
                    T.s(context, "获取店铺id解析失败，请联系系统管理员");
                    findShopIdListener.onBusinessResponse(null);
                }

            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.s(context, context.getResources().getString(R.string.conn_error));
                findShopIdListener.onBusinessResponse(null);
            }
        });
    }


    /**
     * 获取摄像头数据
     */
    public void getCameraSimple(final IBusinessResponseListener<CameraBean> cameraListener, String itel) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("itel", itel);
        Log.i("AAA", itel + "");
        http.send(HttpRequest.HttpMethod.POST, Protocol.getCameraSimple, params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // result is not read; the reply is parsed from responseInfo.result directly.
                String result = responseInfo.result.toString();
                ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
                // On any rejected reply the listener gets null without a message, unlike
                // getShopIndexByItel.
                if (resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode()) && resultInfo.getData() != null) {
                    try {
                        // The data is first parsed as a JSONObject, so an array or plain value
                        // fails here and reports null.
                        JSONObject jsonObject = new JSONObject(resultInfo.getData());
                        // The object is written back to JSON text and mapped onto CameraBean with
                        // Gson.
                        CameraBean cameraBean = new Gson().fromJson(jsonObject.toString(), CameraBean.class);
                        cameraListener.onBusinessResponse(cameraBean);
                    } catch (JSONException e) {
                        cameraListener.onBusinessResponse(null);

                    }


                } else {
                    cameraListener.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.s(context, context.getResources().getString(R.string.conn_error));
                cameraListener.onBusinessResponse(null);

            }
        });
    }


    /**
     * 通过uid 来获取认证信息
     */
    public void getAuthInf(final IBusinessResponseListener<ArrayList<AuthInfBean>> getAuthInfListener, int user_id){
        // The handle from send is not kept, so stopHttp cannot cancel this request.
        HttpUtils_2 http=new HttpUtils_2();
        RequestParams params=new RequestParams();
        params.addBodyParameter("user_id",user_id + "");
        http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/auth/getAuthInf.json",params,new RequestCallBack<String>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
                if(resultInfo.getRet() == 0 && "200".equals(resultInfo.getCode()) && resultInfo.getData() != null){
                    try {
                       // Here data must be a JSON array of records, unlike the object expected by
                       // the other requests.
                       JSONArray jsonArray=new JSONArray(resultInfo.getData());
                        authInfBeanList=new ArrayList<AuthInfBean>();
                        // Each record is copied field by field. A missing key or a value of the
                        // wrong type throws JSONException, which drops the whole list and reports
                        // null.
                        for (int i=0;i<jsonArray.length();i++){
                            AuthInfBean authInfBean=new AuthInfBean();
                            JSONObject json= (JSONObject) jsonArray.get(i);
                            authInfBean.setAuth_state(json.getInt("auth_state"));
                            authInfBean.setUser_id(json.getInt("user_id"));
                            authInfBean.setAuth_name(json.getString("auth_name"));
                            // shop_id is read as a string, while the other id and state fields are
                            // read as ints.
                            authInfBean.setShop_id(json.getString("shop_id"));
                            authInfBean.setAuth_type(json.getInt("auth_type"));
                            authInfBeanList.add(authInfBean);
                        }
                        // An empty array gives an empty list rather than null.
                        getAuthInfListener.onBusinessResponse(authInfBeanList);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        getAuthInfListener.onBusinessResponse(null);
                    }
                }else {
                    getAuthInfListener.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.s(context, context.getResources().getString(R.string.conn_error));
                getAuthInfListener.onBusinessResponse(null);
            }
        });
    }
}
