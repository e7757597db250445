/*
 * Sends a POST request either through Volley, with form fields from a map, or through HttpUtils_2,
 * with RequestParams, depending on the constructor and create method used. Raw response text goes
 * through JSON_ParseUtil.parse and then returnCheckparse, and results, failures and timeouts are
 * each turned into a Message posted to one shared Handler. That Handler's handleMessage is the
 * only place that calls the listener, choosing success or errorMsg by the message's what code.
 */
package com.almetor.platform.model.base;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.almetor.platform.R;
import com.almetor.platform.entity.BaseJsonEntity;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.json.JSONException;


public class IGetBaseRequest {
	private IRequestBasetListener	irequestBasetListener;
	private static final String		TAG					= "IGetBaseRequest";
	private String					httpurl;
	private RequestParams			params;
	private Map<String, String>		map;
	/**
	 * Message.what values that handleMessage switches on; a what of 0 matches no case and is
	 * ignored.
	 */
	private static final int		RSP_FORCE_DEFAULTERROR	= 2001;
	private static final int		RSP_FORCE_PARSEERROR	= 2002;
	private final static int		RSP_SUCCESS				= 2000;
	private static final int		NETWORK_ERROR			= 5004;
	private static final int		NETWORK_TIMEOUT_ERROR	= 5005;
	private Context					context;

	/**
	 * Pairs with createHttpTask; map stays null.
	 */
	public IGetBaseRequest(Context context, IRequestBasetListener irequestBasetListener, String httpurl,
			RequestParams params) {
		this.context = context;
		this.irequestBasetListener = irequestBasetListener;
		this.httpurl = httpurl;
		this.params = params;
		
	}

	/**
	 * Pairs with createHttpTaskNew, whose getParams returns this map as the form body; params
	 * stays null.
	 */
	public IGetBaseRequest(Context context, IRequestBasetListener irequestBasetListener, String httpurl,
			Map<String, String> map) {
		this.context = context;
		this.irequestBasetListener = irequestBasetListener;
		this.httpurl = httpurl;
		this.map = map;
		
	}
	
