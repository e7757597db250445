/*
 * Sends the order requests for the logged-in shop and user, each as a POST built with a fresh
 * HttpUtils_2 and RequestParams, and counts a reply as good only when its JSON has code 200 and
 * ret 0. Results arrive later in the request callbacks. Most methods report to the
 * IBusinessResponseListener passed in, while submitOrder reports through the inherited
 * OnMessageResponse. The stored Context is used both to look up ids via LoginModel and, in some
 * callbacks, for T.s. HTTP failure, a rejected status and a JSONException each end in one null or
 * "failure" report.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.entity.ModifyOrderInfo;
import com.almetor.platform.entity.OrderDetailInfo;
import com.almetor.platform.entity.OrderInfo;
import com.almetor.platform.entity.OrderMerchandiseInfo;
import com.almetor.platform.entity.ShopcartEntity;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.S;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 生成订单、获取订单信息、修改订单信息model
 */
public class OrderModel extends AbstractModel {
	/**
	 * Also read inside the getPostage and submitOrder callbacks, so it is still referenced after
	 * those methods return.
	 */
	private Context mContext;

	public OrderModel(Context mContext) {
		super();
		this.mContext = mContext;
	}

	/**
	 * Left empty; requests go through the named methods below instead.
	 */
	@Override
	public void fetchData(Object... params) {

	}

	/**
	 * @Description 检测购物车选中状态
	 * @param data
	 */
	public void checkShopcart(ArrayList<ShopcartEntity> data) {
		// Holds only the checked entries. An empty input list and a list with nothing checked both
		// leave it empty.
		ArrayList<ShopcartEntity> tempData = new ArrayList<ShopcartEntity>();
		for (ShopcartEntity shopcart : data) {
			if (shopcart.isChecked()) {
				tempData.add(shopcart);
			}
		}
		// Zero checked items is the only case with an effect: the fixed message is passed to T.s
		// with the stored context.
		if (tempData.size() == 0) {
			T.s(mContext,
					"您还没有选择任何商品购买哦!");
		}

	}

	/**
	 * @Description 获取店铺地址列表
	 */
	public void getDefaultAddress(final IBusinessResponseListener<ArrayList<AddressBean>> responseListener) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();

