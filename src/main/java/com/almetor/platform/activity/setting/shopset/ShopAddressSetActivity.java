/*
 * Lets the user set the shop's location and street address and submit them to the server.
 * initialize reads the logged-in shop info and derives a tree code and a display name from an
 * 8-digit area id. The location picker returns a new id, tree code and name through
 * onActivityResult. Onclick validates the input with getData and sends update type "2".
 * onBusinessResponse then writes the values back into the stored shop info and finishes with
 * result 1, while both back paths finish with -2.
 */
package com.almetor.platform.activity.setting.shopset;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_ProvinceActivity;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.ShopSetModel;
import com.almetor.platform.util.InputMethodUtil;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

@ActivityFeature(layout = R.layout.activity_shopset_shop_address_set)
public class ShopAddressSetActivity extends MBaseActivity implements IBusinessResponseListener<String>{

	@ViewInject(R.id.shopset_shop_address_set_city)
	private TextView cityTxt;
	
	// 门牌号
	@ViewInject(R.id.shopset_shop_address_set_housenumber)
	private EditText hostNumEdit;

	// 完成设置
	@ViewInject(R.id.shopset_shop_address_set_finish_set)
	private Button finishBtn;

	// 所在地
	@ViewInject(R.id.activity_shopset_address_set_img)
	private ImageView szdImg;

	// 所在地
	private String address;
	// 门牌号
	private String houseNum;
	/**
	 * Location name returned by the picker; it is only shown in cityTxt, and the saved name is
	 * re-read from cityTxt in getData.
	 */
	private String dataAddress;//所在地全地址
	/**
	 * Area id sent as the first part of the request payload; it stays null when the stored id is 0
	 * and nothing is picked.
	 */
	private Integer dataId;//请求参数
	private String dataTreecode;//请求参数--树地址
	
	private ShopInfo shopInfo;
	/**
	 * String form of the area id, used to split the id into prefixes; it is only set when the
	 * stored id is non-zero.
	 */
	private String shop_areaid;//区域数字存储

	private DialogLoadingUtil dialogLoadingUtil;
	private String fullAreaName;
	private String provinceName;
	private String cityName;
	private String districtName;
	private String streetName;
	private Integer shop_id;

	private ShopSetModel shopSetModel;

