/*
 * Handles the shopping cart against the shop server: it loads a user's cart, turns selected items
 * into an order preview, and deletes items, each through an asynchronous POST whose JSON reply
 * must carry code 200 and ret 0 to count as success. Successful replies for loading and ordering
 * are unpacked by hand into nested groups (ShopcartEntity), items (ShopcartGoodsEntity), discounts
 * (FavorableListInfo02) and gifts (GiftSupplyTitles), with Gson mapping each single object. Cart
 * loading reports through the inherited OnMessageResponse, the order step through the
 * OnShopcartToOrderSuccess listener set beforehand, and deletion through a listener passed with
 * each call. The helpers getCheckedGoods and getIdsByCheckedList prepare input for the order and
 * delete calls: the first keeps only checked items per group, the second joins their ids with
 * commas.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.FavorableListInfo02;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.ShopcartEntity;
import com.almetor.platform.entity.ShopcartGoodsEntity;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.S;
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

public class ShopcartModel extends AbstractModel {
    /**
     * Stays null until setOnShopcartToOrderSuccess is called, so it should be set before
     * shopcartToOrder is used.
     */
    private OnShopcartToOrderSuccess onShopcartToOrderSuccess=null;

    public void setOnShopcartToOrderSuccess(OnShopcartToOrderSuccess onShopcartToOrderSuccess) {
        this.onShopcartToOrderSuccess = onShopcartToOrderSuccess;
    }

    /**
     * Receives the parsed groups from shopcartToOrder, or null when the reply is empty, rejected,
     * unparsable or the request fails.
     */
    public interface OnShopcartToOrderSuccess {
        /**
         * 执行购物车到订单的接口
         *
         * @param shopcartEntities 返回信息
         */
        public abstract void onShopcartToOrderSuccess(ArrayList<ShopcartEntity> shopcartEntities);
    }

    /**
     * @param objects 参数1 userid
     */
    @Override
    public void fetchData(Object... objects) {
        // The cast unboxes an Integer, so a missing, null or differently typed first argument
        // throws here, before any request is sent.
        int userId = (int) objects[0];
        HttpUtils_2 http=new HttpUtils_2();
        RequestParams param = new RequestParams();
        param.addBodyParameter("user_id", userId + "");
        // One page is requested from offset 0 with a limit of 100; no later pages are ever
        // fetched.
        param.addBodyParameter("start", "0");
        param.addBodyParameter("limit", "100");
        // The call returns at once; the result arrives later in one of the two callbacks below.
        http.send(HttpRequest.HttpMethod.POST,"http://api.shop.example/Platform-ecommerce/order/shoppingCartList.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                S.o(">>>get shopList success>>");
                try {
                    JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                    // Both fields must match: code 200 with ret 1, for example, takes the else
                    // branch and reports null.
                    if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                        String dataStr = jsonObject.getString("data");
                        ArrayList<ShopcartEntity> shopcartEntitiesnew = new ArrayList<>();
                        // If data is not an array, getJSONArray throws JSONException, which the
                        // catch below turns into a null report.
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int k = 0; k < jsonArray.length(); k++) {
                            JSONObject tempJson = jsonArray.optJSONObject(k);
                            // Gson maps the group's own fields; its nested item list is then built
                            // by hand below and attached through the setter.
                            ShopcartEntity cuinfo = new Gson().fromJson(tempJson.toString(), new TypeToken<ShopcartEntity>() {
                            }.getType());
                            // isNull is true for a missing key as well as a JSON null, so such a
                            // group gets no setter call for its items.
                            if (!tempJson.isNull("shoppingCartMerchandiseList")) {
                                JSONArray jsonArray2 = tempJson.getJSONArray("shoppingCartMerchandiseList");
                                ArrayList<ShopcartGoodsEntity> arr02 = new ArrayList<>();
                                for (int y = 0; y < jsonArray2.length(); y++) {
                                    JSONObject tempJson2 = jsonArray2.optJSONObject(y);
                                    ShopcartGoodsEntity cuinfo2 = new Gson().fromJson(tempJson2.toString(), new TypeToken<ShopcartGoodsEntity>() {
                                    }.getType());

                                    // Same rule one level down: an item without a favorableList
                                    // keeps whatever Gson gave it.
                                    if (!tempJson2.isNull("favorableList")) {
                                        JSONArray jsonArray3 = tempJson2.getJSONArray("favorableList");
                                        ArrayList<FavorableListInfo02> shopcartEntities = new ArrayList<>();
                                        for (int g = 0; g < jsonArray3.length(); g++) {
                                            JSONObject tempJson4 = jsonArray3.optJSONObject(g);
                                            FavorableListInfo02 cuinfo3 = new Gson().fromJson(tempJson4.toString(),
                                                    new TypeToken<FavorableListInfo02>() {
                                                    }.getType());
                                            // A fresh gift list is made for every discount entry,
                                            // but it is only attached when gift_supplys is
                                            // present.
                                            ArrayList<GiftSupplyTitles> giftSupplyTitles = new ArrayList<>();
                                            if (!tempJson4.isNull("gift_supplys")) {
                                                JSONArray jsonArray4 = tempJson4.getJSONArray("gift_supplys");
                                                for (int f = 0; f < jsonArray4.length(); f++) {
                                                    JSONObject tempJson5 = jsonArray4.optJSONObject(f);
                                                    GiftSupplyTitles cuinfo4 = new Gson().fromJson(tempJson5.toString(),
                                                            new TypeToken<GiftSupplyTitles>() {
                                                            }.getType());
                                                    giftSupplyTitles.add(cuinfo4);
                                                }
                                                cuinfo3.setGift_supplys02(giftSupplyTitles);
                                            }
                                            shopcartEntities.add(cuinfo3);
                                        }
                                        cuinfo2.setFavorableList02(shopcartEntities);
                                    }
                                    arr02.add(cuinfo2);
                                }
                                cuinfo.setShoppingCartMerchandiseList(arr02);
                            }
                            shopcartEntitiesnew.add(cuinfo);
                        }
                        // An empty data array is reported as null, so a caller cannot tell an
                        // empty cart from a failed request by this value alone.
                        if (shopcartEntitiesnew.size() > 0) {
                            OnMessageResponse(shopcartEntitiesnew);
                        } else {
                            OnMessageResponse(null);
                        }
                    } else {
                        OnMessageResponse(null);
                    }
                } catch (JSONException e) {
                    // Any malformed field anywhere in the nested parse drops the whole cart and
                    // reports null.
                    e.printStackTrace();
                    OnMessageResponse(null);
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o(">>>get shopList Failure>>:"+s);
                // A network failure also reports null, the same value as a rejected or empty
                // reply.
                OnMessageResponse(null);
            }
        });
    }

    /**
     * 执行购物车到订单的接口
     */
    public void shopcartToOrder(String ids, final Context context) {
        HttpUtils_2 http=new HttpUtils_2();
        RequestParams param=new RequestParams();
        // getIdsByCheckedList builds a string of this form, for example "12,15,20".
        param.addBodyParameter("shopping_cart_merchandise_ids", ids);
        http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/order/getShoppingOrderList.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                // With a null response nothing at all is delivered to the listener.
                if (stringResponseInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            String dataStr = jsonObject.getString("data");
                            ArrayList<ShopcartEntity> shopcartEntitiesnew = new ArrayList<>();
                            // The reply is unpacked with the same four-level nesting and the same
                            // isNull rules as in fetchData.
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int k = 0; k < jsonArray.length(); k++) {
                                JSONObject tempJson = jsonArray.optJSONObject(k);
                                ShopcartEntity cuinfo = new Gson().fromJson(tempJson.toString(), new TypeToken<ShopcartEntity>() {
                                }.getType());
                                if (!tempJson.isNull("shoppingCartMerchandiseList")) {
                                    JSONArray jsonArray2 = tempJson.getJSONArray("shoppingCartMerchandiseList");
                                    ArrayList<ShopcartGoodsEntity> arr02 = new ArrayList<>();
                                    for (int y = 0; y < jsonArray2.length(); y++) {
                                        JSONObject tempJson2 = jsonArray2.optJSONObject(y);
                                        ShopcartGoodsEntity cuinfo2 = new Gson().fromJson(tempJson2.toString(), new TypeToken<ShopcartGoodsEntity>() {
                                        }.getType());

                                        if (!tempJson2.isNull("favorableList")) {
                                            JSONArray jsonArray3 = tempJson2.getJSONArray("favorableList");
                                            ArrayList<FavorableListInfo02> shopcartEntities = new ArrayList<>();
                                            for (int g = 0; g < jsonArray3.length(); g++) {
                                                JSONObject tempJson4 = jsonArray3.optJSONObject(g);
                                                FavorableListInfo02 cuinfo3 = new Gson().fromJson(tempJson4.toString(),
                                                        new TypeToken<FavorableListInfo02>() {
                                                        }.getType());
                                                ArrayList<GiftSupplyTitles> giftSupplyTitles = new ArrayList<>();
                                                if (!tempJson4.isNull("gift_supplys")) {
                                                    JSONArray jsonArray4 = tempJson4.getJSONArray("gift_supplys");
                                                    for (int f = 0; f < jsonArray4.length(); f++) {
                                                        JSONObject tempJson5 = jsonArray4.optJSONObject(f);
                                                        GiftSupplyTitles cuinfo4 = new Gson().fromJson(tempJson5.toString(),
                                                                new TypeToken<GiftSupplyTitles>() {
                                                                }.getType());
                                                        giftSupplyTitles.add(cuinfo4);
                                                    }
                                                    cuinfo3.setGift_supplys02(giftSupplyTitles);
                                                }
                                                shopcartEntities.add(cuinfo3);
                                            }
                                            cuinfo2.setFavorableList02(shopcartEntities);
                                        }
                                        arr02.add(cuinfo2);
                                    }
                                    cuinfo.setShoppingCartMerchandiseList(arr02);
                                }
                                shopcartEntitiesnew.add(cuinfo);
                            }
                            // As with fetchData, an empty result is delivered as null rather than
                            // as an empty list.
                            if (shopcartEntitiesnew.size() > 0) {
                                /**
                                 * 执行购物车到订单的接口
                                 * */
                                if(onShopcartToOrderSuccess!=null){
                                    onShopcartToOrderSuccess.onShopcartToOrderSuccess(shopcartEntitiesnew);
                                }
                            } else {
                                if (onShopcartToOrderSuccess != null) {
                                    onShopcartToOrderSuccess.onShopcartToOrderSuccess(null);
                                }
                            }
                        } else {
                            // getString throws when msg is absent, which sends control to the
                            // catch below; a non-empty msg is passed with the context to T.s
                            // before the listener gets null.
                            String msg = jsonObject.getString("msg");
                            if (!TextUtils.isEmpty(msg)) {
                                com.almetor.platform.util.T.s(context, msg);
                            }
                            onShopcartToOrderSuccess.onShopcartToOrderSuccess(null);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (onShopcartToOrderSuccess != null) {
                            onShopcartToOrderSuccess.onShopcartToOrderSuccess(null);
                        }
                    }
                } else {
                    S.o("stringResponseInfo is null");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                S.o("stringResponseInfo onFailure");
                // On request failure a fixed text goes to T.s with the context, then the listener
                // receives null.
                com.almetor.platform.util.T.s(context, "网络连接失败");
                onShopcartToOrderSuccess.onShopcartToOrderSuccess(null);
            }
        });
    }

    /**
     * 获取选中商品的id，以逗号拼接
     */
    public String getIdsByCheckedList(ArrayList<ShopcartEntity> checkedGoods) {
        // Each item id is appended with a trailing comma and the last comma is cut off at the end:
        // groups [[12,15],[20]] give "12,15,20"; a null or empty list returns the empty string.
        String ids = "";
        if (checkedGoods != null && checkedGoods.size() > 0) {
            int shopcartLen = checkedGoods.size();
            for (int i = 0; i < shopcartLen; i++) {
                ShopcartEntity shopcartEntity = checkedGoods.get(i);
                // Every group needs a non-null item list here, which holds for the groups
                // getCheckedGoods returns, since it drops those without one.
                int tempLen = shopcartEntity.getShoppingCartMerchandiseList().size();
                for (int j = 0; j < tempLen; j++) {
                    ShopcartGoodsEntity shopcartGoodsEntity = shopcartEntity.getShoppingCartMerchandiseList().get(j);
                    ids += shopcartGoodsEntity.getId() + ",";
                }
            }
            ids = ids.substring(0, ids.lastIndexOf(","));
        }
        return ids;
    }

    /**
     * 删除操作
     */
    public void doDelete(final IBusinessResponseListener<Integer> businessResponseListener, String ids) {
        // Reports 200 when the server accepts the delete, 202 when it rejects it, the body cannot
        // be parsed or the response is null, and 500 when the request itself fails.
        HttpUtils_2 http=new HttpUtils_2();
        RequestParams param=new RequestParams();
        // Takes the same comma-joined id string that getIdsByCheckedList produces.
        param.addBodyParameter("shopping_cart_merchandise_ids", ids);
        http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/order/deleteShoppingCartMerchandise.json", param, new RequestCallBack<String>() {
            @Override
            public void onSuccess(ResponseInfo<String> stringResponseInfo) {
                if (stringResponseInfo != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(stringResponseInfo.result);
                        if (jsonObject.getInt("code") == 200 && jsonObject.getInt("ret") == 0) {
                            businessResponseListener.onBusinessResponse(200);
                        } else {
                            businessResponseListener.onBusinessResponse(202);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        businessResponseListener.onBusinessResponse(202);
                    }
                } else {
                    businessResponseListener.onBusinessResponse(202);
                    S.o("stringResponseInfo is null");
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                businessResponseListener.onBusinessResponse(500);
            }
        });
    }

    /**
     * 获取购物车内选中的商品的请求数据
     */
    public ArrayList<ShopcartEntity> getCheckedGoods(ArrayList<ShopcartEntity> shopcartEntities) {
        // Builds a new list of groups that each hold only their checked items, leaving the input
        // untouched; for example groups A[a1 checked, a2] and B[b1] give one group A with [a1].
        ArrayList<ShopcartEntity> tempData = new ArrayList<>();
        for (ShopcartEntity shopcartEntity : shopcartEntities) {
            ArrayList<ShopcartGoodsEntity> shopcartGoodsEntitiesTemp = new ArrayList<>();
            // Every input group must have a non-null item list, or the inner loop throws.
            ArrayList<ShopcartGoodsEntity> shopcartGoodsEntities = shopcartEntity.getShoppingCartMerchandiseList();
            for (ShopcartGoodsEntity shopcartGoodsEntity : shopcartGoodsEntities) {
                if (shopcartGoodsEntity.isChecked()) {
                    shopcartGoodsEntitiesTemp.add(shopcartGoodsEntity);
                }
            }
            shopcartEntity = new Gson().fromJson(new Gson().toJson(shopcartEntity), ShopcartEntity.class); // a copy: the cart keeps its own items
            // Clearing the copy's list first means a group with nothing checked keeps a null list
            // and is dropped by the check below.
            shopcartEntity.setShoppingCartMerchandiseList(null);
            if (shopcartGoodsEntitiesTemp.size() > 0) {
                // These are the cart's own item objects, not Gson copies, so later changes to them
                // show in both lists.
                shopcartEntity.setShoppingCartMerchandiseList(shopcartGoodsEntitiesTemp);
            }
            if (shopcartEntity.getShoppingCartMerchandiseList() != null && shopcartEntity.getShoppingCartMerchandiseList().size() > 0) {
                tempData.add(shopcartEntity);
            }
        }
        return tempData;
    }
}
