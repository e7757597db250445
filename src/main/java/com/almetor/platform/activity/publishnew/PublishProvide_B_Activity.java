/*
 * Second step of publishing or editing a supply listing. It collects the trade address, the
 * contact phone and the shop categories, then submits them with the listing data from earlier
 * steps. initialize prefills the form, either from the passed provideBean when goodsId is non-zero
 * (edit) or from the logged-in shop (new), and starts location updates that write publish
 * coordinates into provideBean. Picker screens report back through onActivityResult result codes.
 * The next button validates with getData and calls publishTwo, and onBusinessResponse merges the
 * reply into provideBean before opening the next step.
 */
package com.almetor.platform.activity.publishnew;

import android.app.Dialog;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.address.ManagerAddressActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.postage.PostageActivity;
import com.almetor.platform.activity.setting.shopset.ShopMinuteClassActivity;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.entity.TradeBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.PublishProvideModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 
 * 类介绍:选择交易地址页面
 * 
 *
 */
@ActivityFeature(layout = R.layout.activity_publishprovide_b)
public class PublishProvide_B_Activity extends MBaseActivity implements IBusinessResponseListener<ProvideBean>, RequestBack{

	
	@ViewInject(R.id.publishprovide_b_address_text)
	private TextView addressTxt;
	
	@ViewInject(R.id.publishprovide_b_fenlei_text)
	private TextView fenleiTxt;
	
	@ViewInject(R.id.publishprovide_b_phone_text)
	private EditText phoneTxt;

	@ViewInject(R.id.publishprovide_b_next_btn)
	private Button nextBtn;
	
	@ViewInject(R.id.publishprovide_b_postage_text)
	private TextView postageTxt;
	
	private Dialog dialog;
	private DialogLoadingUtil dialogLoadingUtil;
	private TitleView titleView;
	private PublishProvideModel model;
	private ShopSetModel shopSetModel;
	/**
	 * Comma-separated category ids sent as the last publishTwo argument; in edit mode "0" or "0,"
	 * is shown as all categories.
	 */
	private String shoptype_id="0";
	private String fenlei="";
	private ProvideBean provideBean;
	private int goodsId;
	private TradeBean tradeBean;
	private UserInfo userInfo;
	private ShopInfo shopInfo;
	private String buylatitude;//购买地址纬度
	private String buylongitude;//购买地址经度
	private String address;
	private String phone;
	private AddressBean addressBean;
	private String area_treecode;
	private String buy_address;
	private ArrayList<ShopTypeEntity> data;
	private ArrayList<String> selectShopTypes;//已选中的分类标签
	private ArrayList<String> selectShopTypesName;
	/**
	 * Stays 0 until an address comes back with result code 11; getData uses it in new mode to
	 * choose between the shop's own area and the picked address.
	 */
	private int get=0;
	@Override
	public void initialize() {
		selectShopTypes = new ArrayList<String>();
		selectShopTypesName = new ArrayList<String>();
		shopSetModel = new ShopSetModel(this);
		shopSetModel.addBusinessResponseListener(this);
		
		if (dialogLoadingUtil == null) {
			dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
					"请稍等...", this);
		}
		
		model = new PublishProvideModel(this);
		model.addBusinessResponseListener(this);
		
		userInfo = LoginModel.getLoginUserInfo(this);
		shopInfo = LoginModel.getLoginShopInfo(this);
		buylongitude =shopInfo.getLongitude();
		buylatitude = shopInfo.getLatitude();
		// 0 marks a new listing; any other value selects the edit paths here and in getData,
		// onclickFeilei and onBusinessResponse.
		goodsId = getIntent().getIntExtra("goodsId", 0);
		provideBean = (ProvideBean) getIntent().getSerializableExtra("provideBean");
		tradeBean = (TradeBean) getIntent().getSerializableExtra("tradeBean");
		
