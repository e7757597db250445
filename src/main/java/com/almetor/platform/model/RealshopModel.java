/*
 * Loads a page of real shops: it first checks connectivity, then gets the device's city location
 * through LocationBaiduUtil, and only inside that callback builds filter parameters from a
 * LoadDataBen and starts an IGetBaseRequest. The listener given to the constructor receives this
 * class's errors and is also handed to the request. analyzeJson is a separate step that turns a
 * response string into a list of RealShopBean.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.activity.provide.LocationGetBack;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.LoadDataBen;
import com.almetor.platform.entity.RealShopBean;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.LocationBaiduUtil;
import com.almetor.platform.util.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RealshopModel {

    private Context context;
    /**
     * Receives NETWORK_ERROR with code 404 from this class and is passed to every IGetBaseRequest
     * built here.
     */
    private IRequestBasetListener irequestBasetListener;

    public RealshopModel(Context context, IRequestBasetListener irequestBasetListener) {
        this.context = context;
        this.irequestBasetListener = irequestBasetListener;
    }


    /**
     * 加载实体店
     */
    public void loadRealshopList(final int start, final int limit, final LoadDataBen loadDataBen, boolean isrefresh, final Handler basehandler) {
        // With no connection, reports NETWORK_ERROR with code 404 and skips both the location
        // lookup and the request.
        if (!NetworkUtil.hasConnection(context)) {
            irequestBasetListener.errorMsg(context.getResources().getString(R.string.NETWORK_ERROR), 404);
        } else {
            Log.e("test", start + "************load********" + limit);
            // The request is built only after location resolves, so the page arguments are
            // captured as final and used later inside this callback.
            LocationGetBack locationGetBack = new LocationGetBack() {
                @Override
                public void getCitybean(CityBean cityLocation) {
                    // A null location is reported with the same NETWORK_ERROR text and 404 code as
                    // a missing connection.
                    if (cityLocation != null) {
                        Map<String, String> params = new HashMap<>();
                        params.put("start", "" + start);
                        params.put("limit", "" + limit);
                        Log.d("test", start + "::::::" + limit);
                        // Optional filters are added only when non-empty, so a null or empty value
                        // leaves the key out of the request.
                        if (!TextUtils.isEmpty(loadDataBen.getTrade_treecode()))
                            params.put("trade_treecode", loadDataBen.getTrade_treecode());
                        // An explicit area_treecode wins; otherwise the located city's treecode is
                        // used when present, and the city name is posted to basehandler with what
                        // 100 whether or not that treecode was empty.
                        if (!TextUtils.isEmpty(loadDataBen.getArea_treecode())) {
                            params.put("area_treecode", loadDataBen.getArea_treecode());
                        } else {
                            String tre = cityLocation.getTreecode();
                            if (!TextUtils.isEmpty(tre)) {
                                params.put("area_treecode", tre);
                            }
                            Message msg2 = new Message();
                            msg2.obj = cityLocation.getName();
                            msg2.what = 100;
                            basehandler.sendMessage(msg2);
                        }

                        if (!TextUtils.isEmpty(loadDataBen.getAuthenticate()))
                            params.put("authenticate", loadDataBen.getAuthenticate());

                        if (!TextUtils.isEmpty(loadDataBen.getStart_price()))
                            params.put("start_price", loadDataBen.getStart_price());
                        if (!TextUtils.isEmpty(loadDataBen.getEnd_price()))
                            params.put("end_price", loadDataBen.getEnd_price());

                        // favourable is always sent, even when it is 0.
                        params.put("favourable", "" + loadDataBen.getFavourable());
                        if (!TextUtils.isEmpty(loadDataBen.getStart_cautionmoney()))
                            params.put("start_cautionmoney", loadDataBen.getStart_cautionmoney());
                        if (!TextUtils.isEmpty(loadDataBen.getEnd_cautionmoney()))
                            params.put("end_cautionmoney", loadDataBen.getEnd_cautionmoney());
                        if (!TextUtils.isEmpty(loadDataBen.getKey()))
                            params.put("key", loadDataBen.getKey());
                        // sort is always present; an unset sort is sent as an empty string.
                        if (!TextUtils.isEmpty(loadDataBen.getSort())) {
                            params.put("sort", loadDataBen.getSort());
                        } else {
                            params.put("sort", "");
                        }
                        // A distance of 0 is left out of the request entirely, while any nonzero
                        // value is sent as text.
                        if (loadDataBen.getDistance() != 0)
                            params.put("distance", "" + loadDataBen.getDistance());
                        // The located coordinates are always sent, whatever area filter was
                        // chosen.
                        String longitude = cityLocation.getLontitude();
                        String latitude = cityLocation.getLatitude();
                        params.put("longitude", longitude);
                        params.put("latitude", latitude);
                        IGetBaseRequest realSpotRequest = new IGetBaseRequest(context, irequestBasetListener,
                                "http://api.example/Platform-ecommerce/newshop/getrealshopList.json",
                                params);
                        // Starts the request; its result is not handled here, and
                        // irequestBasetListener is the listener handed to the request.
                        realSpotRequest.createHttpTaskNew();
                    } else {
                        irequestBasetListener.errorMsg(context.getResources().getString(R.string.NETWORK_ERROR), 404);
                    }
                }
            };

            // Starts the location lookup with the application context, which outlives the caller's
            // context; the result comes back through locationGetBack above.
            LocationBaiduUtil.getInstance(locationGetBack).initLocation(context.getApplicationContext()).start(null, 1);
        }
    }

    /**
     * 解析json
     */
    public ArrayList<RealShopBean> analyzeJson(String jsonstr) {
        // Returns null when the string is not valid JSON or has no data key.
        ArrayList<RealShopBean> infolist = null;
        try {
            JSONObject jsonObject = new JSONObject(jsonstr);
            Gson gson = new Gson();
            java.lang.reflect.Type type = new TypeToken<ArrayList<RealShopBean>>() {
            }.getType();
            // data is read as text and given to Gson with a TypeToken so the element type
            // RealShopBean is known at runtime despite generic erasure.
            infolist = gson.fromJson(jsonObject.getString("data"), type);
        } catch (JSONException e) {
            // The JSONException is only printed; the caller sees null from infolist.
            e.printStackTrace();
        }
        return infolist;
    }


}
