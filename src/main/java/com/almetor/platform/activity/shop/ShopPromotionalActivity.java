/*
 * Shows a shop's promotional supplies in a list with pull-to-refresh, paged load-more, and a
 * keyword filter set from ShopIndexSerchActivity. initialize sets the defaults, starts the first
 * load at offset 0, and registers this activity on ShopProvideModel, so every answer reaches
 * onBusinessResponse. There isRefresh decides between replacing the list and appending a page.
 * Refreshes always request from start 0, while start2 holds the offset of the next load-more page.
 * Tapping an item opens ProvideDetailedActivity with the item id and its first photo URL.
 */
package com.almetor.platform.activity.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.activity.provide.ProvideDetailedActivity;
import com.almetor.platform.adapter.ShopProvideAdapter;
import com.almetor.platform.entity.ProvateList;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.entity.ShopTypeEntity;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.ShopProvideModel;
import com.almetor.platform.util.L;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MasterListViewHeader;
import com.almetor.platform.widget.component.MyListView;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ActivityFeature(layout =R.layout.activity_shop_promotional)
public class ShopPromotionalActivity extends MBaseActivity implements
		MasterListView.OnRefreshListener,IBusinessResponseListener<ProvateList> {
	@ViewInject(R.id.shop_promotional_back)
	private ImageView leftImg;
	@ViewInject(R.id.shop_promotional_serch)
	private Button serchBtn;
	private MasterListViewHeader mHeaderView;
	private RelativeLayout mHeaderViewContent;
	private TextView mHeaderTimeView;
	private SharedPreferences sharedPreferences;
	private int limit = 5;// 分页加载的每页条数,以实际分页为准
	private int start = 0; // 分页开始位置,以实际分页为准

	@ViewInject(R.id.shop_promotional_listView)
	private MyListView listview;
	private ArrayList<ProvideBean> provideList;
	private ShopProvideAdapter myAdapter;
	@ViewInject(R.id.shop_provide_new)
	private Button newBtn;
	@ViewInject(R.id.shop_provide_sold)
	private Button soldBtn;
	@ViewInject(R.id.shop_provide_price)
	private Button priceBtn;

	@ViewInject(R.id.shop_provide_minute_class)
	private Button minuteClassBtn;

	@ViewInject(R.id.shop_provide_relativeLayout)
	private RelativeLayout relativeLayout;

	@ViewInject(R.id.shop_provide_shop_minute_class_listView)
	private ListView typeListView;
	private ArrayList<ShopTypeEntity> typeData;
	@ViewInject(R.id.shop_provide_all_shp_textView)
	private TextView allTxt;
	private LayoutInflater layoutInflater;
	private DialogLoadingUtil dialogLoadingUtil;
	private Integer shop_id;
	private ShopProvideModel provideModel;
	private boolean isRefresh;
	private boolean isLoad;
	/**
	 * Set to 0 in initialize and passed unchanged with every request.
	 */
	private Integer shoptype_id;
	private Integer num;
	private String title = "";// 搜索的商品名
	/**
	 * Offset of the next load-more page. The first non-empty refresh response moves it from 0 to
	 * 5, a later refresh resets it to limit, and each loaded page adds limit.
	 */
	private int start2 = 0;
	/**
	 * Counts non-empty refresh responses; only the first one moves start2 forward, since refresh()
	 * sets start2 itself afterwards.
	 */
	private int refreshCount = 0;
	private int loadMoreCount = 0;
	private final String PREF_TAG = "master_listview_refresh_time";
	private int s = 0;

	@Override
	public void onKeydown() {
		dialogLoadingUtil.dismiss();
		animFinish();
	}

	@Override
	public void release() {

	}

	@Override
	public void initialize() {
		isRefresh = true;
		num = 0;
		shoptype_id = 0;
		dialogLoadingUtil = new DialogLoadingUtil(ShopPromotionalActivity.this,
				R.style.MDialog_load, "正在加载...");
		provideModel = new ShopProvideModel(this);
		typeData = new ArrayList<ShopTypeEntity>();
		layoutInflater = LayoutInflater.from(context);
		mHeaderView = new MasterListViewHeader(context);
		mHeaderViewContent = mHeaderView.getHeaderViewContent();
		mHeaderTimeView = mHeaderView.getHeaderTimeView();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		provideList = new ArrayList<ProvideBean>();
		// Falls back to shop 1 when the caller passes no shopId extra.
		shop_id = this.getIntent().getIntExtra("shopId", 1);
		loadData(start);
		provideModel.addBusinessResponseListener(this);
		myAdapter = new ShopProvideAdapter(this);
		listview.setPullRefreshEnable(true);
		// 上拉加载
		listview.setPullLoadEnable(false);
		listview.setOnRefreshListener(this, 0);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				Log.i("AAAA", "json.getString(\"origin\")------------------");
				ProvideBean	pb=(ProvideBean)parent.getAdapter().getItem(postion);
				if(pb!=null){
					Intent intent = new Intent(ShopPromotionalActivity.this, ProvideDetailedActivity.class);
					intent.putExtra("goodsId", pb.getId());
					try {
						// photo_path holds a JSON array whose first object's origin is the image;
						// an empty array, a missing key or bad JSON sends an empty imgUrl instead.
						JSONArray jsonArray = new JSONArray(pb.getPhoto_path());
						JSONObject json = new JSONObject(jsonArray.get(0).toString());
						intent.putExtra("imgUrl", json.getString("origin"));
						Log.i("AAAA", "json.getString(\"origin\")"+json.getString("origin"));
					} catch (JSONException e) {
						e.printStackTrace();
						intent.putExtra("imgUrl", "");
					}
					
					ShopPromotionalActivity.this.setResult(1, intent);
					ShopPromotionalActivity.this.startActivity(intent);
				}
				
			}
			});
	}

	@OnClick(value = R.id.shop_promotional_back)
	public void onclickBack(View v) {
		animFinish();
	}

	@Override
	public void onRefresh(int id) {
		Log.i("AAAA", "onRefresh");
		refresh();
	}

	// 保存下拉刷新的时间
	public void saveRefreshStrTime() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_TAG, DateUtil.currentTime());
		editor.commit();
	}

	// 获取下拉刷新时间
	public String getRefreshStrTime() {
		return sharedPreferences.getString(PREF_TAG, null);
	}

	/**
	 * Shows the time since the last saved refresh, or the never-updated text when none was saved.
	 */
	public void setRefreshTime(Context context) {
		if (!TextUtils.isEmpty(getRefreshStrTime())) {
			String strDate = DateUtil.getIntervalOfTwoTime(
					getRefreshStrTime(),
					DateUtil.currentTime());
			setRefreshTime("上次更新:" + strDate);
		} else {
			setRefreshTime("上次更新:从未");
		}
	}

	private void setRefreshTime(String timeStr) {
		mHeaderTimeView.setText(timeStr);
	}

	@OnClick(value = R.id.shop_promotional_serch)
	public void OnclickSerch(View v) {
		Intent intent = new Intent(this, ShopIndexSerchActivity.class);
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the search button's code 1 refreshes; in that case data always carries the name
		// extra.
		if (resultCode == 1) {
			String name = data.getStringExtra("name");
			L.i(this, name);
			title = name;
			// Clearing isLoad makes the next refresh replace the list without the same-size check
			// in onBusinessResponse.
			isLoad = false;
			refresh();
		}
	}

	private void refresh() {
		Log.i("AAAA", "refresh");
		isRefresh = true;
		// The header text uses the previously saved time, so it must run before saveRefreshStrTime
		// stores the new one.
		setRefreshTime(this);
		start = 0;
		// With limit 5, a refresh asks for items 0 to 4 and the next load-more starts at 5.
		start2 = limit;
		Log.i("AAAA", "start:"+start+" start2:"+start2+" limit:"+limit);
		loadData(start);
		saveRefreshStrTime();// 保存刷新时间
	}

	@Override
	public void onLoadMore(int id) {
		 
		Log.i("AAAA", id+"{");
		isRefresh = false;
		// isLoad stays true until the next search, which affects later refreshes in
		// onBusinessResponse.
		isLoad = true;
		Log.i("AAAA", "start:"+start+" start2:"+start2+" limit:"+limit);
	 	loadData(start2);
	}

	// 初始化加载网络数据
	public void loadData(int startIndex) {
		// Shown for each request and dismissed when the response arrives; onKeydown also dismisses
		// it before closing.
		dialogLoadingUtil.show();
		provideModel.getshopPromotional(shop_id, shoptype_id, num, startIndex,
				limit, title);
	}

	@Override
	public void onBusinessResponse(ProvateList provateList) {
		// A null response dismisses the dialog and stops the spinners but leaves the list and
		// load-more state unchanged.
		ArrayList<ProvideBean> result = provateList == null ? null : provateList.getProvideList();
		dialogLoadingUtil.dismiss();
		listview.stopRefresh();
		listview.stopLoadMore();
		if (result != null) {
			{
			 
				// An empty result turns load-more off; on a refresh it also empties the list.
				if (result.size() <= 0) {
					if (loadMoreCount == 0) {
					}
					if (isRefresh) {
						provideList.clear();
						myAdapter.setData(provideList);
						myAdapter.notifyDataSetChanged();
					}
					listview.setPullLoadEnable(false);
					return;
				} else {
					if (isRefresh) {
						Log.i("AAAA", "下拉刷新");
						refreshCount++;
						if (refreshCount == 1) {
							start2 = start2 + limit;
						}
						// After a load-more, a refresh that returns exactly as many items as are
						// shown does not replace the list and turns load-more off; for example, 5
						// shown and 5 returned keeps the old list.
						if (isLoad&& provideList.size() > 0
								&& provideList.size() == result.size()) {
							listview.setPullLoadEnable(false);
						} else {
							listview.setPullLoadEnable(true);
							Log.i("AAAA", "provideList.size()1:"+provideList.size());
							if (provideList.size() > 0) {
								provideList.clear();
							}
							// The response list itself becomes provideList, so later load-more
							// pages are appended to it.
							provideList = result;
							myAdapter.setData(provideList);
							Log.i("AAAA", "provideList.size()2:"+provideList.size());
							myAdapter.notifyDataSetChanged();

						}
					} else {
						Log.i("AAAA", "上拉加载");
						if (result.size() > 0 && result != null) {
							// Moves the next page offset on by one page; for example, a page
							// loaded from 5 sets start2 to 10.
							start2 = start2 + limit;
							loadMoreCount++;
							listview.setPullLoadEnable(true);
						} else {
							T.s(ShopPromotionalActivity.this,
									getResources().getString(
											R.string.content_none));
							listview.setPullLoadEnable(false);
							myAdapter.setData(provideList);
							myAdapter.notifyDataSetChanged();
							return;
						}
						// Appends the page to the shown items and gives the grown list to the
						// adapter.
						provideList.addAll(result);
						myAdapter.setData(provideList);
						myAdapter.notifyDataSetChanged();
					}

				}
			}
		}
	}

}
