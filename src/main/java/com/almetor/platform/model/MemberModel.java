/*
 * Sends member requests for a shop (list, SMS captcha, create, detail, delete, edit) as
 * asynchronous HTTP POSTs and turns each JSON reply into a result. Each method builds string body
 * parameters, sends them with HttpUtils_2, and reads the reply in a callback. A reply counts as
 * success only when "code" is "200" and "ret" is 0. List, captcha and detail results go to
 * OnMessageResponse from AbstractModel; create, delete and edit report to a listener passed in
 * with the call. Every call stores its handler in httpHandler so that stopHttp can cancel it.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.R;
import com.almetor.platform.entity.member.MemberDetail;
import com.almetor.platform.entity.member.MemberInfo;
import com.almetor.platform.entity.member.MemberListInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberModel extends AbstractModel {

	/**
	 * Used to show toasts through T.s and to read the conn_error string resource.
	 */
	private Context context;
	/** 创建异步请求Handler */
	private HttpHandler httpHandler;

	/** 添加会员 实体 */
	private MemberInfo memberInfo;
	/** 会员列表 */
	private ArrayList<MemberListInfo> memberList;
	/** 会员详情 */
	private MemberDetail memberDetail;

	/**
	 * Fills the result fields with empty objects so they are not null before any reply arrives.
	 */
	public MemberModel(Context context) {
		this.context = context;
		memberInfo = new MemberInfo();
		memberList = new ArrayList<MemberListInfo>();
		memberDetail = new MemberDetail();
	}

	/**
	 * Empty: data is requested through the named methods below, not through fetchData.
	 */
	@Override
	public void fetchData(Object... params) {

	}

	/**
	 * 停止Http请求
	 */
	public void stopHttp() {
		// Only the most recently started request is cancelled, because each method overwrites
		// httpHandler; the null check covers a stop before any request was sent.
		if (httpHandler != null) {
			httpHandler.cancel();
		}
	}

	/**
	 * 会员列表
	 */
	public void memberList(int shop_id, int start, int limit) {
		// Body parameters are strings, so the ints are concatenated with "" (start 20 becomes
		// "20").
		HttpUtils_2 http = new HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("shop_id", shop_id + "");
		params.addBodyParameter("start", start + "");
		params.addBodyParameter("limit", limit + "");
		// send returns at once and the callback runs later; the returned handler is kept for
		// stopHttp.
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/member/memberList.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.master.mtutils.http.ResponseInfo<String> responseInfo) {

						String Data = responseInfo.result.toString();
						// The field is reset first, so after a rejected or unparsable reply it
						// holds an empty list instead of an earlier result.
						memberList = new ArrayList<MemberListInfo>();

						try {
							JSONObject json = new JSONObject(Data);
							String code = json.getString("code");
							// Both checks must pass: code "200" with ret 1 takes the else branch,
							// and a missing "ret" makes getInt throw into the catch.
							if ("200".equals(code) && json.getInt("ret") == 0) {
								// "data" is read as text and parsed again as an array; if it is
								// not a JSON array, the JSONException path runs.
								JSONArray data = new JSONArray(
										json.getString("data"));
								Gson gson = new Gson();
								// The anonymous TypeToken subclass keeps the generic type
								// ArrayList<MemberListInfo>, which a class literal cannot express,
								// so Gson builds MemberListInfo elements.
								Type type = new TypeToken<ArrayList<MemberListInfo>>() {
								}.getType();
								memberList = gson.fromJson(data.toString(),
										type);
								// The list may be empty when the server returns "data": [].
								OnMessageResponse(memberList);

							} else {
								T.s(context, "获取会员列表失败");
								// null tells the receiver that the request failed, after the toast
								// has been shown.
								OnMessageResponse(null);
							}

						} catch (JSONException e) {
							T.s(context, "获取会员列表成功，解析失败");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a network failure the toast text comes from the conn_error resource,
						// and the receiver again gets null.
						T.s(context,
								context.getResources().getString(
										R.string.conn_error));
						OnMessageResponse(null);
					}
				});
	}

	/**
	 * 获取验证码，返回 itel，或 "2"（超出每日短信条数）、"1"（失败）、"-1"（解析失败）、"conn_error"
	 */
	public void getCaptcha(String tel, String nick_name) {
		HttpUtils_2 http = new HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("nick_name", nick_name);
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/member/getCaptcha.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.master.mtutils.http.ResponseInfo<String> responseInfo) {

						String Data = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(Data);
							String code = json.getString("code");
							// On success the result is the "itel" string from the data object;
							// createMember sends a parameter with the same name.
							if ("200".equals(code) && json.getInt("ret") == 0) {
								JSONObject j = json.getJSONObject("data");
								String itel = j.getString("itel");
								OnMessageResponse(itel);

							} else if ("验证码短信每天每个手机号码只能发5条"
									.equals(json.getString("msg"))) {
								OnMessageResponse("2");
							} else {

								OnMessageResponse("1");
							}

						} catch (JSONException e) {
							// A missing "code", "ret", "data" or "itel" ends here and is reported
							// as "-1".
							OnMessageResponse("-1");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// Network errors give the literal "conn_error", which the receiver must
						// tell apart from a returned itel.
						OnMessageResponse("conn_error");
					}
				});
	}

	/**
	 * 添加会员接口
	 */
	public void createMember(
			final IBusinessResponseListener<MemberInfo> addMemberListener,
			String tel, String shop_id, String nick_name, String captcha,
			String itel, String password) {
		HttpUtils_2 http = new HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("tel", tel);
		params.addBodyParameter("nick_name", nick_name);
		params.addBodyParameter("captcha", captcha);
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("shop_id", shop_id);
		params.addBodyParameter("password", password);

		// Sends the phone number, nickname, captcha, itel, shop id and password together in one
		// POST body.
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/member/createMember.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.master.mtutils.http.ResponseInfo<String> responseInfo) {

						String Data = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(Data);
							String code = json.getString("code");
							if ("200".equals(code) && json.getInt("ret") == 0) {
								JSONObject j = json.getJSONObject("data");
								String itel = j.getString("itel");
								String password = j.getString("password");
								// On success the MemberInfo is built from the "itel" and
								// "password" values in the reply data.
								memberInfo = new MemberInfo(itel, password);
								addMemberListener
										.onBusinessResponse(memberInfo);

							} else {
								// Failures are also returned as a MemberInfo, with the outcome
								// coded in itel ("1" rejected, "-1" parse error, "conn_error"
								// network), so the caller must check itel before using the result.
								memberInfo = new MemberInfo();
								memberInfo.setItel("1");
								addMemberListener
										.onBusinessResponse(memberInfo);
							}

						} catch (JSONException e) {
							memberInfo = new MemberInfo();
							memberInfo.setItel("-1");
							addMemberListener.onBusinessResponse(memberInfo);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						memberInfo = new MemberInfo();
						memberInfo.setItel("conn_error");
						addMemberListener.onBusinessResponse(memberInfo);
					}
				});

	}

	/**
	 * 会员详情
	 */
	public void memberDetail(String itel, String user_id, String shop_id) {
		HttpUtils_2 http = new HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("user_id", user_id);
		params.addBodyParameter("shop_id", shop_id);
		// Sends itel, user_id and shop_id as given; no parameter is converted.
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/member/memberDetail.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.master.mtutils.http.ResponseInfo<String> responseInfo) {

						String Data = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(Data);
							String code = json.getString("code");
							if ("200".equals(code) && json.getInt("ret") == 0) {
								JSONObject j = json.getJSONObject("data");
								
								Gson gson = new Gson();
								// Gson fills MemberDetail by matching JSON keys to field names,
								// and it skips keys that have no matching field.
								memberDetail = gson.fromJson(j.toString(),
										MemberDetail.class);
								
								// The parsed detail is also kept in the memberDetail field.
								OnMessageResponse(memberDetail);

							} else {
								T.s(context, "获取会员详情失败");
								OnMessageResponse(null);
							}

						} catch (JSONException e) {
							T.s(context, "获取会员详情解析失败");
							OnMessageResponse(null);
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						T.s(context,
								context.getResources().getString(
										R.string.conn_error));
						OnMessageResponse(null);
					}
				});

	}

	/**
	 * Reports one of four strings to the listener: delete_member_success, delete_member_error
	 * (rejected), delete_member_catch (bad JSON) or conn_error.
	 */
	public void deleteMember(
			final IBusinessResponseListener<String> listener, String itel,
			String shop_id) {
		HttpUtils_2 http = new HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("shop_id", shop_id);
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/member/deleteMember.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.master.mtutils.http.ResponseInfo<String> responseInfo) {

						String Data = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(Data);
							String code = json.getString("code");
							// Success needs only the status fields; the reply's data is not read.
							if ("200".equals(code) && json.getInt("ret") == 0) {
								listener.onBusinessResponse("delete_member_success");
							} else {
								listener.onBusinessResponse("delete_member_error");
							}

						} catch (JSONException e) {
							listener.onBusinessResponse("delete_member_catch");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						listener.onBusinessResponse("conn_error");
					}
				});
		
	}

	/**
	 * Sends only itel and remark_name, with no shop id, and reports edit_member_success,
	 * edit_member_error, edit_member_catch or conn_error to the listener.
	 */
	public void editMember(
			final IBusinessResponseListener<String> editlistener, String itel,
			String remark_name) {
		
		HttpUtils_2 http = new HttpUtils_2();
		com.master.mtutils.http.RequestParams params = new com.master.mtutils.http.RequestParams();
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("remark_name", remark_name);
		httpHandler = http.send(HttpRequest.HttpMethod.POST,
				"http://api.shop.example/Platform-ecommerce/shop/member/editMember.do",
				params, new RequestCallBack<String>() {

					@Override
					public void onStart() {

					}

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {

					}

					@Override
					public void onSuccess(
							com.master.mtutils.http.ResponseInfo<String> responseInfo) {

						String Data = responseInfo.result.toString();
						try {
							JSONObject json = new JSONObject(Data);
							String code = json.getString("code");
							// The same code/ret rule as the other calls decides between success
							// and error.
							if ("200".equals(code) && json.getInt("ret") == 0) {
								editlistener.onBusinessResponse("edit_member_success");
							} else {
								editlistener.onBusinessResponse("edit_member_error");
							}

						} catch (JSONException e) {
							editlistener.onBusinessResponse("edit_member_catch");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						editlistener.onBusinessResponse("conn_error");
					}
				});
	}

}
