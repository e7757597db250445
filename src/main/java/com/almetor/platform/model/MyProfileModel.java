/*
 * Sends the personal-center requests to the server: profile field update, login and payment
 * password changes, phone binding with a captcha, and avatar upload. Each public method builds a
 * new HttpUtils_2 and RequestParams, posts form fields to a fixed endpoint and returns at once, so
 * the outcome arrives later in an anonymous RequestCallBack. Those callbacks parse the JSON reply
 * and pass a result string to the inherited OnMessageResponse; the listener overload of uploadImg
 * reports to the listener it is given instead. The only state shared by all the methods is the
 * Context, used for the isnewdata check, for the T.s calls and for reading string resources.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.util.Log;

import com.almetor.platform.R;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.util.S;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.T;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 私人中心model
 */
public class MyProfileModel extends AbstractModel {

	/**
	 * Kept for the model's whole lifetime. The callbacks also read it after the request returns.
	 */
	private Context context;

	public MyProfileModel(Context context) {
		this.context = context;
	}

	/**
	 * Left empty, so nothing is fetched through this entry point. Callers must use the specific
	 * request methods below.
	 */
	@Override
	public void fetchData(Object... params) {

	}

	/**
	 * 上传修改资料
	 * 
	 * 
	 * @param user_id
	 *            用户id
	 * @param key
	 *            必传：修改用户表的字段
	 * @param value
	 *            必传：添加修改的内容
	 */
	public void updateMyProfile(Integer user_id, Integer key, String value) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// String concatenation turns a null id or key into the text "null" instead of throwing.
		params.addBodyParameter("user_id", user_id + "");
		params.addBodyParameter("key", key + "");
		params.addBodyParameter("value", value);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/ucenter/updateUser.json", params,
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
						// The reply is expected to be a JSON object carrying ret, code, msg and,
						// on success, data.
						String Data = responseInfo.result.toString();
						JSONObject json;
						try {
							json = new JSONObject(Data);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							// Success needs ret equal to 0 and code equal to the string "200". If
							// the data key is missing, getString throws, so that reply ends in the
							// catch branch rather than the else branch.
							if (ret == 0 && "200".equals(code)
									&& json.getString("data") != null) {
								MyProfileModel.this
										.OnMessageResponse("updateMyProfile_success");
							} else {
								T.s(context, json.getString("msg"));

								// Server rejection, parse failure and network failure all report
								// null here. Listeners of this call therefore cannot tell these
								// cases apart.
								MyProfileModel.this.OnMessageResponse(null);
							}
						} catch (Exception e) {
							MyProfileModel.this.OnMessageResponse(null);
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						// On a transport failure the conn_error resource text goes to T.s, and
						// then null is reported as in the other failure paths.
						T.s(context,
								context.getResources()
										.getString(R.string.conn_error));
						MyProfileModel.this.OnMessageResponse(null);
					}
				});

	}

	/**
	 * 
	 * 修改密码
	 */
	public void updatePassword(Integer user_id, String oldpwd, String newpwd) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id + "");

		// Both old and new passwords always go through the same branch. When isnewdata is true
		// they are hashed twice, as MD5New of MD5; otherwise only MD5 is applied.
		if (StringFormatUtil.isnewdata(context)) {
			params.addBodyParameter("oldpwd",
                    Md5Util.MD5New(Md5Util.MD5(oldpwd)));
			params.addBodyParameter("newpwd",
                    Md5Util.MD5New(Md5Util.MD5(newpwd)));
		} else {
			params.addBodyParameter("oldpwd", Md5Util.MD5(oldpwd));
			params.addBodyParameter("newpwd", Md5Util.MD5(newpwd));
		}

		S.o(user_id + "");
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/ucenter/modifyPassword.json", params,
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
						String Data = responseInfo.result.toString();
						JSONObject json;
						try {
							json = new JSONObject(Data);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							// The rule is the same as in updateMyProfile: ret 0, code "200" and a
							// data key must all be present.
							if (ret == 0 && "200".equals(code)
									&& json.getString("data") != null) {
								MyProfileModel.this
										.OnMessageResponse("updatePassword_success");
							} else {
								T.s(context, json.getString("msg"));

								// Listeners must match this result string exactly as spelled,
								// including "Passworde".
								MyProfileModel.this
										.OnMessageResponse("updatePassworde_send_error");
							}
						} catch (Exception e) {
							// Reached on malformed JSON or on a missing ret, code, msg or data
							// key. It reports a string distinct from the server-error case.
							e.printStackTrace();
							MyProfileModel.this
									.OnMessageResponse("updatePassword_catch");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);

						// Unlike updateMyProfile, the network failure is only logged and reported
						// as "conn_error". No T.s call is made for it.
						MyProfileModel.this.OnMessageResponse("conn_error");
					}
				});
	}

	/**
	 * 
	 * 修改支付密码
	 */
	public void updatePayPassword(Integer user_id, String oldpwd, String newpwd) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("user_id", user_id + "");
		// Uses the same hashing choice as updatePassword, so for a given isnewdata result both
		// methods send passwords in the same form.
		if (StringFormatUtil.isnewdata(context)) {
			params.addBodyParameter("oldpwd",
                    Md5Util.MD5New(Md5Util.MD5(oldpwd)));
			params.addBodyParameter("newpwd",
                    Md5Util.MD5New(Md5Util.MD5(newpwd)));
		} else {
			params.addBodyParameter("oldpwd", Md5Util.MD5(oldpwd));
			params.addBodyParameter("newpwd", Md5Util.MD5(newpwd));
		}
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/ucenter/modifyPaypwd.json", params,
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
						String Data = responseInfo.result.toString();
						Log.i("AAAA", "Data:" + Data);
						JSONObject json;
						try {
							json = new JSONObject(Data);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							// Unlike the profile and login-password calls, success here does not
							// require a data key in the reply.
							if (ret == 0 && "200".equals(code)) {
								MyProfileModel.this
										.OnMessageResponse("updatepayPassword_success");
							} else {
								T.s(context, json.getString("msg"));

								// This result string also keeps the "Passworde" spelling, so
								// listeners must match it as written.
								MyProfileModel.this
										.OnMessageResponse("updatepayPassworde_send_error");
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyProfileModel.this
									.OnMessageResponse("updatepayPassword_catch");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);

						MyProfileModel.this.OnMessageResponse("conn_error");
					}
				});
	}

	/**
	 * 
	 * 绑定或修改手机号(发短信)
	 * 
	 * @param phone
	 *            手机号码
	 * @param user_id
	 *            用户ID
	 */
	public void sendMessageByPhone(String itel, String phone, Integer user_id) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// The "" + itel concatenation sends "null" when itel is null, whereas phone is added
		// exactly as given.
		params.addBodyParameter("itel", "" + itel);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("user_id", user_id + "");

		S.o(itel + " " + phone + " " + user_id);
		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/ucenter/sendMessageByPhone.json", params,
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
						String Data = responseInfo.result.toString();
						Log.i("AAAA", "Data:" + Data);
						JSONObject json;
						try {
							json = new JSONObject(Data);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							// Success again needs ret 0, code "200" and a data key. Any other
							// reply passes its msg to T.s and reports sendMessageByPhone_error.
							if (ret == 0 && "200".equals(code)
									&& json.getString("data") != null) {
								MyProfileModel.this
										.OnMessageResponse("sendMessageByPhone_success");
							} else {
								T.s(context, json.getString("msg"));

								MyProfileModel.this
										.OnMessageResponse("sendMessageByPhone_error");
							}
						} catch (Exception e) {
							e.printStackTrace();
							MyProfileModel.this
									.OnMessageResponse("sendMessageByPhone_catch");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);

						MyProfileModel.this.OnMessageResponse("conn_error");
					}
				});
	}

	/**
	 * 
	 * 绑定或修改手机号
	 * 
	 * @param phone
	 *            手机号码
	 * @param captcha
	 *            绑定或修改手机号所发送的验证码
	 */
	public void modifyPhone(String itel, String phone, Integer user_id,
			String captcha) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// Posts the same itel, phone and user_id fields as sendMessageByPhone, plus the captcha.
		params.addBodyParameter("itel", "" + itel);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("user_id", user_id + "");
		params.addBodyParameter("captcha", captcha);

		Log.i("AAAA", "phone:" + phone + "itel " + itel
				+ " user_id " + user_id);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/ucenter/modifyPhone.json", params,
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
						String Data = responseInfo.result.toString();
						Log.i("AAAA", "Data:" + Data);
						JSONObject json;
						try {
							json = new JSONObject(Data);
							int ret = json.getInt("ret");
							String code = json.getString("code");
							if (ret == 0 && "200".equals(code)) {
								MyProfileModel.this
										.OnMessageResponse("modifyPhone_success");
							} else {

								// Only a msg equal to this exact text goes to T.s, and it is
								// reported as "-1". Any other server error reports
								// modifyPhone_error with no T.s call, and a missing msg key throws
								// into the catch.
								if ("验证码错误".equals(json.getString("msg"))) {
									T.s(context, "验证码错误");
									MyProfileModel.this.OnMessageResponse("-1");
								} else {
									MyProfileModel.this
											.OnMessageResponse("modifyPhone_error");
								}

							}
						} catch (Exception e) {
							e.printStackTrace();
							MyProfileModel.this
									.OnMessageResponse("modifyPhone_catch");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);

						MyProfileModel.this.OnMessageResponse("conn_error");
					}
				});
	}

	/**
	 * 
	 * 上传头像
	 */
	public void uploadImg(File file) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		// The file is added as a multipart file part named "file", not as a plain text field.
		params.addBodyParameter("file", file);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/commonUploadMultipleFiles.do", params,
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
						String Data = responseInfo.result.toString();
						JSONObject json;
						try {
							json = new JSONObject(Data);
							// No ret or code check is made here. Each element of the data array is
							// reported separately as its JSON text, so a reply holding two entries
							// produces two OnMessageResponse calls.
							JSONArray jsonArray = json.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject tempJson = jsonArray
										.optJSONObject(i);

								MyProfileModel.this.OnMessageResponse(tempJson
										.toString());
							}
							// An empty data array reports uploadImg_error once. A missing data key
							// throws JSONException, which reports the same string.
							if (jsonArray.length() == 0) {
								MyProfileModel.this
										.OnMessageResponse("uploadImg_error");
							}
						} catch (JSONException e) {
							e.printStackTrace();

							MyProfileModel.this
									.OnMessageResponse("uploadImg_error");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {

						// Transport failure reports conn_error without any T.s call.
						MyProfileModel.this.OnMessageResponse("conn_error");
					}
				});
	}

	/**
	 * Sends the same upload request as uploadImg(File), but every result goes to pushImgListener
	 * instead of OnMessageResponse. This lets each caller receive only its own upload's outcome.
	 */
	public void uploadImg(final IBusinessResponseListener<String> pushImgListener,File file){
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("file", file);

		http.send(HttpRequest.HttpMethod.POST,
				"http://api.example/Platform-ecommerce/commonUploadMultipleFiles.do", params,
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
						String Data = responseInfo.result.toString();
						JSONObject json;
						try {
							json = new JSONObject(Data);
							JSONArray jsonArray = json.getJSONArray("data");
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject tempJson = jsonArray
										.optJSONObject(i);
								// Just as in the other overload, the listener is called once for
								// each array entry, and once more with uploadImg_error only when
								// the array is empty.
								pushImgListener.onBusinessResponse(tempJson.toString());
							}
							if (jsonArray.length() == 0) {
								pushImgListener.onBusinessResponse("uploadImg_error");
							}
						} catch (JSONException e) {
							e.printStackTrace();
							pushImgListener.onBusinessResponse("uploadImg_error");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						pushImgListener.onBusinessResponse("conn_error");
					}
				});
	}
}
