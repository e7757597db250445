/*
 * Lists the shop's postage templates, lets the user set a default price and adds a template for
 * chosen areas. initialize reads the shop id and mode, wires the list, registers with PostageModel
 * and asks for the list. Replies arrive in onBusinessResponse, which tells them apart by type. An
 * ArrayList replaces data and refreshes the rows. A true Boolean clears the add form and reloads.
 * The area choice made in the dialog is kept in areaIds and areaNames until addPostage sends it.
 */
package com.almetor.platform.activity.postage;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.adapter.PostageAreaSelectAdapter;
import com.almetor.platform.database.city.CityDbMgr;
import com.almetor.platform.entity.CityBean;
import com.almetor.platform.entity.PostageBean;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.PostageModel;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 运费模板：列出本店的运费模板，设置默认运费，按地区添加模板。
 * 发布供应（PublishProvide_B_Activity）以 gototype 2 打开时为选择模式：点一条模板即以结果码 12 带回 postageBean。
 */
@ActivityFeature(layout = R.layout.activity_postage)
public class PostageActivity extends MBaseActivity implements IBusinessResponseListener<Object> {

	@ViewInject(R.id.postage_listview)
	private ListView listView;
	@ViewInject(R.id.postage_default_price_et)
	private EditText defaultPriceEt;
	@ViewInject(R.id.postage_add_name_et)
	private EditText addNameEt;
	@ViewInject(R.id.postage_add_area_txt)
	private TextView addAreaTxt;
	@ViewInject(R.id.postage_add_price_et)
	private EditText addPriceEt;

	/** fast_type 1：按地区的运费模板（默认运费由服务端记为 0）；status 1：模板启用。服务端只保存并回传这两个值 */
	private static final int FAST_TYPE = 1;
	private static final int STATUS = 1;

	private PostageModel postageModel;
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Each list reply replaces this field rather than filling it in place; the adapter and the
	 * click listener read the field on every call, so they see the new list.
	 */
	private ArrayList<PostageBean> data = new ArrayList<PostageBean>();
	private PostageListAdapter adapter;
	private int shopId;
	private int gototype;

	/**
	 * Comma-joined ids and names of the areas picked in the last confirmed dialog, in the same
	 * order; empty means none picked, which addPostage refuses.
	 */
	private String areaIds = "";
	private String areaNames = "";

