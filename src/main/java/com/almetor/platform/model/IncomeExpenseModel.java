/*
 * Fetches a page of the logged-in user's income and expense records by POSTing filter and paging
 * fields to the accountDetail endpoint, then turns the response's data array into
 * IncomeExpenseInfo objects with Gson. The two request methods build the same parameters and parse
 * the response the same way. loadMore hands the list to a listener the caller supplies, while
 * getIncomeExpense delivers it through the inherited OnMessageResponse. In both, null stands for
 * every failure: a bad status, unparsable JSON or a network error.
 */
package com.almetor.platform.model;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.IncomeExpenseInfo;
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

import org.json.JSONException;
import org.json.JSONObject;

public class IncomeExpenseModel extends AbstractModel {

	/**
	 * Used only to look up the logged-in user for the user_id parameter.
	 */
	private Context mContext;

	public IncomeExpenseModel(Context context) {

		this.mContext = context;
	}

	@Override
	public void fetchData(Object... datas) {

	}

	public String getData() {
		return null;
	}

	/**
	 * Results arrive asynchronously on the listener, and the method returns before the request
	 * completes. start and limit pass through as strings, so any paging arithmetic stays with the
	 * caller.
	 */
	public void loadMore(final IBusinessResponseListener<ArrayList<IncomeExpenseInfo>> responseListener, String type,
			String start_time, String end_time, String start, String limit) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		// Requires a stored login, because getLoginUserInfo returns null when no UserInfo row
		// exists and getUserId would then throw. Concatenating the empty string turns the id into
		// text for the form body.
		param.addBodyParameter("user_id", LoginModel.getLoginUserInfo(mContext).getUserId() + "");
		param.addBodyParameter("type", type);
		param.addBodyParameter("start_time", start_time);
		param.addBodyParameter("end_time", end_time);
		param.addBodyParameter("start", start);
		param.addBodyParameter("limit", limit);
		http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/pay/accountDetail.do",
				param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				try {
					JSONObject json = new JSONObject(stringResponseInfo.result);
					// Both checks must pass. A missing ret or code field makes getInt throw
					// JSONException, which lands in the catch and also yields null.
					if (json.getInt("ret") == 0 && json.getInt("code") == 200) {
						// The anonymous TypeToken subclass keeps the generic
						// ArrayList<IncomeExpenseInfo> type that erasure would otherwise lose, so
						// Gson builds elements of the right class.
						Type type = new TypeToken<ArrayList<IncomeExpenseInfo>>() {
						}.getType();
						ArrayList<IncomeExpenseInfo> incomeExpenseInfos = new Gson().fromJson(json.getString("data"),
								type);
						responseListener.onBusinessResponse(incomeExpenseInfos);
					} else {
						responseListener.onBusinessResponse(null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					responseListener.onBusinessResponse(null);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				S.o("<<onFailure>>" + s);
				responseListener.onBusinessResponse(null);
			}
		});

	}

	/**
	 * Sends the same request as loadMore and differs only in how the result is delivered, so a
	 * change to a parameter or parse rule belongs in both.
	 */
	public void getIncomeExpense(String type, String start_time, String end_time, String start, String limit) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams param = new RequestParams();
		param.addBodyParameter("user_id", LoginModel.getLoginUserInfo(mContext).getUserId() + "");
		param.addBodyParameter("type", type);
		param.addBodyParameter("start_time", start_time);
		param.addBodyParameter("end_time", end_time);
		param.addBodyParameter("start", start);
		param.addBodyParameter("limit", limit);
		http.send(HttpRequest.HttpMethod.POST, "http://api.shop.example/Platform-ecommerce/pay/accountDetail.do",
				param, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> stringResponseInfo) {
				try {
					JSONObject json = new JSONObject(stringResponseInfo.result);
					if (json.getInt("ret") == 0 && json.getInt("code") == 200) {
						Type type = new TypeToken<ArrayList<IncomeExpenseInfo>>() {
						}.getType();
						ArrayList<IncomeExpenseInfo> incomeExpenseInfos = new Gson().fromJson(json.getString("data"),
								type);
						OnMessageResponse(incomeExpenseInfos);
					} else {

						OnMessageResponse(null);
					}

				} catch (JSONException e) {
					e.printStackTrace();
					OnMessageResponse(null);
				}
			}

			@Override
			public void onFailure(HttpException e, String s) {
				S.o("<<onFailure>>" + s);
				OnMessageResponse(null);
			}
		});

	}

}
