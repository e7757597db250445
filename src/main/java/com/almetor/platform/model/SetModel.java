/*
 * Sends five kinds of POST request to the platform server: the collected supply list, report
 * types, a new report, a feedback entry and feedback types. Each method builds a form body, starts
 * an asynchronous send through HttpUtils_2 and keeps the returned handler in the shared
 * httpHandler field, so stopHttp can cancel the latest request. Every response counts as a success
 * only when its JSON has ret 0 and code "200". Three methods deliver their results through the
 * inherited OnMessageResponse and two through a listener passed in, and each sends null on
 * failure.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.JuBaoType;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.entity.YiJianType;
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
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetModel extends AbstractModel {

	/**
	 * Left empty; every request in this class is started by its own method below.
	 */
	@Override
	public void fetchData(Object... params) {

	}
	/**
	 * Every request method overwrites this, so it only ever refers to the most recently started
	 * send.
	 */
	public HttpHandler httpHandler;
	/**
	 * Needed by the callbacks to show toasts and to read the conn_error string resource.
	 */
	private Context context;
	public SetModel(Context context){
	    this.context=context;
	}

	/**
	 * Cancels only the latest request, because earlier handlers were overwritten. The null check
	 * covers a call made before any request was sent.
	 */
	public void stopHttp() {
		if (httpHandler != null)
			httpHandler.cancel();
	}
    /**
     * Replaced on each successful getColSupplyList response, so it holds the last list parsed.
     */
    ArrayList<SupplyBean> supplyList;
    //获取收藏的供应列表
	public void getColSupplyList(Integer user_id,Integer start,Integer limit) {
		// Each Integer is joined to "" before it is sent, so a null argument goes out as the text
		// "null".
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", ""+user_id);
		params.addBodyParameter("start", ""+start);
		params.addBodyParameter("limit", ""+limit);
		Log.i("AAAA", "获取收藏的供应的参数："+user_id+"  "+start+"  "+limit);
		// send returns at once, and the result arrives later in one of the callbacks below.
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/col/getColSupplyList.json", params,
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
						String str = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(str);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							// Both checks must pass. For example, ret 0 with code "500" still
							// takes the failure branch, which only logs and sends null.
							if (ret != 0 || !"200".equals(code)) {
								Log.i("AAAA", "获取收藏列表失败");
								OnMessageResponse(null);
							} else {//成功
								// "data" is read as text and parsed again as a JSONArray, so a
								// value that is not an array throws JSONException and ends in the
								// catch below.
								String dataStr = json.getString("data");
								JSONArray jsonArray = new JSONArray(dataStr);
								supplyList = new ArrayList<SupplyBean>();
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<SupplyBean>>() {}.getType();
								// Overwrites the empty list allocated above. A "data" of [] yields
								// an empty list rather than null, so null always means failure.
								supplyList = gson.fromJson(jsonArray.toString(), listType);
								OnMessageResponse(supplyList);
							}
						} catch (JSONException e) {
							Log.i("AAAA", "获取收藏列表解析失败");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure a toast shows the conn_error text before the null
						// result is delivered.
						T.s(
								context,
								context.getResources().getString(
										R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	public void getRptTpeLst() {
		// No body parameters are sent. Unlike getColSupplyList, a server-side failure here shows a
		// toast as well as sending null.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/rpt/getRptTpeLst.json", params,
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
						String str = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(str);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							if (ret != 0 || !"200".equals(code)) {
								T.s(context, "获取举报类型列表失败");
								OnMessageResponse(null);
							}else{
								String dataStr = json.getString("data");
								JSONArray jsonArray = new JSONArray(dataStr);
								ArrayList<JuBaoType> jubaoList=new ArrayList<JuBaoType>();
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<JuBaoType>>() {
								}.getType();
								jubaoList = gson.fromJson(jsonArray.toString(), listType);
								// Delivered through OnMessageResponse, so it reaches whatever
								// listener the base model holds, not one passed in.
								OnMessageResponse(jubaoList);
							}
						} catch (JSONException e) {
							T.s(context, "获取举报类型列表解析失败");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						T.s(context,
								context.getResources().getString(R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	//举报
	public void addReport(final IBusinessResponseListener<String> listener,Integer rpt_tpe_id,String rpt_note,Integer user_id,Integer product_id,String type) {
		// The result goes to the listener argument, not to OnMessageResponse. The null rpt_note or
		// type values are sent as the text "null".
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("rpt_tpe_id", ""+rpt_tpe_id);
		params.addBodyParameter("rpt_note", ""+rpt_note);
		params.addBodyParameter("user_id", ""+user_id);
		params.addBodyParameter("product_id", ""+product_id);
		params.addBodyParameter("type", ""+type);
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/rpt/addReport.json", params,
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
						String str = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(str);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							if (ret == 0 && "200".equals(code)) {
								// On success the listener gets the fixed marker
								// "addReport_success", not any data from the server.
								listener.onBusinessResponse("addReport_success");
							}else{
								// If "msg" is missing, getString throws before the toast. The
								// catch then shows the parse-failure toast and sends null once.
								T.s(context, "举报失败"+":"+json.getString("msg"));
								listener.onBusinessResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "举报解析失败");
							listener.onBusinessResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						T.s(context,
								context.getResources().getString(R.string.conn_error));
						listener.onBusinessResponse(null);
					}
		});
	}

	//意见反馈
	public void feedback(int type,String content,Integer user_id) {
		// content is passed without the "" join, unlike type and user_id.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("type", ""+type);
		params.addBodyParameter("content", content);
		params.addBodyParameter("user_id", ""+user_id);
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/feedback/feedback.do", params,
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
						String str = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(str);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							if (ret == 0 && "200".equals(code)) {
								// On success "feedback_success" goes through OnMessageResponse,
								// and every failure path sends null.
								OnMessageResponse("feedback_success");
							}else{
								T.s(context, "反馈失败"+":"+json.getString("msg"));
								OnMessageResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "反馈解析失败");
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
	 * Same flow as getRptTpeLst, but the parsed list goes to the listener argument.
	 */
	public void getType(final IBusinessResponseListener<ArrayList<YiJianType>> yijianListener) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/feedback/getType.do", params,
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
						String str = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(str);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							if (ret == 0 && "200".equals(code)) {
								String dataStr = json.getString("data");
								JSONArray jsonArray = new JSONArray(dataStr);
								ArrayList<YiJianType> yijianList=new ArrayList<YiJianType>();
								Gson gson = new Gson();
								Type listType = new TypeToken<ArrayList<YiJianType>>() {}.getType();
								yijianList = gson.fromJson(jsonArray.toString(), listType);
								yijianListener.onBusinessResponse(yijianList);
							}else{
								// As in addReport, a missing "msg" key falls through to the catch
								// and its toast.
								T.s(context, "反馈失败"+":"+json.getString("msg"));
								yijianListener.onBusinessResponse(null);
							}
						} catch (JSONException e) {
							T.s(context, "反馈解析失败");
							yijianListener.onBusinessResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {

						T.s(context, context.getResources().getString(R.string.conn_error));
						yijianListener.onBusinessResponse(null);
					}
				});
	}
}
