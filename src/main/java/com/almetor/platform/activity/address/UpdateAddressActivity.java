/*
 * Edits one saved address passed in through the intent: initialize fills the form from the
 * AddressBean, the area and map pickers report back through onActivityResult, and the title bar's
 * right button runs getData and then sends updateAddress. Two bound buttons instead set the
 * address as default or delete it, each showing the loading dialog first. Every server outcome
 * arrives as a string in onBusinessResponse, which dismisses the dialog and, for the update,
 * delete and set-default successes, returns result code 1 and finishes. Back-navigation returns
 * RESULT_OK instead, so the calling screen can tell whether anything changed.
 */
package com.almetor.platform.activity.address;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.map.MapMainActivity;
import com.almetor.platform.activity.setting.shopaddress.ShopAddressSet_ProvinceActivity;
import com.almetor.platform.entity.AddressBean;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.AddressModel;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.util.StringUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 修改地址
 */
@ActivityFeature(layout = R.layout.activity_update_address)
public class UpdateAddressActivity extends MBaseActivity implements
		IBusinessResponseListener<String> {

	@ViewInject(R.id.update_address_name)
	private EditText nameText;
	@ViewInject(R.id.update_address_phone)
	private TextView phoneText;
	@ViewInject(R.id.update_address_code)
	private TextView codeText;
	@ViewInject(R.id.update_address_area)
	private TextView areasText;
	@ViewInject(R.id.update_address_address)
	private TextView addressText;
	@ViewInject(R.id.activity_update_address_delete_btn)
	private Button deleteBtn;
	@ViewInject(R.id.activity_update_address_save_btn)
	private Button saveBtn;
	@ViewInject(R.id.update_address_map_address)
	private LinearLayout mapAddressLayout;
	@ViewInject(R.id.activity_update_address_map_address)
	private TextView mapText;

	private DialogLoadingUtil dialogLoadingUtil;
	private AddressModel addressModel;
	private AddressBean addressBean;
	private CityBean cityBean;
	private ArrayList<AddressBean> addressData;
	boolean isOk = true;
	/**
	 * Form values copied out by getData just before a request; latitude and longitude start from
	 * the bean and are replaced only by a map pick.
	 */
	private String name, phone, address, code, itel, areas, mapaddress,
			latitude, longitude;
	/**
	 * area_id stays null until the area picker returns, so getData can fall back to the bean's
	 * area; user_id and address_id are refreshed on every getData call.
	 */
	private Integer area_id, user_id, address_id;
	private ShopInfo shopInfo;

	@Override
	public void initialize() {
		// Created once and shared by all three requests; onBusinessResponse dismisses it whatever
		// the outcome.
		dialogLoadingUtil = new DialogLoadingUtil(this,
				R.style.MDialog_load, "正在处理...");
		shopInfo = LoginModel.getLoginShopInfo(this);
		addressModel = new AddressModel(this);
		// Registering makes this activity the receiver of every result string addressModel
		// reports.
		addressModel.addBusinessResponseListener(this);

		TitleView titleView = new TitleView(this, null);
		titleView.getTitleContentTV().setText(
				getResources().getString(R.string.update_address_title));
		titleView.getRightBtn().setVisibility(View.VISIBLE);
		titleView.getRightBtn().setText(
				getResources().getString(R.string.update));
		addressBean = (AddressBean) getIntent().getSerializableExtra(
				"com.almetor.platform.ui.address");

		// 将地址显示
		if (addressBean != null) {
			// Each field is set only when the bean value is non-empty, so blank values leave the
			// layout's own text in place.
			if (!TextUtils.isEmpty(addressBean.getName())) {
				nameText.setText(addressBean.getName());
			}
			if (!TextUtils.isEmpty(addressBean.getPhone())) {
				phoneText.setText(addressBean.getPhone());
			}
			if (!TextUtils.isEmpty(addressBean.getCode())) {
				codeText.setText(addressBean.getCode());
			}
			if (!TextUtils.isEmpty(addressBean.getArea_name())) {
				areasText.setText(addressBean.getArea_name());
			}
			if (!TextUtils.isEmpty(addressBean.getAddress())) {
				addressText.setText(addressBean.getAddress());
			}
			// Coordinates are held only in fields, not shown on screen; they go into the update
			// request unchanged unless the map screen returns a new pair.
			if (!TextUtils.isEmpty(addressBean.getLatitude())) {
				latitude=addressBean.getLatitude();
			}
			if (!TextUtils.isEmpty(addressBean.getLongitude())) {
				longitude=addressBean.getLongitude();
			}

		}
		titleView.getRightBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The request and dialog happen only if getData passed every check; on failure
				// getData has already shown the reason.
				if (getData()) {
					dialogLoadingUtil.show();
					addressModel.updateAddress(name, phone, code, area_id,
							areas, address, user_id, itel, longitude, latitude,
							address_id);
				}

			}
		});
	}
	@OnClick(R.id.update_address_map_address)
	public void onClickMapAddress(View view) {
		Intent intent = new Intent(this, MapMainActivity.class);
		intent.putExtra("type", "addAddress");
		// Request code 1 is not what onActivityResult checks; the map screen is recognised by its
		// result code 2.
		startActivityForResult(intent, 1);
	}

	/**
	 * Returns true only when every check below passes; the first failing check shows its own
	 * message and stops. It also refreshes itel, user_id and address_id, and keeps the picked
	 * area_id (else the address's own), before the request is built.
	 */
	public boolean getData() {
		boolean valid = false;
		itel = shopInfo.getItel();
		if (area_id == null) area_id = addressBean.getArea_id();
		user_id = shopInfo.getUser_id();
		address_id = addressBean.getId();
		addressData = new ArrayList<AddressBean>();
		// Emoji are detected by length: if filtering shortens the trimmed input, say from 5
		// characters to 3, the name is rejected and valid stays false without touching isOk.
		name = StringUtil.filterEmoji(nameText.getText().toString().trim());
		String testName = nameText.getText().toString().trim();
		if (testName != null && name != null && testName.length() > name.length()) {
			T.s(context, "姓名不能输入表情符号");
		} else {
			
			phone = phoneText.getText().toString().trim();
			code = codeText.getText().toString().trim();
			areas = areasText.getText().toString().trim();
			// Same length comparison as for the name, applied to the detailed address.
			address = StringUtil.filterEmoji(addressText.getText().toString().trim());
			String testName1 = addressText.getText().toString().trim();
			if (testName1 != null && address != null && testName1.length() > address.length()) {
				T.s(context, "详细地址不能输入表情符号");
			} else {
				mapaddress = mapText.getText().toString().trim();
				if (TextUtils.isEmpty(name)) {
					T.s(this,
							getResources().getString(
									R.string.update_address_name_isnull));
					isOk = false;
					} else if (TextUtils.isEmpty(phone)) {
					T.s(this,
							getResources().getString(
									R.string.update_address_phone_isnull));
					isOk = false;
				} else if (TextUtils.isEmpty(code)) {
					T.s(this,
							"邮编不能为空~");
					isOk = false;
				} else if (TextUtils.isEmpty(address)) {
					T.s(this,
							"详细地址不能为空~");
					isOk = false;
				} else if (TextUtils.isEmpty(areas)) {
					T.s(this,
							"所在地区不能为空~");
					isOk = false;
				} else if ((StringUtil.isHave(name)) || (StringUtil.isHave(address))) {
					T.s(this,
						getResources()
								.getString(R.string.not_contain_special_characters));
				isOk = false;
				} else {
					isOk = true;
				}
				valid = isOk;
			}
		}
		return valid;
	}

	/**
	 * @category 设为默认地址
	 * @param view
	 */
	@OnClick(R.id.activity_update_address_delete_btn)
	public void onclickSave(View view) {
		dialogLoadingUtil.show();
		// Although bound to the delete_btn view, this handler marks the address as default; the
		// model takes the user id first, then the address id.
		addressModel.setDefaultAddress(shopInfo.getUser_id(), addressBean.getId());
	}

	/**
	 * @category 删除地址
	 * @param view
	 */
	@OnClick(R.id.activity_update_address_save_btn)
	public void onclickDelete(View view) {
		dialogLoadingUtil.show();
		// Bound to the save_btn view, this deletes the address; here the address id comes first
		// and the user id second.
		addressModel.deleteAddress(addressBean.getId(),shopInfo.getUser_id());
	}

	/**
	 * @category 所在地区
	 * @param view
	 */
	@OnClick(R.id.update_address_area)
	public void onclickSelectArea(View view) {
		Intent intent = new Intent(UpdateAddressActivity.this,
				ShopAddressSet_ProvinceActivity.class);
		// The province picker answers with result code 1 and the extras read in onActivityResult.
		startActivityForResult(intent, 0);
	}

	@Override
	public void onBusinessResponse(String result) {
		// Dismissing before the string checks means any outcome, including an unrecognised string,
		// closes the dialog.
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if ("conn_error".equals(result)) {
			T.s(this, getResources().getString(
					R.string.conn_error));
		} else if ("success".equals(result)) {
			T.s(this, "位置标注成功");
			this.shopInfo.setLatitude(cityBean.getLatitude());
			this.shopInfo.setLongitude(cityBean.getLontitude());
			LoginModel.updateShopInfo(this, this.shopInfo);
		} else if ("error".equals(result)) {
			T.s(this, "设置失败，请稍后重试");
		} else if ("update_success".equals(result)) {
			T.s(this, "修改成功！");
			// All three success branches return result code 1 with an empty intent, so the caller
			// cannot tell update, delete and set-default apart.
			Intent intent = new Intent();
			UpdateAddressActivity.this.setResult(1, intent);
			finish();
		} else if ("delete_success".equals(result)) {
			T.s(this, "删除成功！");
			Intent intent = new Intent();
			UpdateAddressActivity.this.setResult(1, intent);
			finish();
		} else if ("set_default_success".equals(result)) {
			T.s(this, "设置默认地址成功！");
			Intent intent = new Intent();
			UpdateAddressActivity.this.setResult(1, intent);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Branches on resultCode, not requestCode: 1 comes from the area picker, 2 from the map
		// screen.
		if (resultCode == 1) {
			if ("address_success".equals(data
					.getStringExtra("address_success"))) {
				areas = data.getStringExtra("dataAddress");
				// dataId defaults to 0 when absent; once set, this id overrides the bean's area in
				// getData.
				area_id = data.getIntExtra("dataId", 0);
				areasText.setText(areas);
			}

		} else if (resultCode == 2) {
			// 地图标注获取坐标位置
			if (data.getStringExtra("longitude") != null
					&& data.getStringExtra("latitude") != null) {
				longitude = data.getStringExtra("longitude");
				latitude = data.getStringExtra("latitude");

				T.s(UpdateAddressActivity.this,
						"地址标注成功");
			}
		}
	}

	@Override
	public void onKeydown() {
		// RESULT_OK (-1) differs from the 1 returned after a change, marking a plain back-out.
		this.setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {

	}

}
