/*
 * Checks registration form input locally and runs the registration HTTP calls, reporting each
 * outcome through OnMessageResponse inherited from AbstractModel. Each network method builds a
 * RequestParams POST body and sends it asynchronously with HttpUtils_2. Its callback parses a JSON
 * reply and treats only ret 0 with code "200" as success. The three credential requests hash the
 * password the same way. getNum reuses the one GetNumList created in the constructor, overwriting
 * its list and status string on every reply.
 */
package com.almetor.platform.model;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.almetor.platform.entity.GetNumList;
import com.almetor.platform.entity.NumEntity;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.util.S;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.StringUtil;
import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.util.ArrayList;

import org.json.JSONObject;

public class RegisterModel extends AbstractModel{
	/**
	 * Result codes for varifyRegister and varifyNum; 0, which is not among them, means the input
	 * passed.
	 */
	public static final int ITEL_NUMBER_NULL = 1;

	public static final int ITEL_PASSWORD_NULL = 2;

	public static final int ITEL_REPEAT_PASSWORD_NULL = 3;

	public static final int ITEL_TWO_DEFFERENT_PASSWORDS = 4;

	public static final int ITEL_PHONE_NULL = 5;

	public static final int ITEL_PHONE_ERROR = 6;
	
	public static final int VERIFICATION_NULL = 7;

	private Activity activity;
	/**
	 * One instance shared by every getNum reply, so a listener keeping a reference sees it change
	 * on the next reply.
	 */
	private GetNumList getNumList;
	
	
	/**
	 * Replaced with a fresh list on each successful getNum reply, never appended to.
	 */
	private ArrayList<NumEntity> data ;
	public RegisterModel(Activity activity){
		this.activity = activity;
		getNumList = new GetNumList(); 
	}
	
	@Override
	public void fetchData(Object... params) {
	}