	@Override
	public void initialize() {
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				"正在处理...");
		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				getResources().getString(R.string.shop_address_titlename));
		// 返回键
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 关闭软键盘
				InputMethodUtil.hideInputMethod(ShopAddressSetActivity.this,
						hostNumEdit);

				// Back reports result code -2, the same as onKeydown, whereas a successful save
				// reports 1.
				setResult(-2);

				animFinish();
			}
		});

		shopInfo = LoginModel.getLoginShopInfo(this);
		if(shopInfo != null){			
			// An area id of 0 counts as unset, so dataId and shop_areaid stay null.
			if(shopInfo.getArea_id() != 0){
				dataId =  shopInfo.getArea_id();
				shop_areaid = shopInfo.getArea_id()+"";
			}
			if(shopInfo.getTreecodeId() != null){
				dataTreecode = shopInfo.getTreecodeId();
			}else if(shopInfo.getArea_id() != 0 ){
				shop_areaid = shopInfo.getArea_id()+"";
				if(shop_areaid.length() == 8){
					dataTreecode = shop_areaid.substring(0, 2)+"-"+shop_areaid.substring(2, 4)+"-"+shop_areaid.substring(4, 6)+"-"+shop_areaid.substring(6, 8);
				}
			}
			if(shopInfo.getAddName() != null){
				cityTxt.setText(shopInfo.getAddName());
			}
			if(shopInfo.getAddress() != null){
				hostNumEdit.setText(shopInfo.getAddress());
			}
		}
		Log.i("AAAA", String.valueOf(shopInfo));
		// shopInfo can be null here, giving a null shop_id; the block below only runs when
		// shop_areaid was set, which needs a non-null shopInfo.
		shop_id = shopInfo != null ? shopInfo.getShopId() : null;
		shopSetModel = new ShopSetModel(this);
		shopSetModel.addBusinessResponseListener(this);

		if(shop_areaid != null){
			if( shop_areaid.length() == 8){
				// Prefixes of 2, 4, 6 and 8 digits are looked up in turn, e.g. 12345678 queries
				// "12", "1234", "123456" and "12345678" for the province, city, district and
				// street names.
				provinceName = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid.substring(0, 2));
				cityName = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid.substring(0, 4));
				districtName = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid.substring(0, 6));
				streetName = CityDbMgr.getInstance(this).getAddressByAreaid(shop_areaid);
				
				// Only when all four names resolve does the joined name replace the stored name
				// shown earlier, and it is also written into shopInfo.
				if(!TextUtils.isEmpty(provinceName) && !TextUtils.isEmpty(cityName) && !TextUtils.isEmpty(districtName) && !TextUtils.isEmpty(streetName)){
					fullAreaName = provinceName + " " + cityName + " " + districtName + " " + streetName;
					
					if(!TextUtils.isEmpty(fullAreaName)){
						cityTxt.setText(fullAreaName);
						shopInfo.setAddName(fullAreaName);
					}
				}
			}
		}
	}

	/**
	 * 完成设置
	 * 
	 * @param view
	 */
	@OnClick(R.id.shopset_shop_address_set_finish_set)
	public void Onclick(View view) {
		// getData fills address and houseNum, which the request and onBusinessResponse both read.
		if (getData()) {
			// The payload joins area id, house number and tree code with commas, e.g.
			// "12345678,No. 5,12-34-56-78"; Java string concatenation writes a null field as
			// "null".
			dialogLoadingUtil.show();

			//请求参数：区域id,门牌号,树地址
			shopSetModel.updateShopInfo(shop_id, "2",dataId + "," + houseNum + "," + dataTreecode);
		}
	}

	/**
	 * 所在地
	 * 
	 * @param view
	 */
	@OnClick(R.id.shopset_shop_address_set_city_btn)
	public void OnclickSzd(View view) {
		// Keeps the typed house number in the shared shop info before the picker opens.
		shopInfo.setAddress(hostNumEdit.getText().toString().trim());
		
		Intent intent = new Intent(this, ShopAddressSet_ProvinceActivity.class);
		// onActivityResult ignores the request code and only checks for result code 1.
		startActivityForResult(intent, 2);
	}

	/***
	 * 获取门牌号额数据
	 * 
	 * @return
	 */
	public boolean getData() {
		address = cityTxt.getText().toString().trim();
		// Comparing the raw text with the filtered text catches characters that
		// StringUtil.filterEmoji removed: if 6 characters go in and 4 come out, the input is
		// rejected.
		String testName = hostNumEdit.getText().toString().trim();
		houseNum = StringUtil.filterEmoji(hostNumEdit.getText().toString().trim());

		if(testName != null && houseNum != null && testName.length() > houseNum.length()){
			T.s(ShopAddressSetActivity.this, "不能包含特殊字符");
			return false;
		}
		if (TextUtils.isEmpty(address)) {
			T.s(ShopAddressSetActivity.this, "请选择所在地");
			return false;
		}
		if (TextUtils.isEmpty(houseNum)) {
			T.s(ShopAddressSetActivity.this,
					"请输入街道地址和门牌号");
			return false;
		}
		
		if(StringUtil.isHave(houseNum)){
			T.s(ShopAddressSetActivity.this, "不能包含特殊字符");
			return false;
		}
		
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Only result code 1 applies picker values; a missing dataId extra becomes 0.
		if (resultCode == 1) {

			// 地址
			dataAddress = data.getStringExtra("dataAddress");
			// ID
			dataId = data.getIntExtra("dataId", 0);
			// 树地址
			dataTreecode = data.getStringExtra("dataTreecode");

			cityTxt.setText(dataAddress);
		}
	}

	@Override
	public void release() {
		
	}

	@Override
	public void onBusinessResponse(String response) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// Only "success", "error" and "conn_error" produce a message; any other response just
		// closes the loading dialog.
		if ("success".equals(response)) {
			T.s(ShopAddressSetActivity.this,
					getResources().getString(R.string.open_shop_set_success));
			// 保存到数据库
			shopInfo.setAddress(houseNum);
			// The location name and tree code are stored together, and only when a tree code
			// exists.
			if(!TextUtils.isEmpty(dataTreecode)){				
				shopInfo.setTreecodeId(dataTreecode);
				shopInfo.setAddName(address);
			}
			//id
			if(dataId != null && dataId != 0)
				shopInfo.setArea_id(dataId);
			// A null or 0 dataId leaves the stored area id unchanged before the whole shop info is
			// persisted.
			LoginModel.updateShopInfo(this, shopInfo);

			Intent intent = new Intent();
			setResult(1, intent);
			animFinish();
		} else if ("error".equals(response)) {
			T.s(ShopAddressSetActivity.this,
					getResources().getString(R.string.open_shop_set_error));
		} else if ("conn_error".equals(response)) {
			T.s(ShopAddressSetActivity.this,
					getResources().getString(R.string.conn_error));
		}
	}

	@Override
	public void onKeydown() {
		// Same exit code as the title back button, but the soft keyboard is not hidden first.
		setResult(-2);

		animFinish();
	}
}
