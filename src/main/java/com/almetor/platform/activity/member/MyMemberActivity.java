/*
 * Lists the logged-in shop's members in pages of limit (20) and opens the detail or create screen.
 * initialize shows the loader and asks MemberModel for the first page, and every page arrives in
 * onBusinessResponse. That method reads isRefresh to either replace the list (pull to refresh, or
 * a return with result code 22) or append to it (load more). limit2 holds the start position of
 * the next page. Pull to refresh also saves the current time in the default SharedPreferences and
 * shows the time since the last refresh in the header.
 */
package com.almetor.platform.activity.member;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.MBaseActivity;
import com.almetor.platform.adapter.MemberListAdapter;
import com.almetor.platform.entity.ShopInfo;
import com.almetor.platform.entity.member.MemberListInfo;
import com.almetor.platform.framework.model.IBusinessResponseListener;
import com.almetor.platform.model.LoginModel;
import com.almetor.platform.model.MemberModel;
import com.almetor.platform.util.RequestBack;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MasterListViewHeader;
import com.almetor.platform.widget.component.MyListView;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;
import com.master.mtutils.view.annotation.event.OnItemClick;

import java.util.ArrayList;

/**
 * 我的会员
 */
@ActivityFeature(layout = R.layout.activity_my_member)
public class MyMemberActivity extends MBaseActivity implements
		IBusinessResponseListener<ArrayList<MemberListInfo>>, RequestBack,MasterListView.OnRefreshListener {

	private MemberModel model;
	@ViewInject(R.id.my_vip_addvip_btn)
	private Button addBtn;
	@ViewInject(R.id.my_vip_listview)
	private MyListView listView;
	private ShopInfo shopInfo;
	private DialogLoadingUtil dialogLoadingUtil;
	private MemberListAdapter adapter;
	private ArrayList<MemberListInfo> data;
	private int shop_id;
	private SharedPreferences sharedPreferences;
	private MasterListViewHeader mHeaderView;
	private TextView mHeaderTimeView;
	/**
	 * Page size; a shorter page tells onBusinessResponse that no more rows remain.
	 */
	private int limit = 20;
	/**
	 * Never reassigned here, so every refresh reloads from the first row.
	 */
	private int start = 0;
	/**
	 * Start of the next load-more page: reset to limit after a refresh and raised by limit after
	 * each append, e.g. 20, then 40 after the first appended page.
	 */
	private int limit2 = limit;
	/**
	 * Set just before each request so the shared response handler knows whether to replace or
	 * append.
	 */
	private boolean isRefresh = true;
	private String TAG = "AAAA";
	
	/**
	 * SharedPreferences key holding the time of the last pull to refresh.
	 */
	private final String PREF_TAG = "master_listview_refresh_time";

	@Override
	public void initialize() {
		shopInfo = LoginModel.getLoginShopInfo(this);
		shop_id = shopInfo.getShopId();
		model = new MemberModel(this);
		model.addBusinessResponseListener(this);		
		mHeaderView = new MasterListViewHeader(context);
		mHeaderTimeView = (TextView) mHeaderView.getHeaderTimeView();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		listView.setPullRefreshEnable(true);
		// Load more stays off until a non-empty refresh response turns it on.
		listView.setPullLoadEnable(false);
		listView.setOnRefreshListener(this,0);
		adapter = new MemberListAdapter(this);
		listView.setAdapter(adapter);
		data = new ArrayList<MemberListInfo>();
		dialogLoadingUtil = new DialogLoadingUtil(this, R.style.MDialog_load,
				getResources().getString(R.string.on_processing));
		dialogLoadingUtil.show();
		loadData(start, limit);
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
	}

	@OnItemClick(R.id.my_vip_listview)
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		MemberListInfo info = (MemberListInfo) adapterView.getAdapter().getItem(
				position);
		if (info != null) {
			Intent intent = new Intent(context, MemberDetailsActivity.class);
			intent.putExtra("itel", info.getItel());
			// user_id is turned into text because MemberDetailsActivity reads it with
			// getStringExtra.
			intent.putExtra("user_id", info.getUser_id() + "");
			startActivityForResult(intent, 1);
		}
	}

	@OnClick(R.id.my_vip_addvip_btn)
	public void checkaddBtn(View view) {
		Intent intent = new Intent(MyMemberActivity.this,
				CreateMemberActivity.class);		
		startActivityForResult(intent, 1);
	}

	@OnClick(R.id.title_fl)
	public void back(View view) {
		animFinish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only 22, set by the detail screen after a deletion, reloads the list; RESULT_OK from a
		// normal exit does not.
		if (resultCode == 22) {
			isRefresh = true;
			loadData(start, limit);
		}
	}

	@Override
	public void onRefresh(int id) {
		Log.i(TAG, "开始刷新！");
		listView.startRotateProgress();
		setRefreshTime(this);
		saveRefreshStrTime();
		isRefresh = true;
		loadData(start, limit);
	}

	public void loadData(int start, int limit) {
		model.memberList(shop_id, start, limit);
	}
	
	@Override
	public void onLoadMore(int id) {
		// Requests the page starting at limit2 and clears isRefresh so the response is appended.
		Log.i(TAG, "开始加载更多！从"+limit2+"到"+limit);
		isRefresh = false;
		listView.startRotateProgress();
		loadData(limit2, limit);
	}
	
	public String getRefreshStrTime() {
		return sharedPreferences.getString(PREF_TAG, null);
	}

	public void setRefreshTime(Context context) {
		if (!TextUtils.isEmpty(getRefreshStrTime())) {
			// The first refresh ever has no stored time and shows the "never" label instead.
			String strDate = DateUtil.getIntervalOfTwoTime( getRefreshStrTime(),DateUtil.currentTime());
			setRefreshTime("上次更新:" + strDate);
		} else {
			setRefreshTime("上次更新:从未");
		}
	}
	
	public void saveRefreshStrTime() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(PREF_TAG, DateUtil.currentTime());
		// commit() writes synchronously, so the time is stored before this method returns.
		editor.commit();
	}
	
	private void setRefreshTime(String timeStr) {
		mHeaderTimeView.setText(timeStr);
	}

	@Override
	public void back() {
		if (dialogLoadingUtil != null && dialogLoadingUtil.isShowing()) {
			dialogLoadingUtil.dismiss();
		}
		if (model != null) {
			model.stopHttp();
		}
	}

	@Override
	public void onBusinessResponse(ArrayList<MemberListInfo> result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (result != null && result.size() > 0) {
			listView.setVisibility(View.VISIBLE);
			if (isRefresh) {
				listView.stopRefresh();
				listView.setPullLoadEnable(true);
				limit2 = limit;
				data = result;
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}else {
				listView.stopLoadMore();
				// 如果返回的数据不够20条就不再加载更多,否则继续加载
				if (result.size() < limit) {
					listView.setPullLoadEnable(false);
				}
				limit2 = limit2+limit;
				data.addAll(result);
				adapter.setData(data);
				adapter.notifyDataSetChanged();
			}
		} else {
			if (isRefresh) {
				listView.stopRefresh();
				listView.setVisibility(View.INVISIBLE);
				listView.setPullLoadEnable(false);
			} else {
				listView.stopLoadMore();
			}
		}
	}
}
