/*
 * Client for the address and shop endpoints. Each request method builds POST body fields, sends
 * them asynchronously on a fresh HttpUtils_2, and reports the outcome through OnMessageResponse
 * from the callback. A reply counts as a success only when it has ret 0 and code "200"; other
 * replies, unparseable JSON and network failure are each reported with their own status strings.
 * getAddressList is the one call that reports the shared AddressList object instead of a plain
 * string. check validates the same form fields that addAddress and updateAddress send without
 * checking them.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.AddressList;
import com.almetor.platform.entity.ResultInfo;
import com.almetor.platform.framework.model.AbstractModel;
import com.almetor.platform.json.ParseResult;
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

public class AddressModel extends AbstractModel {

	/**
	 * Result codes from check, numbered in the order the fields are tested; 0 means every field is
	 * present.
	 */
	public static final int NAME_IS_NULL = 1;
	public static final int PHONE_IS_NULL = 2;
	public static final int CODE_IS_NULL = 3;
	public static final int AREAS_IS_NULL = 4;
	public static final int ADDRESS_IS_NULL = 5;
	public static final int LONGITUDE_IS_NULL = 6;
	public static final int LATITUDE_IS_NULL = 7;

	/**
	 * One AddressList is reused for every getAddressList reply, so each reply overwrites the
	 * previous status on the same object.
	 */
	private AddressList data;
	private Context context;
	private Context mContext;
	private ArrayList<AddressBean> addressList;

	public AddressModel(Context context) {
		this.context = context;
		this.data = new AddressList();
	}

	/**
	 * Returns the code of the first empty field in the order name, phone, code, areas, address,
	 * longitude, latitude; e.g. name "A" with an empty phone gives 2 even if later fields are
	 * empty too. TextUtils.isEmpty counts null and "" as empty but not whitespace.
	 */
	public int check(String name, String phone, String code,
			String areas, String address,String longitude,String latitude) {
		if (TextUtils.isEmpty(name)) {
			return NAME_IS_NULL;
		} else if (TextUtils.isEmpty(phone)) {
			return PHONE_IS_NULL;
		} else if (TextUtils.isEmpty(code)) {
			return CODE_IS_NULL;
		}  else if (TextUtils.isEmpty(areas)) {
			return AREAS_IS_NULL;
		} else if (TextUtils.isEmpty(address)) {
			return ADDRESS_IS_NULL;
		} else if (TextUtils.isEmpty(longitude)){
			return LONGITUDE_IS_NULL;
		} else if (TextUtils.isEmpty(latitude)){
			return LATITUDE_IS_NULL;
		}
		return 0;
	}

	public void addAddress(String name, String phone, String code,	String area_id, String area_name, String address, Integer user_id, String itel, String longitude, String latitude) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("area_id", area_id);
		params.addBodyParameter("area_name", area_name);
		params.addBodyParameter("address", address);
		// Concatenating with "" turns a null user_id into the text "null" rather than failing.
		params.addBodyParameter("user_id", "" + user_id);
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("longitude",  longitude);
		params.addBodyParameter("latitude",  latitude);
		S.o("!!!!!!!!!!!!!!!"+longitude+","+latitude+name+phone+code+ area_id+ area_name+ address+ user_id+ itel);
		// send returns at once and the result arrives later in one of the callbacks below, so
		// callers must wait for the status string rather than for this method.
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/shop/addaddress.json", params,	new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}


			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				// This local data, and the code read below, shadow the field and the parameter of
				// the same names inside the callback.
				String data = responseInfo.result.toString();
				S.o(data.toString());
				JSONObject json;
				try {
					json = new JSONObject(data);
					int ret = json.getInt("ret");
					String code = json.getString("code");
										
					// Both checks must hold: ret 0 with any other code, or code "200" with a
					// nonzero ret, counts as addAddress_error.
					if (ret == 0 && "200".equals(code)) {
						
						OnMessageResponse("addAddress_success");
					} else {
						
						OnMessageResponse("addAddress_error");
					}
				} catch (JSONException e) {
					// A body that is not JSON, or one missing the ret or code key, lands here.
					e.printStackTrace();

					OnMessageResponse("addAddress_catch");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// The same conn_error text is used by every request here, so it does not identify
				// which call failed.
				OnMessageResponse("conn_error");
			}
		});
	}
	
	/**
	 * Sends the same fields as addAddress plus the address id, with area_id turned from an Integer
	 * to text, to the same endpoint addAddress uses; outcomes map to update_success, update_error
	 * and update_catch.
	 */
	public void updateAddress(String name, String phone, String code,Integer area_id, String area_name, String address, Integer user_id, String itel, String longitude, String latitude,Integer id) {
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("name", name);
		params.addBodyParameter("phone", phone);
		params.addBodyParameter("code", code);
		params.addBodyParameter("area_id", ""+area_id);
		params.addBodyParameter("area_name", area_name);
		params.addBodyParameter("address", address);
		params.addBodyParameter("user_id", "" + user_id);
		params.addBodyParameter("itel", itel);
		params.addBodyParameter("longitude",  longitude);
		params.addBodyParameter("latitude",  latitude);
		params.addBodyParameter("id", "" + id);
		
		S.o("!!!!!!!!!!!!!!!"+longitude+","+
			latitude+" "+
				name+" "+
				phone+" "+
				code +" "+
				area_id+" "+
				area_name+" "+
				address+" "+
				user_id+" "+
				itel+" "+
				longitude+" "+
				latitude+" "+
				id
				);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/shop/addaddress.json", params,	new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result.toString();
				S.o(data.toString());
				JSONObject json;
				try {
					json = new JSONObject(data);
					int ret = json.getInt("ret");
					String code = json.getString("code");
										
					// Uses the same success rule as addAddress and reports under the update_
					// names.
					if (ret == 0 && "200".equals(code)) {
						
						OnMessageResponse("update_success");
					} else {
						
						OnMessageResponse("update_error");
					}
				} catch (JSONException e) {
					e.printStackTrace();

					OnMessageResponse("update_catch");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				OnMessageResponse("conn_error");
			}
		});
	}
	
	/**
	 * 设置默认地址
	 * 
	 * @param address_id
	 *            地址id
	 * @param user_id
	 *            用户id
	 */
	public void setDefaultAddress(Integer user_id,Integer address_id) {
		// Posts the user and address ids; on acceptance it reports set_default_success, otherwise
		// set_default_error.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("address_id", "" + address_id);
		params.addBodyParameter("user_id", "" + user_id);
		S.o("传的参数：address_id"+address_id+" user_id"+user_id);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/shop/defaultAddress.json", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}



			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result.toString();
				S.o(data.toString());
				JSONObject json;
				try {
					json = new JSONObject(data);
					int ret = json.getInt("ret");
					String code = json.getString("code");

					if (ret == 0&&"200".equals(code)) {
						// msg is read only on success, so if the server omits it the JSONException
						// turns an accepted request into set_default_catch.
						S.o("添加成功aaaaaaaaaaaaa"+json.getString("msg").toString());
						OnMessageResponse("set_default_success");
					} else {

						S.o("添加失败@");

						OnMessageResponse("set_default_error");
					}
				} catch (JSONException e) {
					e.printStackTrace();

					OnMessageResponse("set_default_catch");
				}
		}

			@Override
			public void onFailure(HttpException error, String msg) {
				OnMessageResponse("conn_error");
		}
	});
	}
	
	/**
	 * 删除地址
	 * 
	 * @param address_id
	 *            地址id
	 * @param user_id
	 *            用戶id
	 */
	public void deleteAddress(Integer address_id, Integer user_id) {
		// Removal goes through the updateaddress endpoint, sending the ids together with a key of
		// "7" and an empty value.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("address_id", "" + address_id);
		params.addBodyParameter("user_id", "" + user_id);

		params.addBodyParameter("key", "7");
		params.addBodyParameter("value", "");
		S.o("传的参数：address_id"+address_id+" user_id"+user_id+"key :7value:\" \"");
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/shop/updateaddress.json", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}



			@Override
			public void onLoading(long total, long current, boolean isUploading) {

			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				String data = responseInfo.result.toString();
				S.o(data.toString());

				JSONObject json;
				try {
					json = new JSONObject(data);
					int ret = json.getInt("ret");
					String code = json.getString("code");
										
					if (ret == 0&&"200".equals(code)) {
						OnMessageResponse("delete_success");
					} else {
						S.o("添加失败@");
						// On rejection the server's msg is passed with context to T.s; a reply
						// without msg throws here and is reported as delete_catch instead of
						// delete_error.
						T.s(context,"添加失败@"+json.getString("msg").toString());
						OnMessageResponse("delete_error");
					}
				} catch (JSONException e) {
					e.printStackTrace();
					OnMessageResponse("delete_catch");
				}
				
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				OnMessageResponse("conn_error");
			}
		});
	}
	
	/**
	 * 地址列表
	 * 
	 * @param user_id
	 *            用户id
	 */
	public void getAddressList(int shop_id, int user_id) {
		// Fetches the user's addresses for a shop; on success the decoded list is stored in both
		// addressList and the shared data object before it is reported as getAddress_success.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", "" + shop_id);
		params.addBodyParameter("user_id", "" + user_id);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/shop/addressList.json", params, new RequestCallBack<String>() {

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
										
					if (ret == 0&&"200".equals(code)) {
						// data is read as text and reparsed as an array, so a missing or non-array
						// data member is reported as getAddress_catch.
						JSONArray jsonArray = new JSONArray(json.getString("data"));
						Gson gson = new Gson();
						// The TypeToken subclass keeps the ArrayList<AddressBean> element type, so
						// Gson builds AddressBean items rather than generic maps.
						Type type = new TypeToken<ArrayList<AddressBean>>() {
						}.getType();
						addressList = gson.fromJson(jsonArray.toString(), type);
						data.setData(addressList);
						data.setConn("getAddress_success");

						OnMessageResponse(data);
					} else {

						// setData is skipped on the error, catch and failure paths, so the object
						// still carries the list from an earlier successful call.
						data.setConn("getAddress_error");
						OnMessageResponse(data);
					}
				} catch (JSONException e) {
					data.setConn("getAddress_catch");
					OnMessageResponse(data);
				} 
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				data.setConn("conn_error");
				OnMessageResponse(data);
			}
		});
	}
	
	/**
	 * 商店信息修改
	 * 
	 * @param shop_id
	 *            商店id
	 * @param key
	 *            修改的字段
	 * @param value
	 *            修改的信息
	 */
	public void updateShopInfo(Integer shop_id, String key, String value) {
		// Changes the one shop field named by key to value, and reports success, error or
		// conn_error.
		HttpUtils_2 http = new HttpUtils_2();
		RequestParams params = new RequestParams();
		params.addBodyParameter("shop_id", "" + shop_id);
		params.addBodyParameter("key", key);
		params.addBodyParameter("value", value);
		S.o("收到 的参数：shop_id:"+shop_id+"KEY:"+key+"VALUE:"+value);
		http.send(HttpRequest.HttpMethod.POST, "http://api.example/Platform-ecommerce/shop/updateshop.json", params, new RequestCallBack<String>() {

			@Override
			public void onStart() {
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				responseInfo.result.toString();

				// ParseResult does the envelope parsing here instead of reading ret and code by
				// hand.
				ResultInfo resultInfo = new ParseResult().parse(responseInfo.result);
				// 解析失败时按修改失败处理
				if (resultInfo != null && resultInfo.getRet()==0&&"200".equals(resultInfo.getCode())) {
					OnMessageResponse("success");
				} else {
					OnMessageResponse("error");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				OnMessageResponse("conn_error");
			}
		});
	}
	

	/**
	 * Overrides AbstractModel's fetchData with an empty body; requests go through the named
	 * methods instead.
	 */
	@Override
	public void fetchData(Object... params) {
	}
	
}
