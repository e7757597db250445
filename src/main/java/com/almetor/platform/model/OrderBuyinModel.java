/*
 * Sends order actions and order-list queries for the logged-in buyer and parses the replies.
 * removeOrder, closeOrder and payingOrder report to a caller-supplied listener with a Boolean or a
 * String that is null on failure. getOrderList reports through the inherited OnMessageResponse,
 * while loadMoreOrderList uses a listener instead. Both list methods query the same endpoint and
 * build MyBuyinOrderInfo objects, with each order's gift_supplys array parsed separately into
 * gift_supplys_02. The handle returned by send is not stored, so this class cannot cancel its
 * requests.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MyBuyinOrderInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.S;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderBuyinModel extends AbstractModel {


    /**
     * Used only to look up the logged-in user through LoginModel.getLoginUserInfo when building
     * request parameters.
     */
    private Context context;

    public OrderBuyinModel(Context mContext) {
        context = mContext;
    }

    @Override
    public void fetchData(Object... params) {

    }

    /**
     * Removes the given order for the current user and shop. Calls the listener with true only
     * when code is 200 and ret is 0. An empty reply, a parse error or a transport failure all give
     * false.
     */
    public void removeOrder(final IBusinessResponseListener<Boolean> businessResponseListener, String orderNo, String shopId) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        // The user id comes from the stored login info rather than from a parameter, so a user
        // must be logged in before this is called.
        param.addBodyParameter("user_id", "" + LoginModel.getLoginUserInfo(context).getUserId());
        param.addBodyParameter("orderno", orderNo);
        param.addBodyParameter("shop_id", shopId);

        http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/order/removeOrder.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (stringResponseInfo != null) {
                    S.o(":" + stringResponseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        // Unlike OpenShopModel, code is read with getInt, which accepts either the
                        // number 200 or the numeric string "200".
                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            businessResponseListener.onBusinessResponse(true);
                        } else {
                            businessResponseListener.onBusinessResponse(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        businessResponseListener.onBusinessResponse(false);
                    }
                } else {
                    // A null ResponseInfo is treated the same way as a failed reply.
                    businessResponseListener.onBusinessResponse(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("close order failure:" + s);
                businessResponseListener.onBusinessResponse(false);
            }
        });
    }

    /**
     * Closes the given order. It has the same parameters and the same true/false rules as
     * removeOrder, but posts to the close-order endpoint.
     */
    public void closeOrder(final IBusinessResponseListener<Boolean> businessResponseListener, String orderNo, String shopId) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id", "" + LoginModel.getLoginUserInfo(context).getUserId());
        param.addBodyParameter("orderno", orderNo);
        param.addBodyParameter("shop_id", shopId);

        http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/order/closeOrder.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (stringResponseInfo != null) {
                    S.o(":" + stringResponseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            businessResponseListener.onBusinessResponse(true);
                        } else {
                            businessResponseListener.onBusinessResponse(false);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        businessResponseListener.onBusinessResponse(false);
                    }
                } else {
                    businessResponseListener.onBusinessResponse(false);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("close order failure:" + s);
                businessResponseListener.onBusinessResponse(false);
            }
        });
    }

    /**
     * Starts payment for an order. On success the listener gets the totalorderno value from the
     * data object, and on any failure it gets null.
     */
    public void payingOrder(final IBusinessResponseListener<String> businessResponseListener, String orderNo) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id", "" + LoginModel.getLoginUserInfo(context).getUserId());
        param.addBodyParameter("orderno", orderNo);

        http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/order/payingOrder.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (stringResponseInfo != null) {
                    S.o(":" + stringResponseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);

                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            // data is fetched as a string and parsed again, so both a nested
                            // object and its escaped-string form are accepted. A missing
                            // totalorderno key leads to the null path.
                            JSONObject dataObject = new JSONObject(jsonObject.getString("data"));
                            String content = dataObject.getString("totalorderno");
                            businessResponseListener.onBusinessResponse(content);
                        } else {
                            businessResponseListener.onBusinessResponse(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        businessResponseListener.onBusinessResponse(null);
                    }
                } else {
                    businessResponseListener.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("close order failure:" + s);
                businessResponseListener.onBusinessResponse(null);
            }
        });
    }

    /**
     * Loads one page of bought orders and passes an ArrayList of MyBuyinOrderInfo, or null, to
     * OnMessageResponse. The start and limit values are passed through unchanged as text for the
     * server to page on.
     */
    public void getOrderList(String shop_id, String status, String start, String limit) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id", shop_id);
        param.addBodyParameter("order_status", status);
        param.addBodyParameter("start", start);
        param.addBodyParameter("limit", limit);

        http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/order/getBuyOrderList.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (stringResponseInfo != null) {
                    S.o(":" + stringResponseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            // Each entry is built field by field. A missing itel, shop_title,
                            // shop_id, orderMerchandiseList or order key in any entry throws, so
                            // the whole page is reported as null rather than partly filled.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            ArrayList<MyBuyinOrderInfo> orderInfos = new ArrayList<>();
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject tempJson = jsonArray.optJSONObject(k);
                                MyBuyinOrderInfo myBuyinOrderInfo = new MyBuyinOrderInfo();
                                myBuyinOrderInfo.setItel(tempJson.getString("itel"));
                                myBuyinOrderInfo.setShop_title(tempJson.getString("shop_title"));
                                myBuyinOrderInfo.setShop_id(tempJson.getInt("shop_id"));
                                Type listType = new TypeToken<ArrayList<OrderMerchandiseInfo>>() {
                                }.getType();
                                // orderMerchandiseList is read as a string and then handed to
                                // Gson, so it is parsed as a JSON array of OrderMerchandiseInfo.
                                ArrayList<OrderMerchandiseInfo> orderMerchandiseInfo = new Gson().fromJson(tempJson.getString("orderMerchandiseList"), listType);
                                myBuyinOrderInfo.setOrderMerchandiseList(orderMerchandiseInfo);
                                OrderInfo orderInfo = new Gson().fromJson(tempJson.getString("order"), new TypeToken<OrderInfo>() {
                                }.getType());
                                // the gift list inside "order" is parsed separately into gift_supplys_02
                                JSONObject tempJson2 = tempJson.getJSONObject("order");
                                Type listType2 = new TypeToken<ArrayList<GiftSupplyTitles>>() {
                                }.getType();
                                // If gift_supplys is absent, getString throws and the page becomes
                                // null. A JSON null value is turned into the text "null" first.
                                ArrayList<GiftSupplyTitles> giftSupplyTitles = new Gson().fromJson(tempJson2.getString("gift_supplys"), listType2);
                                orderInfo.setGift_supplys_02(giftSupplyTitles);


                                myBuyinOrderInfo.setOrder(orderInfo);
                                orderInfos.add(myBuyinOrderInfo);
                            }
                            // An empty data array still counts as success and sends an empty list,
                            // not null.
                            OnMessageResponse(orderInfos);
                        } else {
                            OnMessageResponse(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        OnMessageResponse(null);
                    }
                } else {
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("get buyin order failure:" + s);
                OnMessageResponse(null);
            }
        });
    }

    /**
     * Fetches another page from the same endpoint as getOrderList. The result goes to
     * responseListener instead of OnMessageResponse, so an ongoing list screen can append it.
     */
    public void loadMoreOrderList(final IBusinessResponseListener<ArrayList<MyBuyinOrderInfo>> responseListener, String shop_id, String status, String start, String limit) {
        HttpUtils_2 http = new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id", shop_id);
        param.addBodyParameter("order_status", status);
        param.addBodyParameter("start", start);
        param.addBodyParameter("limit", limit);

        http.send(HttpRequest.HttpMethod.POST, "http://platform.example/Platform-ecommerce/order/getBuyOrderList.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (stringResponseInfo != null) {
                    S.o(":" + stringResponseInfo.result);
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            Type listType = new TypeToken<ArrayList<MyBuyinOrderInfo>>() {
                            }.getType();
                            // Gson first builds the whole list in one pass. The loop below then
                            // replaces each entry's order with one parsed separately.
                            ArrayList<MyBuyinOrderInfo> orderInfos = new Gson().fromJson(jsonObject.getString("data"), listType);
                            // the gift list inside "order" is parsed separately into gift_supplys_02
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            Type listType2 = new TypeToken<ArrayList<GiftSupplyTitles>>() {
                            }.getType();
                            // Both lists come from the same data array, so index k matches. For
                            // example, three entries produce orderInfos of size 3, and k = 0, 1, 2
                            // each replaces that entry's order.
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject tempJson = jsonArray.optJSONObject(k);
                                OrderInfo orderInfo = new Gson().fromJson(tempJson.getString("order"), new TypeToken<OrderInfo>() {
                                }.getType());
                                JSONObject tempJson2 = tempJson.getJSONObject("order");
                                ArrayList<GiftSupplyTitles> giftSupplyTitles = new Gson().fromJson(tempJson2.getString("gift_supplys"), listType2);
                                orderInfo.setGift_supplys_02(giftSupplyTitles);
                                // Replaces the order Gson filled in above with the version that
                                // also carries gift_supplys_02.
                                orderInfos.get(k).setOrder(orderInfo);
                            }
                            // As in getOrderList, any missing order or gift_supplys key fails the
                            // whole page with null instead of sending a partial list.
                            responseListener.onBusinessResponse(orderInfos);
                        } else {
                            responseListener.onBusinessResponse(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        responseListener.onBusinessResponse(null);
                    }
                } else {
                    responseListener.onBusinessResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("get buyin order failure:" + s);
                responseListener.onBusinessResponse(null);
            }
        });
    }
}