	@Override
	public void initialize() {
		new TitleView(this).getTitleContentTV().setText(R.string.postage_title);
		// Only 2 turns on selection mode; a missing extra reads as 0 and gives a plain list.
		gototype = getIntent().getIntExtra("gototype", 0);
		// Read once from the saved login shop; every request below uses it.
		shopId = LoginModel.getLoginShopInfo(context).getShopId();

		adapter = new PostageListAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In any other mode a tap does nothing.
				if (gototype == 2) {
					Intent intent = new Intent();
					intent.putExtra("postageBean", data.get(position));
					setResult(12, intent);
					animFinish();
				}
			}
		});

		// Must exist before loadData, which shows it; onBusinessResponse dismisses it.
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load, getString(R.string.on_processing));
		postageModel = new PostageModel(this);
		// Registered before the first request so the list reply reaches onBusinessResponse;
		// release removes it again.
		postageModel.addBusinessResponseListener(this);
		loadData();
	}

	/**
	 * Shows the loading dialog and asks for the shop's templates; the reply comes back as an
	 * ArrayList in onBusinessResponse. It is also run after a successful add to refresh the list.
	 */
	private void loadData() {
		dialogLoadingUtil.show();
		postageModel.getdeliveryList(shopId);
	}

	@OnClick(R.id.postage_default_btn)
	public void setDefault(View view) {
		// No loading dialog here; an invalid price shows a toast inside parsePrice and nothing is
		// sent.
		Double price = parsePrice(defaultPriceEt.getText().toString().trim());
		if (price != null) {
			postageModel.addDefaultPostage(shopId, price, STATUS);
		}
	}

	/**
	 * Offers the one-level area list from CityDbMgr in a dialog; only Confirm changes the
	 * selection, Cancel keeps the previous one.
	 */
	@OnClick(R.id.postage_add_area_txt)
	public void chooseArea(View view) {
		final PostageAreaSelectAdapter areaAdapter = new PostageAreaSelectAdapter(this);
		areaAdapter.setData(CityDbMgr.getInstance(this).getOneLevelArrListcity());
		ListView areaList = new ListView(this);
		areaList.setAdapter(areaAdapter);
		new AlertDialog.Builder(this).setTitle(R.string.postage_choose_area).setView(areaList)
				.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Joins ids and names with commas in the adapter's order, e.g. ids 3 and 7
						// named A and B give areaIds "3,7" and areaNames "A,B"; confirming with
						// nothing picked empties both and puts the hint text back.
						StringBuilder ids = new StringBuilder();
						StringBuilder names = new StringBuilder();
						for (CityBean city : areaAdapter.getSelectedCities()) {
							if (ids.length() > 0) {
								ids.append(",");
								names.append(",");
							}
							ids.append(city.getId());
							names.append(city.getName());
						}
						areaIds = ids.toString();
						areaNames = names.toString();
						addAreaTxt.setText(TextUtils.isEmpty(areaNames) ? getString(R.string.postage_choose_area)
								: areaNames);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * Checks name, then area, then price, stopping with a toast at the first failure; the price
	 * goes out as the trimmed text, parsePrice only validates it.
	 */
	@OnClick(R.id.postage_add_btn)
	public void addPostage(View view) {
		String name = addNameEt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			T.s(context, getString(R.string.postage_name_is_null));
			return;
		}
		if (TextUtils.isEmpty(areaIds)) {
			T.s(context, getString(R.string.postage_area_is_null));
			return;
		}
		String priceStr = addPriceEt.getText().toString().trim();
		// parsePrice has already shown the error toast.
		if (parsePrice(priceStr) == null) {
			return;
		}
		dialogLoadingUtil.show();
		postageModel.addPostage(shopId, name, FAST_TYPE, areaIds, priceStr, areaNames, STATUS);
	}

	/**
	 * Returns the price when it parses and is zero or more, else shows the price error toast and
	 * returns null; "12.5" gives 12.5 and "0" gives 0, while "-1", "abc" and an empty field all
	 * give null.
	 */
	private Double parsePrice(String priceStr) {
		try {
			double price = Double.parseDouble(priceStr);
			if (price >= 0) {
				return price;
			}
		} catch (NumberFormatException e) {
		}
		T.s(context, getString(R.string.postage_price_error));
		return null;
	}

	/**
	 * PostageModel answers getdeliveryList with the template list and addPostage with a Boolean.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void onBusinessResponse(Object result) {
		// Dismissed for any reply, including a false Boolean, which leaves the form untouched so
		// it can be sent again.
		dialogLoadingUtil.dismiss();
		if (result instanceof Boolean) {
			// Success clears the name, price and area choice so the same template is not resent,
			// then reloads the list.
			if ((Boolean) result) {
				addNameEt.setText("");
				addPriceEt.setText("");
				areaIds = "";
				areaNames = "";
				addAreaTxt.setText(R.string.postage_choose_area);
				loadData();
			}
		} else if (result instanceof ArrayList) {
			// The branch checks only for ArrayList, so the elements are taken to be PostageBean.
			data = (ArrayList<PostageBean>) result;
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
		postageModel.removeBusinessResponseListener(this);
	}

	/**
	 * Reads the outer data field on every call, so replacing data and calling notifyDataSetChanged
	 * is enough to refresh; reused rows look up their three text views again each time.
	 */
	private class PostageListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PostageActivity.this).inflate(R.layout.item_postage, null);
			}
			PostageBean bean = data.get(position);
			((TextView) convertView.findViewById(R.id.item_postage_name_txt)).setText(bean.getFast_name());
			((TextView) convertView.findViewById(R.id.item_postage_area_txt)).setText(bean.getArea_name());
			((TextView) convertView.findViewById(R.id.item_postage_price_txt)).setText("￥" + bean.getPrice());
			return convertView;
		}
	}
}
