/*
 * Lists the supplies the logged-in user has collected, 20 at a time, with pull-to-refresh and
 * pull-to-load-more on a MyListView. Requests go through SetModel, which reports to
 * onBusinessResponse because the activity registers itself as its listener. The isRefresh flag,
 * set by onRefresh or onLoadMore, tells that callback whether to replace data or append to it.
 * limit2 holds the offset for the next load-more request and is reset on refresh. The inner
 * adapter renders data and opens the detail screen for a tapped row.
 */
package com.almetor.platform.activity.shoucang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.entity.SupplyBean;
import com.almetor.platform.entity.UserInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.SetModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MasterListViewHeader;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.annotation.ActivityFeature;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏的供应
 */
@ActivityFeature(layout = R.layout.activity_my_shoucang_gongying)
public class NewMyShouCangActivity extends MBaseActivity implements
		RequestBack, MasterListView.OnRefreshListener,
		IBusinessResponseListener<ArrayList<SupplyBean>> {
	private LayoutInflater ininflater;
	private MyListView listView;
	/**
	 * Offset for refresh requests; nothing here changes it, so a refresh always starts from the
	 * first row.
	 */
	private int start = 0;
	private int limit = 20;
	/**
	 * Offset of the next load-more page: 20 after the first page, 40 after one load-more.
	 */
	private int limit2 = limit;
	/**
	 * Starts true so the first response, from the request in initialize, replaces data.
	 */
	private boolean isRefresh = true;
	// 如果接口出现问题要改这里
	private ArrayList<SupplyBean> data;
	private MySupplyCollectAdapter adapter;
	private SharedPreferences sharedPreferences;
	private MasterListViewHeader mHeaderView;
	private TextView mHeaderTimeView;
	private final String PREF_TAG = "master_listview_refresh_time";
	private DialogLoadingUtil dialogLoadingUtil;
	private UserInfo userInfo;
	private SetModel setModel;

	@Override
	public void initialize() {
		ininflater = getLayoutInflater();
		Log.i("AAAA", "进入我收藏的供应");

		TitleView titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("收藏的供应");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setResult(RESULT_OK);
				animFinish();
			}
		});

		if (dialogLoadingUtil == null) {
			dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
					"请稍等...", this);
		}
		listView = (MyListView) findViewById(R.id.fragment_shoucang_gongying_listView);

		userInfo = LoginModel.getLoginUserInfo(this);

		setModel = new SetModel(this);
		setModel.addBusinessResponseListener(this);

		mHeaderView = new MasterListViewHeader(this);
		mHeaderTimeView = mHeaderView.getHeaderTimeView();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(this, 0);

		// The first page is requested directly rather than through getData, so no loading dialog
		// is shown for it.
		setModel.getColSupplyList(userInfo.getUserId(), 0, limit);

		adapter = new MySupplyCollectAdapter();
		// getCount returns 0 while data is null, so the adapter can be attached before any
		// response arrives.
		listView.setAdapter(adapter);
	}

	@Override
	public void onKeydown() {
		setResult(RESULT_OK);
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	public void back() {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		// Stops pending requests so no response reaches onBusinessResponse after leaving.
		setModel.stopHttp();
	}

	/**
	 * 响应监听
	 * 
	 * @param result
	 */
	@Override
	public void onBusinessResponse(ArrayList<SupplyBean> result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}

		// A null result leaves the list unchanged and only stops the pull indicator.
		if (result != null) {
			if (isRefresh) {
				data = result;
				listView.stopRefresh();
				// Trace with limit 20: a refresh returning 20 rows keeps load-more on and sets the
				// next offset to 20. A load-more returning 7 rows appends them, moves the offset
				// to 40 and turns load-more off, since a short page means no more rows.
				limit2 = limit;
				if (result.size() < limit) {
					listView.setPullLoadEnable(false);
				}
			} else {
				// data may still be null if no earlier response was received.
				if (data == null) {
					data = new ArrayList<SupplyBean>();
				}
				data.addAll(result);
				listView.stopLoadMore();
				limit2 += limit;
				if (result.size() < limit) {
					listView.setPullLoadEnable(false);
				}
			}
			adapter.notifyDataSetChanged();
		} else if (isRefresh) {
			// A null result stops whichever indicator the current request started.
			listView.stopRefresh();
		} else {
			listView.stopLoadMore();
		}
	}

	/**
	 * 保存刷新时间
	 */
	public void saveRefreshStrTime() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_TAG, DateUtil.currentTime());
		editor.commit();
	}

	@Override
	public void onRefresh(int id) {
		// Stores the current time first, then builds the header text from the stored value.
		saveRefreshStrTime();
		setRefreshTime(NewMyShouCangActivity.this);
		isRefresh = true;
		listView.startRotateProgress();
		// Re-enables load-more, which a short page may have switched off, before reloading from
		// offset 0.
		listView.setPullLoadEnable(true);
		getData(start, limit);

	}

	@Override
	public void onLoadMore(int id) {
		isRefresh = false;
		// Continues from limit2, the count of rows requested so far.
		getData(limit2, limit);
	}

	public void getData(int pageStart, int pageLimit) {
		// Shown for every refresh and load-more; onBusinessResponse or back dismisses it.
		dialogLoadingUtil.show();
		setModel.getColSupplyList(userInfo.getUserId(), pageStart, pageLimit);
	}

	/**
	 * 获取保存的刷新时间
	 * 
	 * @return
	 */
	public String getRefreshStrTime() {
		return sharedPreferences.getString(PREF_TAG, null);
	}

	public void setRefreshTime(Context context) {
		// 首先判断一下有没有时间
		if (!TextUtils.isEmpty(getRefreshStrTime())) {
			// 有的话，取出来进行判断
			String strDate = DateUtil.getIntervalOfTwoTime(getRefreshStrTime(),
					DateUtil.currentTime());
			setRefreshTime("上次更新:" + strDate);
		} else {
			setRefreshTime("上次更新:从未");
		}
	}

	private void setRefreshTime(String timeStr) {
		mHeaderTimeView.setText(timeStr);
	}

	/**
	 * 收藏的供应的adapter
	 * 
	 */
	class MySupplyCollectAdapter extends BaseAdapter {

		public MySupplyCollectAdapter() {

		}

		@Override
		public int getCount() {
			return data == null ? 0 : data.size();
		}

		@Override
		public SupplyBean getItem(int position) {

			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View v, ViewGroup viewGroup) {
			final SupplyBean info = data.get(position);
			ViewHolder holder;
			// A recycled row carries its ViewHolder in its tag, so the view lookups run only when
			// a new row is inflated.
			if (v == null) {
				holder = new ViewHolder();
				v = ininflater.inflate(R.layout.item_shop_index, null);
				holder.nameTxt = (TextView) v
						.findViewById(R.id.item_shop_index_title_name);
				holder.priceTxt = (TextView) v
						.findViewById(R.id.item_shop_index_price);
				holder.soldTxt = (TextView) v
						.findViewById(R.id.item_shop_index_sold);
				holder.timeTxt = (TextView) v
						.findViewById(R.id.item_shop_index_editing_time);
				holder.addressTxt = (TextView) v
						.findViewById(R.id.item_shop_index_address);
				holder.titleImg = (ImageView) v
						.findViewById(R.id.item_shop_index_title_img);
				holder.linearLayout = (LinearLayout) v
						.findViewById(R.id.item_shop_index_linearLayout);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}
			// 设置 Title_name
			holder.nameTxt.setText(info.getTitle());
			// 设置 price
			holder.priceTxt.setText(info.getPricerange() + "");
			// 设置 address
			holder.addressTxt.setText(info.getArea_name());
			// 设置 更新了的时间
			holder.timeTxt.setText(DateUtil.getChangeTime(info.getUpdatetime()));
			// 设置 已售数量 Sold

			holder.soldTxt.setText("" + info.getSoldcount());

			// 设置图片
			holder.titleImg.setImageResource(R.drawable.provide_img_de);
			if (info.getPhoto_path() != null && !"".equals(info.getPhoto_path())) {

				JSONArray jsonArray;
				try {
					// photo_path holds a JSON array, and the first entry's "medium" field is the
					// image URL. If the path is empty or fails to parse, this row's image view
					// keeps the default image.
					jsonArray = new JSONArray(info.getPhoto_path());

					String path = new JSONObject(jsonArray.get(0).toString())
							.getString("medium");
					Drawable drawable = NewMyShouCangActivity.this.getResources()
							.getDrawable(R.drawable.provide_img_de);
					new LoadImageUtil().loadImg2(holder.titleImg, path, drawable);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			}
			// Set again on every bind so the click uses this row's info, not the row the view was
			// first built for.
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(NewMyShouCangActivity.this,
							ProvideDetailedActivity.class);
					intent.putExtra("goodsId", info.getId());
					intent.putExtra("imgUrl", info.getPhoto_path());
					// Opens the detail screen with the row's id and raw photo_path under request
					// code 1.
					startActivityForResult(intent, 1);
				}
			});

			return v;
		}

		class ViewHolder {
			TextView nameTxt, priceTxt, addressTxt, timeTxt, soldTxt;
			ImageView titleImg;
			LinearLayout linearLayout;

		}
	}
}