	/**
	 * Responses and errors from Volley's callbacks feed the same parse-and-dispatch path as
	 * createHttpTask.
	 */
	public RequestQueue createHttpTaskNew(){
		
		StringRequest stringRequest = new StringRequest(Request.Method.POST,httpurl,new Response.Listener<String>(){

			@Override
			public void onResponse(String s) {
				
				
				 
				// Any parse exception posts RSP_FORCE_PARSEERROR with arg1 left at 0, so the
				// listener receives code 0.
				try {
					BaseJsonEntity baseJsonbean = JSON_ParseUtil.parse(s);
					returnCheckparse(baseJsonbean);
				} catch (UnsupportedEncodingException e) {
					handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
					e.printStackTrace();
				}
				
			}
			
		},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// The 402 lands in arg1, but handleMessage ignores arg1 for NETWORK_ERROR and
				// reports 404.
				onConnError(402, "网络连接失败！");
			 }
			 }  ) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return map;
				}
			};
			 //设置超时时间，以及重试次数
			 stringRequest.setRetryPolicy(new DefaultRetryPolicy(15000, 0,
			 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
			 // A fresh queue is built on each call and returned, so the caller can stop it or
			 // cancel requests.
			 RequestQueue mQueue = Volley.newRequestQueue(context);
			 mQueue.add(stringRequest);
		return mQueue;
	}
	
	public HttpHandler createHttpTask() {
		HttpUtils_2 http = new HttpUtils_2();
		HttpHandler sendhandler = http.send(HttpRequest.HttpMethod.POST, httpurl, params, new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException e, String s) {
				// Only a failure text exactly equal to the SocketTimeoutException class name
				// counts as a timeout; null or any other text becomes a connection error.
				if (s == null) {
					onConnError(404, "请求错误！");
				} else if (s.equals("java.net.SocketTimeoutException")) {
					onTimeOut(402, "请求超时！");
				} else {
					onConnError(404, "请求错误！" + s);
				}
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					BaseJsonEntity baseJsonbean = JSON_ParseUtil.parse(responseInfo.result);
					returnCheckparse(baseJsonbean);
				} catch (UnsupportedEncodingException e) {
					handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
					e.printStackTrace();
				} catch (IOException e) {
					handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
					e.printStackTrace();
				}

			}

		});
		return sendhandler;
	}

	/**
	 * A non-empty code is parsed into arg1. A ret of 0 posts RSP_SUCCESS with the entity's message
	 * text as obj, and any other ret posts RSP_FORCE_DEFAULTERROR with the msg field as obj. For
	 * example, ret 3 with msg "bad" reaches errorMsg("bad", 2001).
	 */
	private void returnCheckparse(BaseJsonEntity baseJsonbean) throws JSONException {
		// an empty response yields no entity
		if (baseJsonbean == null) {
			handler.sendMessage(handler.obtainMessage(RSP_FORCE_PARSEERROR));
			return;
		}
		Message msg = new Message();
		if(!TextUtils.isEmpty(baseJsonbean.getCode())){
			msg.arg1 = Integer.parseInt(baseJsonbean.getCode());
		}
		if (baseJsonbean.getRet() == 0) {
			handler.sendMessage(handler.obtainMessage());
			msg.obj = baseJsonbean.getMessage();
			msg.what = RSP_SUCCESS;
			handler.sendMessage(msg);
		} else {
			msg.obj = baseJsonbean.getMsg();
			msg.what = RSP_FORCE_DEFAULTERROR;
			handler.sendMessage(msg);
		}
	}

	public void onError(int code, String message) {
		Log.i(TAG, "onError() code: message: " + message);
		if (handler != null) {
			Message msg = new Message();
			msg.arg1 = code;
			msg.what = NETWORK_ERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The message argument is only logged; the listener's text comes from a string resource in
	 * handleMessage.
	 */
	public void onTimeOut(int code, String message) {
		Log.i(TAG, "onTimeOut() code: message: " + message);
		if (handler != null) {
			Message msg = new Message();
			msg.arg1 = code;
			msg.what = NETWORK_TIMEOUT_ERROR;
			handler.sendMessage(msg);
		}

	}

	public void onConnError(int code, String message) {
		Log.i(TAG, "onConnError() code: message: " + message);
		if (handler != null) {
			Message msg = new Message();
			msg.arg1 = code;
			msg.what = NETWORK_ERROR;
			handler.sendMessage(msg);
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread constructing this
	 * object, so that thread needs a Looper, and every listener call runs on it rather than on
	 * network threads.
	 */
	private final Handler	handler	= new Handler() {

										@Override
										public void handleMessage(Message msg) {
											if (irequestBasetListener == null) {
												Log.i(TAG, "irequestBasetListener==null return");
												return;
											}
											final Object object = msg.obj;
											int rspCode = msg.arg1;
											switch (msg.what) {
											case RSP_SUCCESS:
												// obj is the message text set by returnCheckparse,
												// which is the inner JSON when the response wrapped
												// it in a message field.
												irequestBasetListener.success(object.toString());
												break;
											case NETWORK_ERROR:
												// Network failures and timeouts both report code 404
												// with localized text, whatever arg1 holds.
												irequestBasetListener.errorMsg(
														context.getResources().getString(R.string.NETWORK_ERROR), 404);
												break;
											case NETWORK_TIMEOUT_ERROR:
												irequestBasetListener.errorMsg(
														context.getResources()
																.getString(R.string.NETWORK_TIMEOUT_ERROR), 404);
												break;
											case RSP_FORCE_DEFAULTERROR:
												irequestBasetListener.errorMsg(object.toString(), RSP_FORCE_DEFAULTERROR);
												break;
											case RSP_FORCE_PARSEERROR:
												// rspCode is 0 here, because parse-error messages
												// come from obtainMessage(what) without an arg1.
												irequestBasetListener.errorMsg(
														context.getResources().getString(
																R.string.LOGIN_RSP_FORCE_PARSEERROR), rspCode);
												break;
											}
										}

									};
}
