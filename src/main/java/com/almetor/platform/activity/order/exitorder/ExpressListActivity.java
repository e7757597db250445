/*
 * Shows a pull-to-refresh list of express names, fetched through ExitorderModel in pages of 20,
 * and returns the tapped name to the caller. initialize sets up the list and starts a refresh.
 * refresh and onLoadMore set isRefresh and call loadData, and the model answers through success or
 * errorMsg. success reads isRefresh to decide whether to replace or append the page and where the
 * next page starts. Both callbacks hide the loading dialog and stop the list's indicators.
 */
package com.almetor.platform.activity.order.exitorder;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.model.ExitorderModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.tencent.stat.StatService;

import java.util.ArrayList;

/**
 * @category 快递列表
 */

@ActivityFeature(layout = R.layout.activity_expresslist)
public class ExpressListActivity extends BaseFragmentActivity implements IRequestBasetListener, MasterListView.OnRefreshListener {

	@ViewInject(R.id.listview)
	private MyListView listview;
	private ExitorderModel exitorderModel;
	private ArrayList<String> arrayList;
	private MybaseAdapter mybaseAdapter;
	/**
	 * Offset to request on the next load-more; it only moves forward in success after a page
	 * arrives, so a failed request leaves it unchanged.
	 */
	private int start = 0;
	private int limit = 20;
	/**
	 * True while the pending request is a refresh from offset 0; success reads it to choose
	 * between replacing the list and appending to it.
	 */
	private boolean isRefresh;
	private DialogLoadingUtil dialogLoadingUtil;

	@Override
	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		new TitleView(this).getTitleContentTV().setText("快递列表");
		exitorderModel = new ExitorderModel(this, this);
		dialogLoadingUtil = new DialogLoadingUtil(context, R.style.MDialog_load, "正在加载");
		dialogLoadingUtil.show();
		// 是否可以下拉刷新
		listview.setPullRefreshEnable(true);
		// 是否可以上拉加载
		listview.setPullLoadEnable(false);
		listview.setOnRefreshListener(this, 0);
		mybaseAdapter = new MybaseAdapter();
		listview.setAdapter(mybaseAdapter);
		// The tapped name goes back to the caller with result code 1 under the key "name"; the
		// Intent only carries result data, and its target class is never started from here.
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String name = (String) parent.getAdapter().getItem(position);
				Intent intent = new Intent(ExpressListActivity.this, ExitBackGoodsActivity.class);
				intent.putExtra("name", name);
				setResult(1, intent);
				finish();
			}
		});
		refresh();
	}

	@Override
	public void success(String jsonRsp) {
		dialogLoadingUtil.dismiss();
		// After a refresh the next page begins at limit, e.g. 20; after a load-more that asked for
		// offset 20, the next one begins at 40.
		if (isRefresh) {
			start = limit;
		} else {
			start = start + limit;
		}
		reover();
		ArrayList<String> arr = exitorderModel.getarrlist(jsonRsp);
		// A null result leaves both the shown rows and the load-more setting as they were.
		if (arr != null) {
			if (isRefresh) {
				arrayList = arr;
			} else {
				arrayList.addAll(arr);
			}
			// A full page of 20 or more means more rows may follow, so pull-up loading is switched
			// on; a shorter page switches it off.
			if (arr.size() >= limit) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
			mybaseAdapter.notifyDataSetChanged();

		}
	}

	@Override
	public void errorMsg(String msg, int id) {
		dialogLoadingUtil.dismiss();
		reover();
		if (!TextUtils.isEmpty(msg)) {
			T.s(context, msg);
		}
	}

	@Override
	public void onRefresh(int id) {
		Log.i("test", id + "{");
		refresh();
	}

	/***
	 * 刷新
	 */
	private void refresh() {
		isRefresh = true;
		startListView();
		this.loadData(0);
	}

	/**
	 * Resets the offset and shows the refresh indicator for refreshes only; the indicator call
	 * goes through a Handler on the calling thread's looper, so it runs after the current message
	 * has finished.
	 */
	public void startListView() {
		if (isRefresh) {
			start = 0;
			new Handler() {
				public void handleMessage(Message msg) {
					super.handleMessage(msg);
					listview.startRefresh();
				}
			}.sendEmptyMessage(1);
		}
	}

	@Override
	public void onLoadMore(int id) {
		Log.i("test", id + "{");
		isRefresh = false;
		loadData(start);
	}

	public void loadData(int startIndex) {
		exitorderModel.getPostList(startIndex, limit);
	}

	/**
	 * Stops both the refresh and the load-more indicators whichever kind of request ended, posted
	 * through a Handler in the same way as startListView.
	 */
	private void reover() {
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listview.stopRefresh();
				listview.stopLoadMore();
			}
		}.sendEmptyMessage(0);
	}

	private class MybaseAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public MybaseAdapter() {
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// Before the first successful response the list is null and counts as empty.
			return arrayList == null ? 0 : arrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return arrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_expresslist, null);
				holder = new ViewHolder();
				holder.tv_name = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.tv_name.setText(arrayList.get(position));
			return convertView;
		}

		class ViewHolder {
			TextView tv_name;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
