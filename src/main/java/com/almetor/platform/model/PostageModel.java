/*
 * Sends a shop's shipping-fee template requests to the server and reports the outcomes through
 * OnMessageResponse and T.s calls. addPostage posts a full template and reports true or false.
 * addDefaultPostage posts to the same endpoint with only shop_id, price and status, and reports
 * nothing through OnMessageResponse. getdeliveryList fetches the shop's templates and passes
 * postageList on. That list is created empty in the constructor, so a failed or unparsed fetch
 * hands back the list from the last successful fetch, or an empty one.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.PostageBean;
import com.almetor.platform.framework.model.AbstractModel;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostageModel extends AbstractModel {

	private Context context;
	/**
	 * Holds the template parsed from the last successful addPostage response.
	 */
	private PostageBean postageBean;
	private Context mContext;
	/**
	 * Replaced on each successful getdeliveryList; failed fetches pass on the previous value.
	 */
	private ArrayList<PostageBean> postageList;

	@Override
	public void fetchData(Object... params) {

	}

	public PostageModel(Context context) {
		this.context = context;
		this.postageList = new ArrayList<PostageBean>();
	}

	// 添加运费模板
	public void addPostage(Integer shop_id, String fast_name, int fast_type,
			String area_ids, String price, String area_name, int status) {

		// All values are sent as strings; concatenation turns a null shop_id into "null".
		HttpUtils_2 http = new HttpUtils_2();// 创建http对象

		RequestParams params = new RequestParams();// 创建参数对象

		// 封装参数
		params.addBodyParameter("shop_id", shop_id + "");
		params.addBodyParameter("fast_name", fast_name);
		params.addBodyParameter("fast_type", fast_type + "");
		params.addBodyParameter("area_ids", area_ids);
		params.addBodyParameter("price", price);
		params.addBodyParameter("area_name", area_name);
		params.addBodyParameter("status", status + "");

		S.o(shop_id + "-->" + fast_name + "-->" + fast_type + "-->"
				+ area_ids + "-->" + price + "-->  " + fast_type + "-->" + area_name);
		// Same endpoint as addDefaultPostage; only the parameter set differs.
		String url = "http://shop.example/Platform-ecommerce/shop/adddelivery.json";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int state = json.getInt("ret");
					String code = json.getString("code");
					// getString also returns numeric JSON values as text, so a numeric code of 200
					// matches "200" as well.
					if (0 == state && "200".equals(code)) {

						com.almetor.platform.util.T.s(context, context
								.getResources().getString(
										R.string.postage_add_success));
						JSONObject jsonsda = new JSONObject(
								json.getString("data"));
						S.o(jsonsda.toString());
						// The parsed template is kept in postageBean, while the listener only
						// receives true.
						postageBean = new Gson().fromJson(jsonsda.toString(),
								PostageBean.class);
						S.o(postageBean.toString());
						OnMessageResponse(true);
					} else {
						com.almetor.platform.util.T.s(context, context
								.getResources().getString(
										R.string.postage_add_error));
						OnMessageResponse(false);
					}
				} catch (JSONException e) {

					e.printStackTrace();
					// A malformed response reports false after a fixed parse-error text.
					com.almetor.platform.util.T.s(context, "添加邮费获取数据解析错误，请联系系统管理员！");
					OnMessageResponse(false);
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A network failure also reports false, so every outcome reaches the listener
				// exactly once.
				T.s(context,
						context.getResources().getString(R.string.conn_error));
				OnMessageResponse(false);
			}
		});
	}

	// 设置默认运费模板
	public void addDefaultPostage(Integer shop_id, Double price, Integer status) {

		// No branch of this request calls OnMessageResponse; the only outcome is the T.s call with
		// a success, error or connection string.
		HttpUtils_2 http = new HttpUtils_2();// 创建http对象

		RequestParams params = new RequestParams();// 创建参数对象

		// 封装参数
		params.addBodyParameter("shop_id", shop_id + "");
		// Double concatenation gives text such as "12.5", and a null price or status is sent as
		// "null".
		params.addBodyParameter("price", price + "");
		params.addBodyParameter("status", status + "");

		S.o(shop_id + "-->" + price + "-->" + status);
		String url = "http://shop.example/Platform-ecommerce/shop/adddelivery.json";
		http.send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {

			@Override
			public void onStart() {

			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {

				try {
					JSONObject json = new JSONObject(responseInfo.result);
					int state = json.getInt("ret");
					String code = json.getString("code");
					if (0 == state && "200".equals(code)) {
						com.almetor.platform.util.T.s(context, context
								.getResources().getString(
										R.string.postage_set_default_success));

					} else {
						com.almetor.platform.util.T.s(context, context
								.getResources().getString(
										R.string.postage_set_default_error));
					}
				} catch (JSONException e) {

					e.printStackTrace();
					com.almetor.platform.util.T.s(context, "设置默认邮费获解析错误，请联系系统管理员");
				}

			}

			@Override
			public void onFailure(HttpException error, String msg) {
				T.s(context,
						context.getResources().getString(R.string.conn_error));
			}
		});
	}

	/*
	 * 获取运费列表
	 */
	public void getdeliveryList(int shop_id) {

		// Results go to OnMessageResponse as an ArrayList<PostageBean>, which is never null in
		// this class.
		HttpUtils_2 http = new HttpUtils_2();// 创建http对象
		RequestParams params = new RequestParams();// 创建参数对象
		params.addBodyParameter("shop_id", shop_id + "");
		S.o("------------------" + shop_id);
		String url = "http://shop.example/Platform-ecommerce/shop/getdeliveryList.json";
		http.send(HttpRequest.HttpMethod.POST, url, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						Log.i("AAaaaaaaaaaaaaa", "getdeliveryList...onStart");
					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						if (isUploading) {
							Log.i("AAaaaaaaaaaaaaa",
									"getdeliveryList...onLoading");
						}

					}

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {

						String res = responseInfo.result.toString();
						Log.i("AAAA", "获得邮费模板集合:" + res);
						S.o(res);
						JSONObject json;
						try {
							json = new JSONObject(res);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							if (0 == ret && "200".equals(code)) {

								// data is read as text and reparsed as a JSONArray. Gson then
								// needs the TypeToken because the element type of a generic list
								// is erased at runtime, and without it the entries would not
								// become PostageBean objects.
								JSONArray jsonArry = new JSONArray(json.getString("data"));

								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<PostageBean>>() {
								}.getType();
								postageList = gson.fromJson(
										jsonArry.toString(), type);

								OnMessageResponse(postageList);
							} else {
								// A non-success reply passes on the current list unchanged.
								OnMessageResponse(postageList);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							com.almetor.platform.util.T.s(context, "获取邮费列表数据解析错误，请联系系统管理员！");
							// A parse error likewise passes on the previous list after a fixed
							// message.
							OnMessageResponse(postageList);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);
						com.almetor.platform.util.T.s(context, context
								.getResources().getString(R.string.conn_error));
						// A network failure also passes on the previous list rather than null.
						OnMessageResponse(postageList);
					}
				});
	}

}
