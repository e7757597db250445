/*
 * Builds camera requests (listing, adding, removing, updating, binding to a shop or to supplies,
 * choosing a default, single lookup) plus a version check, and parses camera JSON responses. Each
 * request method fills RequestParams, wraps them in an IGetBaseRequest with a Protocol constant
 * and the listener given at construction, and calls createHttpTask. All replies reach that one
 * shared IRequestBasetListener, so the caller has to match each response to its request. The
 * analyze and get parsers are separate methods that the caller applies to response strings. They
 * catch JSONException and return an empty list or null. User and shop ids are read from LoginModel
 * on each call.
 */
package com.almetor.platform.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.utils.Md5Util;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.protocol.Protocol;
import com.almetor.platform.util.StringFormatUtil;
import com.master.mtutils.http.RequestParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CameraModel {
	private Context context;
	/**
	 * Shared by every request this instance creates; all camera responses arrive through this
	 * single listener.
	 */
	private IRequestBasetListener irequestBasetListener;

	public CameraModel(Context context, IRequestBasetListener irequestBasetListener) {
		this.context = context;
		this.irequestBasetListener = irequestBasetListener;
	}

	public void getMyCamera(String start, String limit) {
		RequestParams params = new RequestParams();
		// Both the user info and the shop info are dereferenced directly, so both must be present
		// in the stored login state.
		UserInfo userinfo = LoginModel.getLoginUserInfo(context);
		ShopInfo shopInfo=LoginModel.getLoginShopInfo(context);
		params.addBodyParameter("userId", "" + userinfo.getUserId());
		params.addBodyParameter("shop_id", "" + shopInfo.getShopId());
		params.addBodyParameter("start", start);
		params.addBodyParameter("limit", limit);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.GETCAMERALIST, params);
		request.createHttpTask();
	}

	/**
	 * 解析获取摄像机列表的json
	 */
	@SuppressWarnings("unused")
	public ArrayList<CameraBean> analyzeJsonMyCamera(String jsonstr) {
		// The list is created first, so a parse error returns the cameras already added instead of
		// null. Example: if the third element lacks user, getString throws, the outer catch runs,
		// and the first two cameras are returned.
		ArrayList<CameraBean> camerList=new ArrayList<CameraBean>();
		try {
			JSONObject obj = new JSONObject(jsonstr);
			if(!obj.isNull("data")) {
				JSONArray jsonArray = obj.getJSONArray("data");
				for (int i=0;i<jsonArray.length();i++) {
                    JSONObject tempJson=jsonArray.optJSONObject(i);
					// Gson maps the flat fields of each element. The nested user.itel value is
					// copied into shopitel separately, because it does not map onto a top-level
					// field.
					CameraBean cameraBean = new Gson().fromJson(tempJson.toString(),
							new TypeToken<CameraBean>() {
							}.getType());
					// The user value is read as text and parsed again as an object.
					JSONObject obj3 = new JSONObject(tempJson.getString("user"));
					String shopItel=obj3.getString("itel");
					cameraBean.setShopitel(shopItel);
					if(!tempJson.isNull("picpath")) {
						String picpath = tempJson.getString("picpath");
						if(!TextUtils.isEmpty(picpath)) {
							// The text is cut from the first '[' so that anything before the array
							// is dropped before parsing. For example, "x[{...}]" becomes
							// "[{...}]".
							int index = picpath.indexOf("[");
							if(index!=-1) {
								try {
									picpath = picpath.substring(index, picpath.length());
									JSONArray ja = new JSONArray(picpath);
									// setPicpath is called once per element, so the last element's
									// origin is what remains. Example: origins a then b leave
									// picpath as b.
									for (int k = 0; k < ja.length(); k++) {
										JSONObject json1 = ja.optJSONObject(k);
										String origin = json1.getString("origin");
										cameraBean.setPicpath(origin);
									}
								}catch (Exception e){

								}
							}
						}
					}
					camerList.add(cameraBean);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return camerList;
	}

	/**
	 * 删除摄像机
	 */
	public void deleteMyCamera(String cameraId) {
		RequestParams params = new RequestParams();
		UserInfo userinfo = LoginModel.getLoginUserInfo(context);
		params.addBodyParameter("userId", "" + userinfo.getUserId());
		params.addBodyParameter("cameraId", cameraId);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.REMOVECAMERA, params);
		request.createHttpTask();
	}

	/**
	 * 添加摄像机
	 */
	public void addendMyCamera(String itel, String password,String cameraName) {
		RequestParams params = new RequestParams();
		UserInfo userinfo = LoginModel.getLoginUserInfo(context);
		params.addBodyParameter("userId", "" + userinfo.getUserId());
		params.addBodyParameter("itel", itel);
		// The password always goes through Md5Util.MD5. When StringFormatUtil.isnewdata(context)
		// is true, that result is also passed through Md5Util.MD5New.
		params.addBodyParameter("password", StringFormatUtil.isnewdata(context)?Md5Util.MD5New(Md5Util.MD5(password)):Md5Util.MD5(password));
		params.addBodyParameter("cameraName", cameraName);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.ADDCAMERA, params);
		request.createHttpTask();
	}

	/**
	 * 解析添加摄像机的json
	 */
	@SuppressWarnings("unused")
	public CameraBean analyzeJsonAppendCamera(String jsonstr) {
		CameraBean cameraBean=null;
		try {
			JSONObject obj = new JSONObject(jsonstr);
			// data must be an object; if it is missing or has another type, getJSONObject throws
			// and the method returns null.
			JSONObject jo=obj.getJSONObject("data");
			cameraBean= new Gson().fromJson(jo.toString(),
					new TypeToken<CameraBean>() {
					}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cameraBean;
	}

	/**
	 * 更改摄像机信息 
	 */
	public void upMyCamera(String cameraId,String key,String value) {
		// The key and value pair lets one call change a single named field. Only the shop id is
		// sent with it, with no user id.
		RequestParams params = new RequestParams();
		ShopInfo shopInfo=LoginModel.getLoginShopInfo(context);
		params.addBodyParameter("shop_id", "" + shopInfo.getShopId());
		params.addBodyParameter("cameraId", cameraId);
		params.addBodyParameter("key", key);
		params.addBodyParameter("value", value);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.UPDATECAMERA, params);
		request.createHttpTask();
	}
	/**
	 * 绑定或解绑店铺摄像机
	 */
	public void setShopCamera(String cameraId,String camera_itel,String state) {
		// state is forwarded exactly as given, and this method does not check its value.
		RequestParams params = new RequestParams();
		UserInfo userInfo = LoginModel.getLoginUserInfo(context);
		ShopInfo shopInfo=LoginModel.getLoginShopInfo(context);
		params.addBodyParameter("shop_id", "" + shopInfo.getShopId());
		params.addBodyParameter("camera_id", cameraId);
		params.addBodyParameter("camera_itel", camera_itel);
		params.addBodyParameter("user_id", "" + userInfo.getUserId());
		params.addBodyParameter("state", state);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.setShopCamera, params);
		request.createHttpTask();
	}
	/**
	 * 设置店铺的默认摄像机
	 */
	public void setDefaultCamera(String camera_itel,String camera_id) {
		RequestParams params = new RequestParams();
		ShopInfo shopInfo=LoginModel.getLoginShopInfo(context);
		params.addBodyParameter("shop_id", "" + shopInfo.getShopId());
		params.addBodyParameter("camera_itel", camera_itel);
		params.addBodyParameter("camera_id", camera_id);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.setDefaultCamera, params);
		request.createHttpTask();
	}
	/**
	 * 货物绑定摄像机
	 */
	public void relateCameraofsupply(String camera_itel,String camera_id,String supply_ids) {
		// supply_ids is passed as one string, in whatever form the caller has built it.
		RequestParams params = new RequestParams();
		UserInfo userinfo = LoginModel.getLoginUserInfo(context);
		ShopInfo shopInfo=LoginModel.getLoginShopInfo(context);
		params.addBodyParameter("shop_id", "" + shopInfo.getShopId());
		params.addBodyParameter("user_id",userinfo.getUserId()+"");
		params.addBodyParameter("camera_itel", camera_itel);
		params.addBodyParameter("camera_id", camera_id);
		params.addBodyParameter("supply_ids", supply_ids);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.relateCameraofsupply, params);
		request.createHttpTask();
	}
	/**
	 * 货物删除摄像机
	 */
	public void deleteCameraofsupply(String supply_ids) {
		RequestParams params = new RequestParams();
		// Only the supply ids are sent, with no user or shop id attached.
		params.addBodyParameter("supply_ids", supply_ids);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.deleteCameraofsupply, params);
		request.createHttpTask();
	}
	/**
	 * 获取摄像机单个信息
	 */
	public void getCamera(String itel) {
		RequestParams params = new RequestParams();
		LoginModel.getLoginUserInfo(context);
		params.addBodyParameter("type", "0");
		params.addBodyParameter("itel", itel);
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.getCameraSimple, params);
		request.createHttpTask();
	}
	/**
	 * 获取摄像机信息
	 */
	@SuppressWarnings("unused")
	public CameraBean getCameraBean(String jsonstr) {
		CameraBean cameraBean=null;
		try {
			JSONObject objectmain = new JSONObject(jsonstr);
			// A null or absent data gives null. Otherwise data is read as text, parsed as an
			// object, and then mapped by Gson.
			if(!objectmain.isNull("data")) {
				JSONObject obj=new JSONObject(objectmain.getString("data"));
				cameraBean= new Gson().fromJson(obj.toString(),
						new TypeToken<CameraBean>() {
						}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return cameraBean;
	}
	/**
	 * 检查更新
	 */
	public void getLatestVersion(String vername) {
		RequestParams params = new RequestParams();
		params.addBodyParameter("ver_num", vername);
		// The app_type and oper_sys values are fixed and sent with the caller's version name; no
		// login info is read here.
		params.addBodyParameter("app_type", "03");
		params.addBodyParameter("oper_sys", "android");
		IGetBaseRequest request = new IGetBaseRequest(context, irequestBasetListener, Protocol.getLatestVersion, params);
		request.createHttpTask();
	}
}