	/**
	 * Returns the code of the first failing check, so order decides the result: an empty itelNum
	 * with mismatched passwords gives 1, not 4. TextUtils.isEmpty treats null as empty, so
	 * passWode1 is non-null by the time equals is called.
	 */
	public int varifyRegister(String itelNum, String passWode1,
			String password2, String phone) {
		if (TextUtils.isEmpty(itelNum)) {
			return ITEL_NUMBER_NULL;
		} else if (TextUtils.isEmpty(passWode1)) {
			return ITEL_PASSWORD_NULL;
		} else if (TextUtils.isEmpty(password2)) {
			return ITEL_REPEAT_PASSWORD_NULL;
		} else if (!passWode1.equals(password2)) {
			return ITEL_TWO_DEFFERENT_PASSWORDS;
		} else  if (TextUtils.isEmpty(phone)) {
			return ITEL_PHONE_NULL;
		} else if (!StringUtil.isPhoneNO(phone)) {
			return ITEL_PHONE_ERROR;
		}
		return 0;
	}
	/**
	 * Returns 7 for a null or empty code and 0 otherwise.
	 */
	public int varifyNum(String msg){
		if(TextUtils.isEmpty(msg)){
			return VERIFICATION_NULL;
		}
		return 0;
	}
	/**
	 * Posts itelCode, the hashed password, type "1" and phone, then reports "success",
	 * "send_error", "send_catch" or "conn_error".
	 */
	public void sendRegisteRequestr(String itelNum, String passWord,
			String phone) {
		HttpUtils_2 http = new HttpUtils_2();
		final String password = passWord;
		final RequestParams params = new RequestParams();
		params.addBodyParameter("itelCode", itelNum);
		// When isnewdata is true the password is hashed twice, MD5New over MD5; otherwise it gets
		// plain MD5. pushVerification and checkVerificationIsOk repeat this choice, so a change
		// here must be made in all three.
		if(StringFormatUtil.isnewdata(activity)){
			params.addBodyParameter("password", Md5Util.MD5New(Md5Util.MD5(password)));
		}else{
			params.addBodyParameter("password", Md5Util.MD5(password));
		}
		params.addBodyParameter("type", "1");
		params.addBodyParameter("phone", phone);
		
		// Logs a fixed mask rather than the password.
		S.o("password:----------> ***");
		
		http.send(HttpRequest.HttpMethod.POST,
				"http://account.registry.example/CloudCommunity/register/registerSubmit.json", params,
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
						Log.i("Data:-------------------------->", Data);

						try {
							JSONObject json = new JSONObject(Data);
							int ret = json.getInt("ret");

							String code = json.getString("code");

							if (ret == 0 && "200".equals(code)) {
								// org.json getString throws when "data" is absent, so a success
								// reply without data ends in "send_catch" instead of "success".
								if (json.getString("data")!= null) {
									
									OnMessageResponse("success");
								}

							} else {

								// The server's msg is shown as a toast. If msg is missing,
								// getString throws and the catch reports "send_catch" instead of
								// "send_error".
								com.almetor.platform.util.T.s(activity,
										json.getString("msg"));
								OnMessageResponse("send_error");
							}

						} catch (Exception e) {
							
							OnMessageResponse("send_catch");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						OnMessageResponse("conn_error");
					}
				});
	}
	
	/**
	 * Sends the same credential fields as registration but without type, and reports
	 * "register_send_success", "register_send_error", "register_send_catch" or "conn_error".
	 */
	public void pushVerification(String ItelNum, String password, String phone) {
		HttpUtils_2 http = new HttpUtils_2();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("itelCode", ItelNum);
		if(StringFormatUtil.isnewdata(activity)){
			params.addBodyParameter("password", Md5Util.MD5New(Md5Util.MD5(password)));
		}else{
			params.addBodyParameter("password", Md5Util.MD5(password));
		}
		params.addBodyParameter("phone", phone);
		
		http.send(HttpRequest.HttpMethod.POST,
				"http://account.registry.example/CloudCommunity/register/checkPhone.json", params,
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

						try {
							JSONObject json = new JSONObject(Data);
							int ret = json.getInt("ret");

							String code = json.getString("code");

							if (ret == 0 && "200".equals(code)) {
					
								OnMessageResponse("register_send_success");
								
							} else {
								
									
								com.almetor.platform.util.T.s(activity,
							json.getString("msg"));
								
								OnMessageResponse("register_send_error");	
							}							

						} catch (Exception e) {
							e.printStackTrace();
							OnMessageResponse("register_send_catch");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						
						OnMessageResponse("conn_error");
					}
				});
	}
	/**
	 * Adds type "1" and the user-entered captcha to the credentials. Unlike the other requests, a
	 * rejected reply shows no toast and only reports "code_error".
	 */
	public void checkVerificationIsOk(String itelNum, String passWord,
			String phone, String message) {
		HttpUtils_2 http = new HttpUtils_2();
		
		RequestParams params = new RequestParams();
		params.addBodyParameter("itelCode", itelNum);
		if(StringFormatUtil.isnewdata(activity)){
			params.addBodyParameter("password", Md5Util.MD5New(Md5Util.MD5(passWord)));
		}else{
			params.addBodyParameter("password", Md5Util.MD5(passWord));
		}
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("type", "1");
		params.addBodyParameter("captcha", message);
				
		http.send(HttpRequest.HttpMethod.POST,
				"http://account.registry.example/CloudCommunity/register/submitPhoneOk.json", params,
			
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
						

						try {
							JSONObject json = new JSONObject(Data);
							int ret = json.getInt("ret");

							String code = json.getString("code");

							if (ret == 0 && "200".equals(code)) {
					
								
								OnMessageResponse("code_success");
								
							} else {
					
								OnMessageResponse("code_error");	
							}							

						} catch (Exception e) {
							e.printStackTrace();
							OnMessageResponse("code_catch");
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);
						OnMessageResponse("conn_error");
					}
				});

	}
	/**
	 * Requests the list of available numbers with an empty body. The result is delivered as
	 * getNumList, whose conn field holds "getnum_success", "getnum_error", "getnum_catch" or
	 * "conn_error".
	 */
	public void getNum() {
		HttpUtils_2 http = new HttpUtils_2();
		final RequestParams params = new RequestParams();
		
		http.send(HttpRequest.HttpMethod.POST,
				"http://account.registry.example/CloudCommunity/register/getItelList.json", params,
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

						try {
							JSONObject json = new JSONObject(Data);
							int ret = json.getInt("ret");

							String code = json.getString("code");

							if (ret == 0 && "200".equals(code)) {
								
								// Works on the array's text form instead of a JSONArray. For
								// example, ["1001","1002"] loses its brackets to become
								// "1001","1002", splits into "1001" and "1002", and each then
								// loses its quotes. This relies on every element being a quoted
								// string with no commas inside.
								String str = json.get("data").toString();
								String strList = str.substring(1,str.length()-1);   //去除一个中括号
								// An empty array "[]" leaves an empty string, so it yields zero
								// entries rather than one blank entry.
								String[] split = strList.isEmpty() ? new String[0] : strList.split(",");
								data = new ArrayList<NumEntity>();
								for (int i = 0; i < split.length; i++) {
									// strip the surrounding quotes of each number
									String str2 = split[i].substring(1,split[i].length()-1);
									NumEntity numEntity = new NumEntity();
									numEntity.setStrone(str2);
									data.add(numEntity);
								}
								 // The list is stored before conn is set and the object is sent,
								 // so the receiver gets both together.
								 getNumList.setData(data);
								 getNumList.setConn("getnum_success");
								 OnMessageResponse(getNumList);
								 
							} else {

								com.almetor.platform.util.T.s(activity,
										json.getString("msg"));
								 getNumList.setConn("getnum_error");
								 OnMessageResponse(getNumList);
							}

						} catch (Exception e) {
							 // Only conn is updated on failure, so data from an earlier successful
							 // reply stays in getNumList.
							 getNumList.setConn("getnum_catch");
							 OnMessageResponse(getNumList);
						}
						
					}
					
					@Override
					public void onFailure(HttpException error, String msg) {
						Log.i("onFailure", "HttpException error..." + msg);
						// A failure at the transport level also reports through getNumList rather
						// than a bare string, keeping one result type for getNum.
						getNumList.setConn("conn_error");
						OnMessageResponse(getNumList);

					}
				});
	}
}