		// Both ids come from LoginModel using the stored context, and the "" + concatenation gives
		// the String form the body parameter takes.
		param.addBodyParameter("shop_id", "" + LoginModel.getLoginShopInfo(mContext).getShopId());
		param.addBodyParameter("user_id", "" + LoginModel.getLoginUserInfo(mContext).getUserId());

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/addressList.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									stringResponseInfo.result);
							// Both checks must pass. A missing code or ret key makes getInt throw
							// JSONException, which the catch below turns into the same null
							// report.
							if (jsonObject.getInt("code") == 200
									&& jsonObject.getInt("ret") == 0) { // 获取数据成功!
								S.o(">>>get order detail success>>");
								// The anonymous TypeToken subclass keeps the generic
								// ArrayList<AddressBean> type, so Gson can build typed elements
								// from the data text.
								Type listType = new TypeToken<ArrayList<AddressBean>>() {
								}.getType();
								ArrayList<AddressBean> addressBeans = new Gson()
										.fromJson(jsonObject.getString("data"), listType);
								responseListener.onBusinessResponse(addressBeans);
							} else { // 获取数据失败
								S.o(">>>" + jsonObject.getString("msg") + ">>");
								// If msg is absent, getString throws before this line and the
								// catch delivers the null instead, so the listener still hears
								// exactly once.
								responseListener.onBusinessResponse(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							responseListener.onBusinessResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o(">>>get order info failure:" + s);

						// Network errors also report null, so the caller cannot tell them apart
						// from a rejected or unparsable reply.
						responseListener.onBusinessResponse(null);

					}


				});
	}


	/**
	 * @Description 获取订单详情
	 */
	public void getOrderDetail(final IBusinessResponseListener<OrderDetailInfo> responseListener,
							   String orderId) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();

		// orderId is sent as given. "" + turns a null orderId into the text "null".
		param.addBodyParameter("order_id", "" + orderId);
		param.addBodyParameter("user_id", "" + LoginModel.getLoginUserInfo(mContext).getUserId());

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/getOrderInfo.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									stringResponseInfo.result);
							if (jsonObject.getInt("code") == 200
									&& jsonObject.getInt("ret") == 0) { // 获取数据成功!
								S.o(">>>get order detail success>>");
								OrderDetailInfo myBuyinOrderInfo = null;

								// data must be an object with itel, orderMerchandiseList and
								// order. If any one is missing, JSONException is thrown and the
								// whole detail comes back null.
								JSONObject tempJson = jsonObject.getJSONObject("data");

								myBuyinOrderInfo = new OrderDetailInfo();
								myBuyinOrderInfo.setItel(tempJson
										.getString("itel"));

								Type listType = new TypeToken<ArrayList<OrderMerchandiseInfo>>() {
								}.getType();
								ArrayList<OrderMerchandiseInfo> orderMerchandiseInfo = new Gson()
										.fromJson(
												tempJson.getString("orderMerchandiseList"),
												listType);
								myBuyinOrderInfo
										.setOrderMerchandiseList(orderMerchandiseInfo);

								// The order object is read twice. Gson parses it whole into
								// OrderInfo, then the same object is opened as a JSONObject so
								// gift_supplys can be parsed on its own into a typed
								// GiftSupplyTitles list and stored with setGift_supplys_02.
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


								responseListener.onBusinessResponse(myBuyinOrderInfo);
							} else { // 获取数据失败
								S.o(">>>" + jsonObject.getString("msg") + ">>");
								responseListener.onBusinessResponse(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							responseListener.onBusinessResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o(">>>get order info failure:" + s);

						responseListener.onBusinessResponse(null);

					}


				});
	}

	/**
	 * @param shopId
	 * @param areaId
	 * @param businessResponseListener
	 * @Description获取邮费
	 */
	public void getPostage(final IBusinessResponseListener<String> businessResponseListener,
						   String shopId, final String areaId) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		// Both ids go into the body unchanged.
		param.addBodyParameter("area_id", areaId);
		param.addBodyParameter("shop_id", shopId);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/findDelivery.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									stringResponseInfo.result);
							if (jsonObject.getInt("code") == 200
									&& jsonObject.getInt("ret") == 0) { // 获取数据成功!
								// The data value is handed to the listener in its string form with
								// no further parsing. A missing data key throws, and the catch
								// reports null.
								String arrStrObj = jsonObject
										.getString("data");
								if (arrStrObj!=null) {
									businessResponseListener
											.onBusinessResponse(arrStrObj);
								} else {
									businessResponseListener
											.onBusinessResponse(null);
								}

							} else { // 获取数据失败
								// On a rejected reply the server's msg text goes to T.s before
								// null is reported. If msg is missing, the throw skips to the
								// catch, which still reports null once.
								T.s(
										mContext,
										jsonObject.getString("msg"));
								businessResponseListener.onBusinessResponse(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							businessResponseListener.onBusinessResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o(">>>get shopList Failure>>");
						businessResponseListener.onBusinessResponse(null);
					}

				});
	}

	/**
	 * @Description 提交订单
	 */
	public void submitOrder(String data) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();

		// data is sent unchanged as the shoppingSupplyList field, so the caller must pass the text
		// already built.
		param.addBodyParameter("shoppingSupplyList",
				data);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/addOrder.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									stringResponseInfo.result);
							if (jsonObject.getInt("code") == 200
									&& jsonObject.getInt("ret") == 0) { // 上传成功!
								S.o(">>>generate order success>>");

								String arrStrObj = jsonObject
										.getString("data");

								if (arrStrObj!=null) {
									// The outcome goes to the inherited OnMessageResponse, not to
									// a listener argument, so callers get the result only through
									// AbstractModel.
									OnMessageResponse(arrStrObj);
								} else {
									OnMessageResponse(null);
								}

							} else { // 上传失败
								T.s(
										mContext,
										jsonObject.getString("msg"));
								OnMessageResponse(null);
							}

						} catch (JSONException e) {
							e.printStackTrace();
							OnMessageResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o(">>>get shopList Failure>>");
						OnMessageResponse(null);
					}

				});
	}

	/**
	 * @param modifyOrderInfo
	 * @Description修改订单
	 */
	public void modifyOrder(final IBusinessResponseListener<String> responseListener,
							ModifyOrderInfo modifyOrderInfo) {

		// Only the merchandise list is serialized with Gson. ship_fee and orderno go out as
		// separate plain fields.
		String orderModifyJson = new Gson().toJson(modifyOrderInfo.getOrder_merchandise_list());

		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter("order_merchandise_list",
				orderModifyJson);
		// "" + converts ship_fee to its string form for the body.
		param.addBodyParameter("ship_fee", "" + modifyOrderInfo.getShip_fee());
		param.addBodyParameter("orderno", modifyOrderInfo.getOrderno());

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/order/updateSlodOrder.json",
				param, new RequestCallBack<String>() {

					@Override
					public void onSuccess(
							ResponseInfo<String> stringResponseInfo) {
						try {
							JSONObject jsonObject = new JSONObject(
									stringResponseInfo.result);
							if (jsonObject.getInt("code") == 200
									&& jsonObject.getInt("ret") == 0) { // 上传成功!

								// This method reports the fixed strings "success" and "failure"
								// rather than null, so callers compare text. Every failure path
								// below sends "failure".
								responseListener.onBusinessResponse("success");
							} else { // 上传失败
								S.o(">>>" + jsonObject.getString("msg") + ">>");
								responseListener.onBusinessResponse("failure");
							}

						} catch (JSONException e) {
							e.printStackTrace();
							responseListener.onBusinessResponse("failure");
						}

					}

					@Override
					public void onFailure(HttpException e, String s) {
						S.o(">>>get shopList Failure>>");

						responseListener.onBusinessResponse("failure");

					}

				});
	}
}
