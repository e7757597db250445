/*
 * Lists the supply items the user has collected in a pull-to-refresh list, fetched in pages of
 * limit (20) items. onCreateView registers gongyingListener on a SetModel and requests the first
 * page. onRefresh and onLoadMore set isRefresh before calling getData, and gongyingListener reads
 * that flag to replace or extend data. limit2 is the offset of the next page: reset to limit after
 * a refresh and advanced by limit after each load-more. A page shorter than limit turns
 * pull-to-load off until the next refresh turns it back on. Tapping a row opens
 * ProvideDetailedActivity for that supply.
 */
package com.almetor.platform.activity.shoucang;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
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

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentGongYing extends Fragment implements MasterListView.OnRefreshListener,RequestBack {

	private LayoutInflater ininflater;
	private MyListView listView;//下拉刷新
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Read directly by the adapter; while it is null the list shows no rows.
	 */
	private ArrayList<SupplyBean> data;//供应数据列表
	private UserInfo userInfo;//用户数据
	private SharedPreferences sharedPreferences;
	private MasterListViewHeader mHeaderView;
	private TextView mHeaderTimeView;
	private SetModel setModel;
	/**
	 * Offset used by refresh; this class never changes it from 0.
	 */
	private int start=0;//开始位置
	private int limit=20;//条目条数
	/**
	 * Offset of the next load-more page. For example it is 20 after the first page and 40 after
	 * one load-more.
	 */
	private int limit2=limit;

	/**
	 * Set before each request and read by gongyingListener to decide whether the response replaces
	 * or extends data.
	 */
	private boolean isRefresh = true;//是否为下拉刷新
	/**
	 * Key under which the last refresh time is stored in the default shared preferences.
	 */
	private final String PREF_TAG = "master_listview_refresh_time";
	private MySupplyCollectAdapter adapter;//适配器

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ininflater = getActivity().getLayoutInflater();
		Log.i("AAAA", "进入我收藏的供应");
		
		if (dialogLoadingUtil == null) {
			dialogLoadingUtil = new DialogLoadingUtil(getActivity(), R.style.MDialog_load,"请稍等...",this);
		}
		
		View v=inflater.inflate(R.layout.fragment_shoucang_gongying, null);
		listView = (MyListView) v.findViewById(R.id.fragment_shoucang_gongying_listView);
		
		userInfo = LoginModel
				.getLoginUserInfo(getActivity());
		setModel = new SetModel(getActivity());
		setModel.addBusinessResponseListener(gongyingListener);
		
		mHeaderView = new MasterListViewHeader(getActivity());
		mHeaderTimeView = mHeaderView.getHeaderTimeView();
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setOnRefreshListener(this, 0);
		
		isRefresh = true;
		// The first page is requested directly rather than through getData, so no loading dialog
		// is shown for it.
		setModel.getColSupplyList(userInfo.getUserId(), 0, limit);
		adapter = new MySupplyCollectAdapter();
		listView.setAdapter(adapter);
		
		return v;
	}

	/**
	 * 保存刷新时间
	 */
	public void saveRefreshStrTime() {
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Stores the current time as a string so that setRefreshTime can later show the interval
		// since it.
		editor.putString(PREF_TAG, DateUtil.currentTime());
		editor.commit();
	}

	@Override
	public void onRefresh(int id) {
		saveRefreshStrTime();
		setRefreshTime(getActivity());

		isRefresh = true;
		listView.startRotateProgress();
		// A refresh turns load-more back on, because a short page may have turned it off.
		listView.setPullLoadEnable(true);
		
		getData(start, limit);
	}

	@Override
	public void onLoadMore(int id) {
		isRefresh = false;
		// Continues from limit2. For example, the second page is requested as offset 20, count 20.
		getData(limit2, limit);
	}
	
	/**
	 * 填充数据
	 * @param Start 开始位置
	 * @param limit 条目大小
	 */
	public void getData(int Start,int limit){
		dialogLoadingUtil.show();
		setModel.getColSupplyList(userInfo.getUserId(), Start, limit);
	}

	/**
	 * 获取上次刷新时间
	 * 
	 * @return
	 */
	public String getRefreshStrTime() {
		return sharedPreferences.getString(PREF_TAG, null);
	}

	/**
	 * 设置刷新时间
	 * 
	 * @param context
	 */
	public void setRefreshTime(Context context) {
		// Shows "从未" when no refresh time has been stored yet.
		if (!TextUtils.isEmpty(getRefreshStrTime())) {
			// 距离上次刷新的时间
			String strDate = DateUtil.getIntervalOfTwoTime(getRefreshStrTime(),
					DateUtil.currentTime());
			setRefreshTime("上次更新:" + strDate);
		} else {
			setRefreshTime("上次更新:从未");
		}
	}

	/**
	 * 设置刷新时间文本
	 * 
	 * @param timeStr
	 */
	private void setRefreshTime(String timeStr) {
		mHeaderTimeView.setText(timeStr);
	}

	public void onBusinessResponse(ArrayList<SupplyBean> result) {
		if (dialogLoadingUtil != null) {
			dialogLoadingUtil.dismiss();
		}
		if (result != null) {
			if (isRefresh) {
				listView.stopRefresh();
				limit2 = limit;
				if(result.size() < limit){
					listView.setPullLoadEnable(false);
				}
			} else {
				listView.stopLoadMore();
				limit2 += limit;
				if(result.size() < limit){
					listView.setPullLoadEnable(false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 收藏供应列表的回调
	 */
	public IBusinessResponseListener<ArrayList<SupplyBean>> gongyingListener = new IBusinessResponseListener<ArrayList<SupplyBean>>() {

		@Override
		public void onBusinessResponse(ArrayList<SupplyBean> result) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			// 获取下拉刷新数据
			if (result != null) {
				if (isRefresh) {
					// A refresh replaces the whole list with the first page.
					data = result;
					listView.stopRefresh();
					limit2 = limit;
					// A short page means the list has ended. For example, 7 items when 20 were
					// asked for turns off pull-to-load.
					if(result.size() < limit){
						listView.setPullLoadEnable(false);
					}
				} else {
					// Creates the list if a load-more response comes in before any refresh has
					// filled data.
					if (data == null) {
						data = new ArrayList<SupplyBean>();
					}
					data.addAll(result);
					listView.stopLoadMore();
					limit2 += limit;
					if(result.size() < limit){
						listView.setPullLoadEnable(false);
					}
				}

				adapter.notifyDataSetChanged();// 更新适配器
			} else if (isRefresh) {
				listView.stopRefresh();
			} else {
				listView.stopLoadMore();
			}
		}
	};
	@Override
	public void back() {
		
	}
	
	class MySupplyCollectAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Guards against data being null before the first response.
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
		public View getView(final int position, View v, ViewGroup arg2) {
			final SupplyBean info = data.get(position);
			ViewHolder holder;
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
			holder.nameTxt.setText(info.getTitle());
			holder.priceTxt.setText(info.getPricerange()+"");
			holder.addressTxt.setText(info.getArea_name());
			holder.timeTxt.setText(DateUtil.getChangeTime(info.getUpdatetime()));
			holder.soldTxt.setText(info.getSoldcount() + "");
			if (info.getPhoto_path() != null && !"".equals(info.getPhoto_path())) {
				try {
					String myUrl = "";
					// photo_path holds a JSON array; the "medium" URL of its first object is
					// loaded. If parsing fails, the trace is printed and the image view is not
					// updated.
					JSONArray jsonArray1 = new JSONArray(info.getPhoto_path());
					JSONObject jsonObject = new JSONObject(jsonArray1.get(0).toString());
					myUrl = jsonObject.getString("medium");

					Drawable drawable = getActivity().getResources().getDrawable(
							R.drawable.provide_img_de);

					new LoadImageUtil().loadImg2(holder.titleImg, myUrl, drawable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				holder.titleImg.setImageResource(R.drawable.provide_img_de);
			}
			// The listener is set again on every bind, so a recycled row opens its current item.
			holder.linearLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent goodsIntent = new Intent(getActivity(), ProvideDetailedActivity.class);
					goodsIntent.putExtra("goodsId", info.getId());
					goodsIntent.putExtra("imgUrl", info.getPhoto_path());
					startActivityForResult(goodsIntent, 1);
				}
			});
			return v;
		}

		class ViewHolder {
			TextView nameTxt, priceTxt, soldTxt, timeTxt, addressTxt;
			ImageView titleImg;
			LinearLayout linearLayout;
		}

	}
	
}