		titleView= new TitleView(this);
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Location updates are stopped before leaving so the listener stops writing into
				// provideBean.
				if (mLocClient != null) {
					mLocClient.stop();
				}
				try{
					InputMethodManager imm=(InputMethodManager) getSystemService(context.INPUT_METHOD_SERVICE);
					boolean isOpen=imm.isActive();
					if(isOpen){
						((InputMethodManager)getSystemService(PublishProvide_B_Activity.this.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(  
								getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);  
					}
				}catch (Exception e) {
				}
				setResult(RESULT_OK);
				finish();;
			}
		});

		if (goodsId!=0) {
			titleView.getTitleContentTV().setText("编辑供应信息");
			if (provideBean.getBuy_address()!=null) {
				addressTxt.setText(provideBean.getFull_address());
			}
			if (addressBean==null) {
				addressBean = new AddressBean();
			}
			buy_address = provideBean.getBuy_address();
			addressBean.setArea_id(provideBean.getArea_id());
			addressBean.setArea_name(provideBean.getArea_name());
			area_treecode = provideBean.getTrade_treecode();
			if (provideBean.getPhone()!=null) {
				phoneTxt.setText(provideBean.getPhone());
			}
			
			shoptype_id  = provideBean.getShoptype_id();
			// Only other values trigger an asynchronous fetch, after which shopTypeListener
			// replaces fenleiTxt with the matching names.
			if ("0,".equals(shoptype_id) ||"0".equals(shoptype_id)) {
				fenleiTxt.setText("所有分类");
			}else{
				shopSetModel.getshopType(shopTypeListener,Integer.valueOf(shopInfo.getShopId()));
			}
			
			if (!TextUtils.isEmpty(shoptype_id)) {
				if (!"0".equals(shoptype_id)) {
					if (!"0,".equals(shoptype_id)) {
					   // String.split drops trailing empty strings, so "3,7," yields ["3","7"];
					   // these ids seed selectShopTypes for the picker and for name matching.
					   String[] ints =shoptype_id.split(",");
					   if (ints!=null) {
						   for (int i=0;i<ints.length;i++) {
							   if (ints[i]!=null) {
								   selectShopTypes.add(ints[i]);
							   }
						   }
					   }
					}
				}
			}
		}else{
			titleView.getTitleContentTV().setText("发布供应信息");
			// In new mode everything depends on finding the shop's area record; if it is missing,
			// the address text, buy_address, phone and addressBean stay unset and getData's
			// treecode check decides whether submission can go ahead.
			CityBean area = CityDbMgr.getInstance(this).getCityBean(shopInfo.getArea_id());
			if(area!=null){
				area_treecode = area.getTreecode();
				String full_address = shopInfo.getFull_address();
				if (!TextUtils.isEmpty(full_address) && !TextUtils.isEmpty(area_treecode)) {
					addressTxt.setText(full_address);
				}
				if (!TextUtils.isEmpty(shopInfo.getAddress())) {
					buy_address = shopInfo.getAddress();
				}
				
				if (addressBean==null) {
					addressBean = new AddressBean();
				}
				if (shopInfo.getPhone()!=null) {
					phoneTxt.setText(shopInfo.getPhone());
				}
				
				// addressBean takes its area id, name and coordinates from the city record, so
				// publishTwo sends the shop's area unless another address is picked.
				addressBean.setAddress(area.getName());
				addressBean.setArea_id(area.getId());
				addressBean.setArea_name(area.getName());
				addressBean.setLongitude(area.getLontitude());
				addressBean.setLatitude(area.getLatitude());
			}
			
		}
		
		//百度地图接口
		initBaidu();
	}
	
	
	/**
	 * Requests a GPS-enabled fix in bd09ll coordinates every 2000 ms without address text; each
	 * fix goes to MyLocationListenner until mLocClient.stop is called.
	 */
	public void initBaidu(){
		myListener = new MyLocationListenner();
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener); // 注册监听函数
		
		LocationClientOption option = new LocationClientOption();
		// 设置是否开启gps定位
		option.setOpenGps(true);
		// 设置返回地址坐标点类型
		option.setCoorType("bd09ll");
		// 设置发起定位请求的间隔时间为2000ms
		option.setScanSpan(2000);
		// 设置是否需要返回位置描述
		option.setIsNeedAddress(false);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}
	
	LocationClient mLocClient;
	public MyLocationListenner myListener;
	/**
	 * 定位监听，有新位置时记录发布位置的经纬度
	 */
	public class MyLocationListenner implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location == null) {
				return;
			}else{
				// Each fix overwrites the previous one, so publishTwo sends the latest coordinates
				// received before the tap; with no provideBean in the intent, fixes are dropped.
				if (provideBean!=null) {
					provideBean.setPublishlongitude(location.getLongitude()+"");
					provideBean.setPublishlatitude(location.getLatitude()+"");
				}
			}
			
		}
		
		
		/**
		 * Receives the location but does nothing with it.
		 */
		public void onReceivePoi(BDLocation poiLocation) {
			if (poiLocation == null) {
				return;
			}
		}
	}
	
	
	
	@OnClick(R.id.publishprovide_b_postage_layout)
	public void onclickPost(View view){
		Intent intent = new Intent(this,PostageActivity.class);
		// Request codes 6, 5 and 4 are not read back; onActivityResult dispatches only on the
		// result code the child sets.
		intent.putExtra("gototype", 2);
		startActivityForResult(intent, 6);
	}
	
	@OnClick(R.id.publishprovide_b_address_layout)
	public void onclickAdd(View view) {

		Intent intent = new Intent(this,ManagerAddressActivity.class);
		intent.putExtra("gototype", 2);
		startActivityForResult(intent, 5);
	}
	
	
	@OnClick(R.id.publishprovide_b_fenlei_layout)
	public void onclickFeilei(View view){
		Intent intent = new Intent(this,ShopMinuteClassActivity.class);
		if (goodsId!=0) {
			// Edit mode passes gototype 222 with the ids parsed in initialize so the picker can
			// show the current selection.
			intent.putExtra("gototype", 222);
			intent.putExtra("selectShopTypes", selectShopTypes);
		}else{
			intent.putExtra("gototype", 2);
		}
		startActivityForResult(intent, 4);
	}
	
	
	@OnClick(R.id.publishprovide_b_next_btn)
	public void onclickNextBtn(View view){
		// Nothing is sent unless getData passes; the loading dialog is closed in
		// onBusinessResponse or back.
		if (getData()) {
			
			dialogLoadingUtil.show();
			// Buy coordinates are the shop's from initialize unless an address pick replaced them;
			// publish coordinates come from the latest location fix.
			model.publishTwo(shopInfo.getShopId(), provideBean.getShop_title(), userInfo.getUserId(), userInfo.getItel(), 
					provideBean.getMemo(), provideBean.getTitle(), provideBean.getOldornew(), 
					provideBean.getBuyway(), provideBean.getPhoto_path(), tradeBean.getId(), tradeBean.getName(),
					tradeBean.getTreecode(), addressBean.getArea_id(), addressBean.getArea_name(),
					area_treecode, buylongitude, buylatitude, provideBean.getPublishlongitude(), provideBean.getPublishlatitude(), buy_address,
					phone, shoptype_id);
		}
	}
	
	/**
	 * After a new listing is saved, the no option opens PublishProvide_D_Activity with isadd
	 * "false" (request 3) and the yes option opens PublishProvide_C_Activity (request 2); both
	 * pass the same three beans.
	 */
	public void showDialog(){
		View diaView = View.inflate(this, R.layout.set_shop_guige_dialog, null);
		dialog = new Dialog(this, R.style.dialog);
		dialog.setContentView(diaView);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
		
		TextView noTxt = (TextView) dialog.findViewById(R.id.set_shop_guige_dialog_no_txt);
		TextView yesTxt = (TextView) dialog.findViewById(R.id.set_shop_guige_dialog_yes_txt);
		
		noTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(PublishProvide_B_Activity.this,PublishProvide_D_Activity.class);
				intent.putExtra("isadd", "false");
				intent.putExtra("provideBean", provideBean);
				intent.putExtra("tradeBean", tradeBean);
				intent.putExtra("addressBean", addressBean);
				intent.putExtra("goodsId", goodsId);
				
				startActivityForResult(intent, 3);
			}
		});
		
		yesTxt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(PublishProvide_B_Activity.this,PublishProvide_C_Activity.class);
				intent.putExtra("provideBean", provideBean);
				intent.putExtra("tradeBean", tradeBean);
				intent.putExtra("addressBean", addressBean);
				// Here goodsId travels under the key "sgoodsId", while the other paths to the
				// following screens use "goodsId".
				intent.putExtra("sgoodsId", goodsId);
				
				startActivityForResult(intent, 2);
			}
		});
		
		
	}
	
	
	@Override
	public void onKeydown() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}

	/**
	 * Refreshes the address, phone and area_treecode fields as a side effect before validating. In
	 * edit mode, or after an address pick, the treecode starts from addressBean and is replaced by
	 * the city record for addressBean's area id when one exists. In new mode with no pick, only
	 * the shop's area record is consulted, and otherwise the value from initialize is kept.
	 */
	public boolean getData(){
		address = addressTxt.getText().toString().trim();
		phone = phoneTxt.getText().toString().trim();
		 
		 
		 if (goodsId!=0) {
			 area_treecode = addressBean.getTreecode();
			 CityBean area = CityDbMgr.getInstance(context).getCityBean(addressBean.getArea_id());
			 if(area!=null)
				 area_treecode = area.getTreecode();
		}else{
			if (get==0) {
				CityBean area = CityDbMgr.getInstance(context).getCityBean(shopInfo.getArea_id());
	              if(area!=null)
	            	  area_treecode = area.getTreecode();
			 }else{
				 area_treecode = addressBean.getTreecode();
				 CityBean area = CityDbMgr.getInstance(context).getCityBean(addressBean.getArea_id());
				 if(area!=null)
					 area_treecode = area.getTreecode();
			 }
		}
		 
		 // The address is checked before the phone, so only one message shows per attempt.
		 if (TextUtils.isEmpty(area_treecode)||TextUtils.isEmpty(address)) {
			 T.s(this, "请选择交易地址");
			 return false;
		 }else if (TextUtils.isEmpty(phone)) {
			T.s(this, "请填写联系方式");
			return false;
		}else{
			return true;
		}
	        
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// 44 is passed on upward and this screen closes, so a 44 from a later step closes the
		// whole chain.
		if (resultCode == 44) {
			Intent intent = new Intent();
			setResult(44,intent);
			animFinish();
		}else if (resultCode==11) {
			// Set before the null check, so getData switches to addressBean's area even when no
			// data came back.
			get = 1;
			
			if (data != null) {
				// The label joins area name and address with no separator, e.g. "X" and "Y" give
				// "XY"; buy_address and the coordinates change only when the address is non-empty.
				addressBean = (AddressBean) data.getSerializableExtra("addressBean");
				String address = addressBean.getAddress();
				if (!TextUtils.isEmpty(address)) {
					addressTxt.setText(addressBean.getArea_name()+address);
					buy_address = address;
					buylongitude = addressBean.getLongitude();
					buylatitude = addressBean.getLatitude();
				}
			}
			
		}else if (resultCode==12) {
			
			
		}else if (resultCode==13) {
			if (data != null) {
				// Ids and names are read as parallel lists by index, so names must have at least
				// as many entries as ids. Ids ["3","7"] with names ["A","B"] give fenlei "A,B" and
				// shoptype_id "3,7".
				selectShopTypes = (ArrayList<String>) data.getSerializableExtra("shopTypeEntity");
				selectShopTypesName = (ArrayList<String>) data.getSerializableExtra("selectShopTypesName");
				
				if (selectShopTypes!=null) {
					if (selectShopTypesName!=null) {
						String shoptypeids="";
						for (int i=0;i<selectShopTypes.size();i++) {
							
							if (i==0) {
								if (selectShopTypesName.get(i)!=null) {
									fenlei = selectShopTypesName.get(i);
								}
								if ( selectShopTypes.get(i)!=null) {
									shoptypeids = shoptypeids+selectShopTypes.get(i);
								}
							}else{
								if (selectShopTypesName.get(i)!=null) {
									fenlei = fenlei+","+selectShopTypesName.get(i);
								}
								if ( selectShopTypes.get(i)!=null) {
									shoptypeids = shoptypeids+","+selectShopTypes.get(i);
								}
							}
						}
						fenleiTxt.setText(fenlei);
						shoptype_id = shoptypeids ;
					}
					
				}
			}
		}
	}


	@Override
	public void onBusinessResponse(ProvideBean result) {
		// Location updates end here because the publish coordinates have already been sent.
		if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
			dialogLoadingUtil.dismiss();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
		if (result != null) {
			
			// Only non-empty strings and a non-zero area id overwrite provideBean, so fields
			// missing from the reply keep their earlier values.
			if (!TextUtils.isEmpty(result.getBuy_address())) {
				provideBean.setBuy_address(result.getBuy_address());
			}
			if (!TextUtils.isEmpty(result.getBuylatitude())) {
				provideBean.setBuylatitude(result.getBuylatitude());
			}
			if (!TextUtils.isEmpty(result.getBuylongitude())) {
				provideBean.setBuylongitude(result.getBuylongitude());
			}
			
			if (!TextUtils.isEmpty(result.getPhone())) {
				provideBean.setPhone(result.getPhone());
			}
			
			if (!TextUtils.isEmpty(result.getShoptype_id())) {
				provideBean.setShoptype_id(result.getShoptype_id());
			}
			if (result.getArea_id()!=0) {
				provideBean.setArea_id(result.getArea_id());
			}
			if (!TextUtils.isEmpty(result.getArea_name())) {
				provideBean.setArea_name(result.getArea_name());
			}
			if (!TextUtils.isEmpty(result.getTrade_treecode())) {
				provideBean.setTrade_treecode(result.getTrade_treecode());
			}
			
			
			// New listings ask through showDialog which step comes next; edits go straight to
			// PublishProvide_C_Activity with request code 1.
			if (goodsId==0) {
				showDialog();
			}else{
				Intent intent = new Intent(this,PublishProvide_C_Activity.class);
				intent.putExtra("provideBean", provideBean);
				intent.putExtra("tradeBean", tradeBean);
				intent.putExtra("addressBean", addressBean);
				intent.putExtra("goodsId", goodsId);
				startActivityForResult(intent, 1);

			}
			
		}
	}
	
	
	/**
	 * 店铺分类加载完成后，显示已选中分类的名称
	 */
	public IBusinessResponseListener<ArrayList<ShopTypeEntity>> shopTypeListener = new IBusinessResponseListener<ArrayList<ShopTypeEntity>>() {

		@Override
		public void onBusinessResponse(ArrayList<ShopTypeEntity> result) {
			
			// Every returned type is compared with every selected id, so the names follow the
			// order of the returned list, not the order of the selection. jj counts matches so
			// that only names after the first get a leading comma.
			if (result != null) {
				data = result;
				if (data!=null && data.size()>0) {
					String sss = "";
					int jj=0;
					for (int i=0;i<data.size();i++) {
						for(int k=0;k<selectShopTypes.size();k++){
							if ((data.get(i).getId()+"").equals(selectShopTypes.get(k))) {
								jj++;
								if (jj==1) {
									if (data.get(i).getName()!=null) {
										sss = data.get(i).getName();
									}
								}else{

									if (data.get(i).getName()!=null) {
										sss = sss+","+data.get(i).getName();
									}
								}
							}
						}
					}
					// Set even when nothing matched, which leaves the field empty.
					fenleiTxt.setText(sss);
				}
			}
		}
	};


	@Override
	public void back() {
		if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
			dialogLoadingUtil.dismiss();
		}
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
