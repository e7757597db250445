/*
 * Loads one shop's page in a chain of three requests: the shop detail, then its recommended
 * supplies, then its other supplies. Each result is posted to the given Handler. The type field
 * records which request is in flight, and both success and errorMsg branch on it. A detail
 * response sends LOAD_SHOPDETAIL and calls loadRemaiShop(1). A recommended response sends
 * LOAD_SHOPREMAI and calls loadRemaiShop(0). The last response sends LOAD_SHOPZXSJ and ends the
 * chain. loadGetrealshopDetail must come first, because it sets the shop_id and itel that the
 * later requests and the retry reuse.
 */
package com.almetor.platform.activity.shop;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.almetor.platform.entity.CameraList;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.ShopBean;
import com.almetor.platform.entity.ShopIndexList;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.model.base.IGetBaseRequest;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.RepeatLoad;
import com.almetor.platform.widget.UIErrorMast;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopHomeModel implements IRequestBasetListener{
	private Context context;
	private Handler handler;
	private UIErrorMast uiErrorMast;
	/**
	 * Page size for both supply requests; start is always 0, so each list holds at most the first
	 * 5 items.
	 */
	private int limit =5;
	/**
	 * Set by loadGetrealshopDetail, and replaced by the id in the response when the shop was
	 * looked up by itel; loadRemaiShop sends this value.
	 */
	private int shop_id;
	/**
	 * 0 means detail, 1 means recommended supplies, 2 means other supplies; because it is one
	 * field, a second chain started before the first finishes would send responses down the wrong
	 * branch.
	 */
	private int type;
	public static final int LOAD_SHOPDETAIL=200;
	public static final int LOAD_SHOPREMAI=201;
	public static final int LOAD_SHOPZXSJ=202;
	/**
	 * Created once and filled in place, so every LOAD_SHOPDETAIL message carries this same
	 * instance.
	 */
	private ShopIndexList shopIndexList;
	private String itel;
	
	public ShopHomeModel(Context context,UIErrorMast uiErrorMast,Handler handler) {
		this.context =context;
		shopIndexList =new ShopIndexList();
		this.uiErrorMast =uiErrorMast;
		this.handler = handler;
	}
	
	
	public void loadGetrealshopDetail(int shop_id,String itel) {
		uiErrorMast.showLoadding();
		this.shop_id = shop_id;
		this.itel = itel;
		type = 0;
		Map<String, String> param = new HashMap<String, String>();
		// A non-empty itel takes precedence, and then shop_id is not sent at all.
		if(TextUtils.isEmpty(itel)){
			param.put("shop_id", shop_id+"");
		}else{
			param.put("itel", itel);
		}
		IGetBaseRequest getBaseRequest = new IGetBaseRequest(context, this,
				"http://api.example/Platform-ecommerce/newshop/getrealshopDetail.json", param);
		getBaseRequest.createHttpTaskNew();

	}
	/**
	 * loadtype 1 sets type 1 and any other value sets type 2; loadtype is also sent as
	 * isrecommend, so the chain asks for 1 and then 0.
	 */
	public void loadRemaiShop(int loadtype) {
		if(loadtype==1){
			type = 1;
		}else{
			type =2;
		}
		Map<String, String> param = new HashMap<String, String>();
		param.put("shop_id",shop_id+"");
		param.put("start","0");
		param.put("limit",limit+"");
	
		param.put("isrecommend",loadtype+"");
		IGetBaseRequest getBaseRequest = new IGetBaseRequest(context, this,
				"http://api.example/Platform-ecommerce/newsupply/getSupplyListByShop.json", param);
		getBaseRequest.createHttpTaskNew();

	}
	@Override
	public void success(String jsonRsp) {
		try {
			JSONObject jsonObject =new JSONObject(jsonRsp);
			if(type==0){
				
				// Clears the loading mask that loadGetrealshopDetail showed.
				uiErrorMast.removeAll();
				JSONObject json = jsonObject.getJSONObject("data");
				JSONObject shopJson = json.getJSONObject("shop");
				ShopBean shopBean = new Gson().fromJson(shopJson.toString(), ShopBean.class);
				shopIndexList.setShopBean(shopBean);
				// After an itel lookup the real id must be known before loadRemaiShop(1) runs
				// below, or it would send the unused shop_id argument.
				if(!TextUtils.isEmpty(itel)){
					shop_id = shopBean.getId();
				}
				JSONArray favorableArray = json.getJSONArray("favorableList");
				Gson gson =new Gson();
				Type type=new TypeToken<ArrayList<FavorableListInfo>>(){}.getType();  
				ArrayList<FavorableListInfo> favorableListInfos = gson.fromJson(favorableArray.toString(), type);
				shopIndexList.setFavorableList(favorableListInfos);
				
				// cameraList may be absent or null; then the camera list already on the shared
				// shopIndexList is left as it was.
				if(!json.isNull("cameraList")){
					JSONArray cameraArr = json.getJSONArray("cameraList");
					ArrayList<CameraList> arrList = new ArrayList<CameraList>();
					Gson gson1 = new Gson();
					Type type1 = new TypeToken<ArrayList<CameraList>>() {
					}.getType();
					ArrayList<CameraList> cameraLists= gson1.fromJson(cameraArr.toString(), type1);
					shopIndexList.setCameraLists(cameraLists);
				}
				Message message =new Message();
				message.what =LOAD_SHOPDETAIL;
				message.obj =shopIndexList;
				handler.sendMessage(message);
				// Runs only after the detail message is sent, so the detail is posted before any
				// supply list.
				loadRemaiShop(1);
			}else if(type==1||type==2){
				JSONArray topSupplyArr = jsonObject.getJSONArray("data");
				ArrayList<SupplyBean> shopTypeEntities1 = new ArrayList<SupplyBean>();
				for (int k = 0; k < topSupplyArr.length(); k++) {
					JSONObject object = topSupplyArr.getJSONObject(k);
					SupplyBean supplyBean = new Gson().fromJson(object.toString(), SupplyBean.class);
					// Copies logo_path into the photo path; a missing logo_path throws and lands
					// in the catch below.
					supplyBean.setPhoto_path(object.getString("logo_path"));
					shopTypeEntities1.add(supplyBean);
				}
				Message message =new Message();
				if(type==1) {
					message.what = LOAD_SHOPREMAI;
					// Sets type to 2 before this response's message is sent, so the next response
					// goes to the LOAD_SHOPZXSJ branch.
					loadRemaiShop(0);
				}else{
					message.what = LOAD_SHOPZXSJ;
				}
				message.obj =shopTypeEntities1;
				handler.sendMessage(message);
				
			}
		} catch (Exception e) {
			Log.i("AAAA", "首页数据基本信息解析失败");
			// A bad recommended response still moves on to the other supply list. Parse failures
			// at type 0 or 2 go to errorMsg, which acts only for type 0.
			if(type==1){
				loadRemaiShop(0);
			}else{
				errorMsg(e.getMessage(), 0);
			}
		}
		
	}
	@Override
	public void errorMsg(String msg, int code) {
		// Only a failed detail load shows the retry mask; its retry repeats the whole chain with
		// the stored shop_id and itel.
		if(type==0){
			uiErrorMast.netErr( new RepeatLoad() {
				
				@Override
				public void load() {
					loadGetrealshopDetail(shop_id, itel);
				}
			});
		}
	}

}
