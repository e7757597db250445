/*
 * Wraps the shop discount endpoints: listing discounts, reading one, listing shop goods, and
 * adding, editing or deleting a discount. Each public method turns its arguments into POST body
 * strings, sends them with a new HttpUtils_2 and keeps the returned handler in httpHandler, so
 * stopHttp can cancel only the most recently started request. A reply counts as successful only
 * when its "code" is the string "200" and its "ret" is 0. List results go to the inherited
 * OnMessageResponse, with null for any failure, while the detail and write methods answer through
 * the listener passed to them.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.FavorableInfo;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.GiftSupplyTitles;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavorableModel extends AbstractModel {

	private Context context;
	/**
	 * Holds the handler of the latest send; each request method overwrites it, so an earlier
	 * request can no longer be cancelled through stopHttp.
	 */
	private HttpHandler httpHandler;

	/**
	 * Created once here and reused by getFavorable: failures stamp an error marker into its range
	 * and hand the same object back, and a successful parse replaces it, so later failures mark
	 * the last parsed object.
	 */
	private FavorableInfo favorableInfo;
	private GiftSupplyTitles supplyGiftListt;
	private FavorableListInfo info;
	private ArrayList<FavorableListInfo> dataList;
	private ArrayList<GiftSupplyTitles> giftSupplyTitlesList;
	/**
	 * Shared by getshopProvideByShopId and getSupplyFavorableList; whichever reply is parsed last
	 * leaves its list here.
	 */
	private ArrayList<GiftSupplyTitles> supplyGiftsList;
	private GiftSupplyTitles giftSupplyTitles;

	public FavorableModel(Context context) {
		this.context = context;
		favorableInfo = new FavorableInfo();
		supplyGiftListt = new GiftSupplyTitles();
		// Starts empty and is replaced by getSupplyGiftList on a successful reply.
		giftSupplyTitlesList = new ArrayList<GiftSupplyTitles>();
	}

	@Override
	public void fetchData(Object... params) {
	}

	/**
	 * Does nothing when no request has been sent yet, since only the request methods assign
	 * httpHandler.
	 */
	public void stopHttp() {
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	// 获取优惠列表
	public void findFavorableList(int shop_id) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// The body parameters are strings, so the int is concatenated with an empty string; 12 is
		// sent as "12".
		params.addBodyParameter("shop_id", shop_id + "");
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce/shop/favorableList.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						// Reset before parsing so that dataList never still holds an older list
						// while this reply is handled; failure paths still report null rather than
						// this empty list.
						dataList = new ArrayList<FavorableListInfo>();
						String data = responseInfo.result;
						try {
							// getString("code") and the later lookups throw JSONException when a
							// key is missing, which lands in the catch below and reports null.
							JSONObject json = new JSONObject(data.toString());
							// On Android, org.json's getInt also accepts a numeric string, so
							// "ret":"0" passes like "ret":0; getString turns a numeric 200 into
							// the text "200", so both forms of code match.
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								// The data value is read as text and reparsed as an array; if it
								// is an object or a plain value the JSONArray constructor throws
								// and the parse-error branch runs.
								JSONArray jsonArray = new JSONArray(
										json.getString("data"));
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the generic element type,
								// so Gson builds FavorableListInfo elements rather than generic
								// maps.
								Type type = new TypeToken<ArrayList<FavorableListInfo>>() {
								}.getType();
								// The catch below covers org.json errors only; exceptions Gson
								// throws while converting pass out of onSuccess.
								dataList = gson.fromJson(jsonArray.toString(),
										type);
								OnMessageResponse(dataList);
							} else {
								T.s(context, "获取优惠列表失败");
								OnMessageResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "获取优惠列表解析错误");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Transport failures take this path; the message text comes from the app's
						// conn_error string resource, and the caller receives null.
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	// 获取优惠详情
	public void getFavorable(
			final IBusinessResponseListener<FavorableInfo> getFavorableInfoListener,
			int id) {
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce/shop/getFavorableById.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						try {
							JSONObject json = new JSONObject(data.toString());
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								Gson gson = new Gson();
								// On success the parsed object replaces the shared favorableInfo
								// field and is passed on as it is.
								favorableInfo = gson.fromJson(
										json.getString("data"),
										FavorableInfo.class);
								getFavorableInfoListener
										.onBusinessResponse(favorableInfo);
							} else {
								// The listener is never given null here: failure is signalled by
								// the range marker, so callers must compare range with
								// get_favorableInfo_error, get_favorableInfo_catch and conn_error
								// before trusting other fields.
								favorableInfo.setRange("get_favorableInfo_error");
								getFavorableInfoListener
										.onBusinessResponse(favorableInfo);
							}
						} catch (JSONException e) {
							// Reached when code, ret or data is missing or the reply is not JSON;
							// this marker tells a parse problem apart from a rejected request.
							favorableInfo.setRange("get_favorableInfo_catch");
							getFavorableInfoListener
									.onBusinessResponse(favorableInfo);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// A network failure reuses the same object with the conn_error marker.
						favorableInfo.setRange("conn_error");
						getFavorableInfoListener
								.onBusinessResponse(favorableInfo);
					}
				});
	}

	// 获取店铺商品
	public void getshopProvideByShopId(final IBusinessResponseListener listener,
			Integer shop_id, Integer start, Integer limit) {
		// Requests the shop's goods with shoptype_id and sort fixed at "0" and start and limit
		// forwarded as given; a null Integer argument is sent as the text "null" because of the
		// string concatenation.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", shop_id + "");
		params.addBodyParameter("shoptype_id", "0");
		params.addBodyParameter("sort", "0");
		params.addBodyParameter("start", start + "");
		params.addBodyParameter("limit", limit + "");

		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce/shop/getSupplyByShopId.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(data.toString());
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								// 赠送商品
								JSONArray jsonArray = new JSONArray(
										json.getString("data"));
								Gson gson = new Gson();
								// Same TypeToken technique as the discount list, here yielding
								// GiftSupplyTitles items.
								Type typeSupplyGiftTitles = new TypeToken<ArrayList<GiftSupplyTitles>>() {
								}.getType();

								supplyGiftsList = new ArrayList<GiftSupplyTitles>();
								supplyGiftsList = gson.fromJson(
										jsonArray.toString(),
										typeSupplyGiftTitles);
								// Delivers the parsed list through OnMessageResponse; the failure
								// branches below pass a message to T.s and then deliver null.
								OnMessageResponse(supplyGiftsList);
							} else {
								T.s(context,
										"获取优惠范围数据失败,请稍后重试");
								OnMessageResponse(null);
							}
						} catch (JSONException e) {
							T.s(context,
									"获取优惠范围解析失败，请联系系统管理员");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	/** 获取店铺赠送商品列表 **/
	public void getSupplyFavorableList(int shop_id) {
		// Handles the reply exactly like getshopProvideByShopId, but only shop_id is sent and no
		// paging values are added.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", shop_id + "");
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce//supply/getSupplyListByShopId.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						try {
							JSONObject json = new JSONObject(data.toString());
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								// 赠送商品
								JSONArray jsonArray = new JSONArray(
										json.getString("data"));
								Gson gson = new Gson();
								Type typeSupplyGiftTitles = new TypeToken<ArrayList<GiftSupplyTitles>>() {
								}.getType();

								supplyGiftsList = new ArrayList<GiftSupplyTitles>();
								supplyGiftsList = gson.fromJson(
										jsonArray.toString(),
										typeSupplyGiftTitles);
								// The result overwrites supplyGiftsList, the same field
								// getshopProvideByShopId fills.
								OnMessageResponse(supplyGiftsList);
							} else {
								T.s(context,
										"获取优惠范围数据失败,请稍后重试");
								OnMessageResponse(null);
							}
						} catch (JSONException e) {
							T.s(context,
									"获取优惠范围解析失败，请联系系统管理员");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	/** 获取商品列表 **/
	public void getSupplyGiftList(int shop_id, String user_id, int start,
			int limit) {
		// Sends the shop and user together with paging values; user_id goes in unchanged, without
		// the string concatenation the numbers get.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", shop_id + "");
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("start", start + "");
		params.addBodyParameter("limit", limit + "");
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce//supply/getShopSupplysSimple.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						try {
							JSONObject json = new JSONObject(data.toString());
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								// 商品列表
								JSONArray jsonArray = new JSONArray(
										json.getString("data"));
								Gson gson = new Gson();
								Type typeSupplyGiftTitles = new TypeToken<ArrayList<GiftSupplyTitles>>() {
								}.getType();

								giftSupplyTitlesList = new ArrayList<GiftSupplyTitles>();
								// Replaces the list created in the constructor; on failure the
								// field keeps its previous contents while null is reported.
								giftSupplyTitlesList = gson.fromJson(
										jsonArray.toString(),
										typeSupplyGiftTitles);
								OnMessageResponse(giftSupplyTitlesList);

							} else {
								T.s(context, "");
								OnMessageResponse(null);
							}
						} catch (JSONException ex) {
							T.s(context, "");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	/** 添加优惠 **/
	public void addFavorable(final IBusinessResponseListener<String> listener,
			int shop_id, String range, String way, BigDecimal filled,
			String gift_supply_id, String gift_money, int is_free_ship,
			int only_mermber, String start_time, String end_time) {
		// Every value is sent as text: the ints through concatenation and filled through
		// BigDecimal.toString, which can use exponent form, so new BigDecimal("1E+3") is sent as
		// "1E+3". gift_money is added as it is, unlike the other values.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", shop_id + "");
		params.addBodyParameter("range", range + "");
		params.addBodyParameter("way", way + "");
		params.addBodyParameter("filled", filled + "");
		params.addBodyParameter("gift_money", gift_money);
		params.addBodyParameter("gift_supply_id", gift_supply_id + "");
		params.addBodyParameter("is_free_ship", is_free_ship + "");
		params.addBodyParameter("only_mermber", only_mermber + "");
		params.addBodyParameter("start_time", start_time + "");
		params.addBodyParameter("end_time", end_time + "");

		Log.i("AAAA", "shop_id :" + shop_id + " range: " + range + " way: "
				+ way + " filled: " + filled + " gift_supply_id: "
				+ gift_supply_id + " gift_money: " + gift_money
				+ " is_free_ship: " + is_free_ship + " only_mermber: "
				+ only_mermber + " starttime " + start_time + " endtime "
				+ end_time);

		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce/shop/addfavorable.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						try {
							JSONObject json = new JSONObject(data.toString());
							// Success is reported with the fixed text add_favorable_success; every
							// failure path reports null, so a caller can test for null alone.
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								listener.onBusinessResponse("add_favorable_success");
							} else {
								T.s(context, "添加优惠信息失败，请稍后重试");
								listener.onBusinessResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "添加优惠信息返回数据解析错误");
							listener.onBusinessResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						listener.onBusinessResponse(null);
					}
				});
	}

	/** 修改优惠 **/
	public void editFavorable(final IBusinessResponseListener<String> listener,
			int shop_id, int id, String range, String way, BigDecimal filled,
			String gift_supply_id, String gift_money, int is_free_ship,
			int only_mermber, String start_time, String end_time) {
		Log.i("AAAA", "进入修改了");
		// Builds the same body as addFavorable plus the id of the discount to change; start_time
		// and end_time go in as given rather than through concatenation.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("id", id + "");
		params.addBodyParameter("shop_id", shop_id + "");
		params.addBodyParameter("range", range + "");
		params.addBodyParameter("way", way + "");
		params.addBodyParameter("filled", filled + "");
		params.addBodyParameter("gift_money", gift_money);
		params.addBodyParameter("gift_supply_id", gift_supply_id + "");
		params.addBodyParameter("is_free_ship", is_free_ship + "");
		params.addBodyParameter("only_mermber", only_mermber + "");
		params.addBodyParameter("start_time", start_time);
		params.addBodyParameter("end_time", end_time);

		Log.i("AAAA", "id :" + id + " range: " + range + " way: " + way
				+ " filled: " + filled + " gift_supply_id: " + gift_supply_id
				+ " gift_money: " + gift_money + " is_free_ship: "
				+ is_free_ship + " only_mermber: " + only_mermber);

		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce/shop/editfavorable.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						Log.i("AAAA", "进入修改onSuccess了");
						String data = responseInfo.result;
						try {
							JSONObject json = new JSONObject(data.toString());
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								// Success here carries update_favorable_success, not the add text,
								// so a listener shared with addFavorable must accept both;
								// failures again give null.
								listener.onBusinessResponse("update_favorable_success");
								Log.i("AAAA", "返回修改update_favorable_success了");
							} else {
								T.s(context, "修改优惠信息失败，请稍后重试");
								listener.onBusinessResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "修改优惠信息解析失败");
							listener.onBusinessResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						listener.onBusinessResponse(null);
					}
				});
	}

	/** 删除优惠 **/
	public void deleteFavorable(
			final IBusinessResponseListener<String> listener, String ids) {
		// ids is sent unchanged as one parameter, so its format is whatever the caller builds.
		HttpUtils_2 httpUtils = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("ids", ids);
		httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
				"http://shop.example/Platform-ecommerce/shop/deleteFavorable.json", params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						String data = responseInfo.result;
						try {
							JSONObject json = new JSONObject(data.toString());
							if ("200".equals(json.getString("code")) && json.getInt("ret") == 0) {
								// delete_favorable_success marks success; rejection, unreadable
								// JSON and network failure all give null.
								listener.onBusinessResponse("delete_favorable_success");
							} else {
								T.s(context, "删除优惠信息失败，请稍后重试");
								listener.onBusinessResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "删除优惠信息解析失败");
							listener.onBusinessResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context, context
								.getResources().getString(R.string.conn_error));
						listener.onBusinessResponse(null);
					}
				});
	}

}
