/*
 * Loads, pages and closes a shop's sold orders. Each request is a POST sent with a new HttpUtils_2
 * and counts as good only when the reply JSON has code 200 and ret 0. loadMore and getOrderList
 * send the same shop, status, start and limit body to the same list endpoint. loadMore lets Gson
 * map the page and answers a listener, while getOrderList builds each entry field by field and
 * answers through the inherited OnMessageResponse. Both then parse each order's gift list again
 * from the raw JSON. closeOrder answers a listener with a Boolean.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.MySelloutOrderInfo;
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

/**
 * @Description 关闭订单、加载更多卖出的订单
 */
public class OrderSelloutModel extends AbstractModel {
	private Context mContext;

	public OrderSelloutModel(Context context) {
		mContext = context;
	}

	/**
	 * Left empty; this model's work goes through the named request methods.
	 */
	@Override
	public void fetchData(Object... params) {

	}

	/**
	 * @Description 加载更多卖出的订单
	 * @param loadMoreResponseListener
	 * @param shop_id
	 * @param status
	 * @param start
	 * @param limit
	 */
	public void loadMore(final IBusinessResponseListener<ArrayList<MySelloutOrderInfo>> loadMoreResponseListener,
									String shop_id, String status, String start, String limit) {
		// start and limit are sent as text for the server to page with, and nothing here checks
		// them. status goes in as order_status.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter("shop_id", shop_id);
		param.addBodyParameter("order_status", status);
		param.addBodyParameter("start", start);
		param.addBodyParameter("limit", limit);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/getSlodOrderList.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						// A null response info skips parsing entirely and reports null.
						if (stringResponseInfo != null) {
							S.o(":" + stringResponseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										stringResponseInfo.result);
								if (jsonObject.getInt("code") == 200
										&& jsonObject.getInt("ret") == 0) {
									ArrayList<MySelloutOrderInfo> orderInfos;

									Type listType = new TypeToken<ArrayList<MySelloutOrderInfo>>() {
									}.getType();
									// Gson first maps the whole data array into MySelloutOrderInfo
									// entries. The loop below then replaces each entry's order
									// with one whose gift list is typed.
									orderInfos = new Gson()
											.fromJson(jsonObject
															.getString("data"),
													listType);
									// the gift list inside "order" is parsed separately into gift_supplys_02
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									Type listType2 = new TypeToken<ArrayList<GiftSupplyTitles>>() {
									}.getType();
									// Pairs the k-th raw element with the k-th Gson entry, because
									// both come from the same array in the same order. For
									// example, with three orders, indices 0 to 2 line up in both
									// lists.
									for (int k = 0; k < jsonArray.length(); k++) {
										JSONObject tempJson = jsonArray.optJSONObject(k);
										OrderInfo orderInfo = new Gson().fromJson(tempJson.getString("order"), new TypeToken<OrderInfo>() {
										}.getType());
										JSONObject tempJson2 = tempJson.getJSONObject("order");
										ArrayList<GiftSupplyTitles> giftSupplyTitles = new Gson().fromJson(tempJson2.getString("gift_supplys"), listType2);
										orderInfo.setGift_supplys_02(giftSupplyTitles);
										orderInfos.get(k).setOrder(orderInfo);
									}
									// An empty data array gives an empty list rather than null, so
									// the listener can tell "no orders" from a failure.
									loadMoreResponseListener.onBusinessResponse(orderInfos);
								} else {
									loadMoreResponseListener.onBusinessResponse(null);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								loadMoreResponseListener.onBusinessResponse(null);
							}
						}else {
							loadMoreResponseListener.onBusinessResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o("get sellout order failure:" + s);
						loadMoreResponseListener.onBusinessResponse(null);
					}
				});
	}

	/**
	 * @param businessResponseListener
	 * @param orderNo
	 * @param shopId
	 * @param userId
	 * @Description 关闭订单
	 * */
	public void closeOrder(final IBusinessResponseListener<Boolean> businessResponseListener,
			String orderNo, String shopId, String userId) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		// All three values go into the body unchanged.
		param.addBodyParameter("user_id", userId);
		param.addBodyParameter("orderno", orderNo);
		param.addBodyParameter("shop_id", shopId);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/closeOrder.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						if (stringResponseInfo != null) {
							S.o(":" + stringResponseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										stringResponseInfo.result);
								if (jsonObject.getInt("code") == 200
										&& jsonObject.getInt("ret") == 0) {

									// true comes only with code 200 and ret 0. A rejection, a
									// parse error, a null response info and a network failure all
									// give false, and this method never reports null.
									businessResponseListener
											.onBusinessResponse(true);
								} else {
									businessResponseListener
											.onBusinessResponse(false);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								businessResponseListener
										.onBusinessResponse(false);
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
	 * @param shop_id
	 * @param status
	 * @param start
	 * @param limit
	 * @Description 获取订单列表
	 */
	public void getOrderList(String shop_id, String status, String start, String limit) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		// Same body and endpoint as loadMore. Only the parsing and the way results are delivered
		// differ.
		param.addBodyParameter("shop_id", shop_id);
		param.addBodyParameter("order_status", status);
		param.addBodyParameter("start", start);
		param.addBodyParameter("limit", limit);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/getSlodOrderList.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						if (stringResponseInfo != null) {
							S.o(":" + stringResponseInfo.result);
							try {
								JSONObject jsonObject = new JSONObject(
										stringResponseInfo.result);
								if (jsonObject.getInt("code") == 200
										&& jsonObject.getInt("ret") == 0) {

									// Every key read below with getString or getInt is required.
									// If one entry lacks itel, nickname, photo_path, user_id,
									// orderMerchandiseList or order, JSONException is thrown and
									// the whole page reports null.
									JSONArray jsonArray = jsonObject.getJSONArray("data");
									ArrayList<MySelloutOrderInfo> orderInfos = new ArrayList<>();
									for (int i = 0; i < jsonArray.length(); i++) {
										JSONObject tempJson = jsonArray.optJSONObject(i);

										MySelloutOrderInfo myBuyinOrderInfo = new MySelloutOrderInfo() ;
										myBuyinOrderInfo.setItel(tempJson
												.getString("itel"));
										myBuyinOrderInfo.setNickname(tempJson.getString("nickname"));
										myBuyinOrderInfo.setPhoto_path(tempJson.getString("photo_path"));
										// getInt also accepts a numeric string such as "42" but
										// throws on non-numeric text.
										myBuyinOrderInfo.setUser_id(tempJson.getInt("user_id"));
										Type listType = new TypeToken<ArrayList<OrderMerchandiseInfo>>() {
										}.getType();
										ArrayList<OrderMerchandiseInfo> orderMerchandiseInfo = new Gson()
												.fromJson(
														tempJson.getString("orderMerchandiseList"),
														listType);
										myBuyinOrderInfo
												.setOrderMerchandiseList(orderMerchandiseInfo);

										// As in loadMore, Gson reads the order whole, and then
										// gift_supplys is parsed again from the same object into
										// setGift_supplys_02.
										OrderInfo orderInfo = new Gson().fromJson(
												tempJson.getString("order"),
												new TypeToken<OrderInfo>() {
												}.getType());

										JSONObject tempJson2 = tempJson.getJSONObject("order");
										Type listType2 = new TypeToken<ArrayList<GiftSupplyTitles>>() {
										}.getType();
										ArrayList<GiftSupplyTitles> giftSupplyTitles = new Gson()
												.fromJson(tempJson2
														.getString("gift_supplys"), listType2);
										orderInfo.setGift_supplys_02(giftSupplyTitles);
										myBuyinOrderInfo.setOrder(orderInfo);

										orderInfos.add(myBuyinOrderInfo);
									}
									// Results go to the inherited OnMessageResponse rather than a
									// listener argument. An empty data array delivers an empty
									// list.
									OnMessageResponse(orderInfos);
								} else {
									OnMessageResponse(null);
								}

							} catch (JSONException e) {
								e.printStackTrace();
								OnMessageResponse(null);
							}
						}else {
							OnMessageResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o("get sellout order failure:" + s);
						OnMessageResponse(null);
					}
				});
	}
}
