/*
 * Loads a shop's product categories and its product lists, through asynchronous POST requests
 * whose JSON replies it parses itself. All three requests write into one ProvateList kept by the
 * model and hand that same object, or null, to the inherited OnMessageResponse. getshopType fills
 * the category list. getshopProvideByShopId and getshopPromotional both fill the product list and
 * share one request handle, so the object a listener receives holds whatever the other calls have
 * already stored. stopHttp cancels both handles.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.ProvateList;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.util.S;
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
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 店铺商品获取数据类
 */
public class ShopProvideModel extends AbstractModel {
    /**
     * Used only to read the connection-error string for T.s.
     */
    private Context context;
    /**
     * Shared by getshopProvideByShopId and getshopPromotional; starting one request overwrites the
     * handle of the other, so stopHttp then cancels only the newer request.
     */
    private HttpHandler httpHandler;
    private HttpHandler typeHttpHandler;
    /**
     * One object for the model's whole life; each reply sets one of its lists and leaves the other
     * as it was.
     */
    private ProvateList provateList;
    private ArrayList<ShopTypeEntity> shopTypeEntities;

    public ShopProvideModel(Context context) {
        this.context = context;
        provateList = new ProvateList();
    }

    /**
     * 停止网络请求
     */
    public void stopHttp() {
        // Each handle is checked separately, because either request type may not have been started
        // yet.
        if (httpHandler != null) {
            httpHandler.cancel();
        }
        if (typeHttpHandler != null) {
            typeHttpHandler.cancel();
        }
    }

    /**
     * Does nothing here; data is loaded only through the request methods below.
     */
    @Override
    public void fetchData(Object... params) {

    }

    /**
     * @param shop_id 店铺id
     */
    public void getshopType(Integer shop_id) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // A null shop_id is sent as the text "null" by the string concatenation.
        params.addBodyParameter("shop_id", shop_id + "");
        S.o("进入获取店铺类型 shop_id:" + shop_id);
        typeHttpHandler = http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/shop/getshoptype.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.toString();
                JSONObject json = null;
                try {
                    // Unlike ShopIndexModel, the raw reply is read directly here: ret, code and
                    // data are taken from the top-level object.
                    json = new JSONObject(str);

                    // A missing "ret" or "code" key throws JSONException and is reported as null.
                    int ret = json.getInt("ret");
                    String code = json.getString("code");

                    if (ret == 0 && "200".equals(code)) {
                        //商品类型数组
                        JSONArray data = new JSONArray(json.getString("data"));
                        // The "data" value is read with getString and parsed again as a JSONArray
                        // before Gson maps it to ShopTypeEntity objects.
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<ShopTypeEntity>>() {
                        }.getType();
                        shopTypeEntities = gson.fromJson(data.toString(), type);
                        // The parsed categories are also kept in shopTypeEntities and replace any
                        // list from an earlier call.
                        provateList.setShopTypeList(shopTypeEntities);
                        OnMessageResponse(provateList);
                    } else {
                        OnMessageResponse(null);
                    }

                } catch (JSONException e) {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }
        });
    }


    /**
     * @param shop_id  店铺id
     * @param shoptype_id 类型id
     * @param sort 排序
     * @param start 开始获取的偏移
     * @param limit 限制获取的数据量
     * @param title 商品名中的搜索词
     */
    public void getshopProvideByShopId(Integer shop_id, Integer shoptype_id, Integer sort, Integer start, Integer limit, String title) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        // Each Integer is sent as text, so for example start 20 and limit 10 are sent as "20" and
        // "10", while null values become "null".
        params.addBodyParameter("shop_id",shop_id + "");
        params.addBodyParameter("shoptype_id", shoptype_id + "");
        params.addBodyParameter("sort", sort + "");
        params.addBodyParameter("start", start + "");
        params.addBodyParameter("limit", limit + "");
        // title is passed as it is, with no conversion to text.
        params.addBodyParameter("title", title);


        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/shop/getSupplyByShopId.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.toString();

                JSONObject json = null;
                try {
                    // str is not read; the reply is parsed from responseInfo.result directly.
                    json = new JSONObject(responseInfo.result);
                    int ret = json.getInt("ret");
                    String code = json.getString("code");

                    // Accepted only when ret is 0 and code is "200"; otherwise the listener gets
                    // null.
                    if (ret == 0 && "200".equals(code)) {
                       //填充数据


                            try {
                                // Any failure inside this block, in the array or in Gson, stores
                                // an empty product list. The listener still gets provateList, so a
                                // reply whose data is bad is told apart from a rejected reply,
                                // which gives null.
                                JSONArray dataArray = new JSONArray(json.getString("data"));
                                ArrayList<ProvideBean> provideList = new ArrayList<>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<ProvideBean>>() {
                                }.getType();
                                provideList = gson.fromJson(dataArray.toString(), type);
                                provateList.setProvideList(provideList);
                            } catch (Exception e) {
                                provateList.setProvideList(new ArrayList<ProvideBean>());
                            }

                        // The same provateList is passed on, so its category list still holds the
                        // result of the last getshopType call.
                        OnMessageResponse(provateList);
                    } else {
                        OnMessageResponse(null);
                    }

                } catch (JSONException e) {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }
        });
    }


    //获取店铺优惠商品信息
    public void getshopPromotional(Integer shop_id, Integer shoptype_id, Integer sort, Integer start, Integer limit, String title) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams params = new RequestParams();
        params.addBodyParameter("shop_id", shop_id + "");
        params.addBodyParameter("shoptype_id", shoptype_id + "");
        params.addBodyParameter("sort", sort + "");
        params.addBodyParameter("start", start + "");
        params.addBodyParameter("limit", limit + "");
        params.addBodyParameter("title", title);
        Log.i("AAAA", "传进来的shop_id" + shop_id);


        // Same parameters and reply handling as getshopProvideByShopId, sent to the supply list
        // endpoint instead of the shop one.
        httpHandler = http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/supply/getSupplyList.json", params, new RequestCallBack<String>() {

            @Override
            public void onStart() {

            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {

            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String str = responseInfo.result.toString();
                // Logs the full reply body under a fixed tag before parsing.
                Log.i("本店促销查询出来的结果",str);
                JSONObject json = null;
                try {
                    json = new JSONObject(responseInfo.result);
                    int ret = json.getInt("ret");
                    String code = json.getString("code");

                    if (ret == 0 && "200".equals(code)) {
                        //填充数据

                            try {
                                JSONArray dataArray = new JSONArray(json.getString("data"));
                                ArrayList<ProvideBean>  provideList = new ArrayList<>();
                                Gson gson = new Gson();
                                Type type = new TypeToken<ArrayList<ProvideBean>>() {
                                }.getType();
                                provideList = gson.fromJson(dataArray.toString(), type);
                                // Writes into the same provide list field as
                                // getshopProvideByShopId, so whichever reply arrives last decides
                                // the list the listener sees.
                                provateList.setProvideList(provideList);
                            } catch (Exception e) {
                                // As in getshopProvideByShopId, a bad data array still passes on
                                // provateList, with an empty product list.
                                provateList.setProvideList(new ArrayList<ProvideBean>());
                            }

                        OnMessageResponse(provateList);
                    } else {
                        OnMessageResponse(null);
                    }

                } catch (JSONException e) {
                    // Reached only when the top-level reply is not valid JSON or has no "ret" or
                    // "code" key.
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                T.s(context, context.getResources().getString(R.string.conn_error));
                OnMessageResponse(null);
            }
        });
    }


}
