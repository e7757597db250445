/*
 * Shows the user's deleted supply items as a paged, pull-to-refresh list, and lets each one be
 * recovered or opened for editing. The ProvideModel sends every server reply back through success
 * or errorMsg. The shared type field tells those callbacks whether the reply is a page load (0) or
 * a recover (1). Paging state lives in start and isRefresh, and recovering a row changes both the
 * list and start. On leaving, isrecover is returned to the caller as the activity result, so the
 * caller knows whether anything was recovered.
 */
package com.almetor.platform.activity.provide.mypublish;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.publish.PublishProvideActivity;
import com.almetor.platform.entity.ProvideBean;
import com.almetor.platform.model.ProvideModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.StringFormatUtil;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

@SuppressLint("HandlerLeak")
@ActivityFeature(layout = R.layout.activity_removemanageprovide)
public class RemoveManageProvideActivity extends BaseFragmentActivity
		implements MasterListView.OnRefreshListener, IRequestBasetListener, View.OnClickListener {
	@ViewInject(R.id.listview)
	private MyListView listview;

	private ProvideModel provideModel;
	private MyAdapter myAdapter;
	/**
	 * Rows shown by the adapter; getCount treats null as empty, so the adapter can be attached
	 * before this list is created.
	 */
	private ArrayList<ProvideBean> arrayList;
	public boolean isRefresh;
	public int limit = 20;
	public int start = 0;// 从0开始
	private int type;
	private DialogLoadingUtil dialogLoadingUtil;
	private boolean isrecover;
	/**
	 * Index of the row whose recover request is in flight; success removes this row when type is
	 * 1.
	 */
	private int present_position;
	private int present__isrecommend;

	@Override
	public void initialize() {
		new TitleView(this, this).getTitleContentTV().setText("删除的供应");
		isrecover = false;
		provideModel = new ProvideModel(this, this);
		myAdapter = new MyAdapter();
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setOnRefreshListener(this, 0);
		// Handler() binds to the looper of the thread running initialize, so startRefresh runs
		// there 500 ms later.
		Handler hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);

				listview.startRefresh();
			};
		};
		hand.sendEmptyMessageDelayed(0, 500);
		listview.setAdapter(myAdapter);

		arrayList = new ArrayList<ProvideBean>();
		refresh();
	}

	/**
	 * Stops the pull-refresh indicator after an 800 ms delay instead of at once; used after both
	 * successful and failed page loads.
	 */
	private void reover() {
		Handler hand = new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				listview.stopRefresh();
			};
		};
		hand.sendEmptyMessageDelayed(0, 800);
	}

	@Override
	public void success(String jsonRsp) {
		// A page load moves the offset past the rows already held: a refresh sets start to 20
		// (with limit 20), and each load-more then adds 20, giving 40, 60 and so on.
		if (type == 0) {
			if (isRefresh) {
				start = limit;
			} else {
				start += limit;
			}
			// start is advanced and the spinner stopped before the parse result is checked, so
			// this also happens when analyzeJson2 returns null.
			reover();
			ArrayList<ProvideBean> arrayNewlist = provideModel
					.analyzeJson2(jsonRsp, 0);
			if (arrayNewlist == null)
				return;
			// A refresh replaces the whole list, while load-more appends to it.
			if (isRefresh) {
				arrayList.clear();
				arrayList.addAll(arrayNewlist);
			} else
				arrayList.addAll(arrayNewlist);
			// Load-more is offered only when a full page came back: 20 rows means more may exist,
			// and 13 means the end was reached.
			if (arrayNewlist.size() >= limit) {
				listview.setPullLoadEnable(true);
			} else {
				listview.setPullLoadEnable(false);
			}
		} else if (type == 1) {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
			arrayList.remove(present_position);
			// The server list is one row shorter, so the next page starts one row earlier.
			start--;
			// Reported to the caller by onback.
			isrecover = true;
		}
		myAdapter.notifyDataSetChanged();
	}

	@Override
	public void errorMsg(String msg, int code) {
		if (!TextUtils.isEmpty(msg)) {
			T.s(this, msg);
		}
		// Failure handling also follows type: page loads stop the pull spinner, and recovers close
		// the loading dialog.
		if (type == 0) {
			reover();
		} else {
			if (dialogLoadingUtil != null) {
				dialogLoadingUtil.dismiss();
			}
		}
	}

	/**
	 * Resets the offset to 0 and asks for the first page; success sees isRefresh and replaces the
	 * list.
	 */
	private void refresh() {
		isRefresh = true;
		startListView();
		loadData(0);

	}

	public void startListView() {
		if (isRefresh) {
			start = 0;
		}

	}

	/**
	 * size is the row offset sent to the server together with limit; setting type to 0 makes the
	 * next callback parse a page.
	 */
	public void loadData(int size) {
		type = 0;
		provideModel.getSupplyAlreadyDelete(size + "", limit + "");
	}

	@Override
	public void onRefresh(int id) {
		refresh();
	}

	@Override
	public void onLoadMore(int id) {
		// Clearing isRefresh makes success append rows and add limit to start, instead of
		// replacing the list.
		isRefresh = false;
		loadData(start);
	}

	@Override
	public void onBackPressed() {
		onback();
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.leftBtn) {
			onback();
		}
	}

	/**
	 * Result code 1 carries isrecover, so the caller can tell whether any item was recovered while
	 * this screen was open.
	 */
	private void onback() {
		Intent in = new Intent(this, MyProvideActivity.class);
		in.putExtra("isrecover", isrecover);
		setResult(1, in);
		finish();
	}

	private class MyAdapter extends BaseAdapter {

		private final LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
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

		@SuppressLint("NewApi")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;

			// Builds a row and caches its views in a ViewHolder tag; recycled rows reuse that
			// holder.
			if (convertView == null) {

				convertView = mInflater.inflate(
						R.layout.listview_removemanageprovide, null);

				holder = new ViewHolder();

				holder.tv_provide_title = (TextView) convertView
						.findViewById(R.id.tv_provide_title);
				holder.tv_provide_price = (TextView) convertView
						.findViewById(R.id.tv_provide_price);
				holder.tv_provide_time = (TextView) convertView
						.findViewById(R.id.tv_provide_time);
				holder.tv_provide_address = (TextView) convertView
						.findViewById(R.id.tv_provide_address);
				holder.tv_provide_img = (ImageView) convertView
						.findViewById(R.id.tv_provide_img);
				holder.list_id = (LinearLayout) convertView
						.findViewById(R.id.list_id);
				holder.tv_recover = (TextView) convertView
						.findViewById(R.id.tv_recover);
				holder.tv_provide_piece = (TextView) convertView
						.findViewById(R.id.tv_provide_piece);
				holder.tv_Update = (TextView) convertView
						.findViewById(R.id.tv_Update);

				convertView.setTag(holder);

			} else {

				holder = (ViewHolder) convertView.getTag();

			}
			final ProvideBean dset = arrayList.get(position);

			String strInfoProvide = dset.getTitle();
			if (!TextUtils.isEmpty(strInfoProvide)) {
				holder.tv_provide_title.setText(strInfoProvide);
			}
			// Appending "" turns the sold count into a string, so this text is never empty.
			String strSoldcount = dset.getSoldcount() + "";
			if (!TextUtils.isEmpty(strSoldcount)) {
				holder.tv_provide_piece.setText("已售"
						+ StringFormatUtil.showSoldcount(strSoldcount) + "件");
			} else {
				holder.tv_provide_piece.setText("已售0件");
			}
			String strDiscountsrange = dset.getDiscountsrange();
			String strPricerange = dset.getPricerange();
			// Discounted items show the discount range, and others show the price range; both use
			// the same formatter.
			if (dset.getIsdiscounts() == 1) {
				if (!TextUtils.isEmpty(strDiscountsrange)) {
					holder.tv_provide_price.setText(StringFormatUtil
							.showDiscountsrange(strDiscountsrange));
				}
			} else {
				if (!TextUtils.isEmpty(strPricerange)) {
					holder.tv_provide_price.setText(StringFormatUtil
							.showDiscountsrange(strPricerange));
				}
			}
			String strCreateTime = dset.getUpdatetime();
			if (!TextUtils.isEmpty(strCreateTime)) {
				holder.tv_provide_time.setText("发布于 "
						+ DateUtil.getChangeTime(strCreateTime));
			} else {
				holder.tv_provide_time.setText("发布于刚刚");
			}
			String area_name = dset.getArea_name();
			if (!TextUtils.isEmpty(area_name)) {
				// Long area names are cut to their first 7 characters; a 10-character name shows
				// only its first 7.
				if (area_name.length() > 7) {
					area_name = area_name.substring(0, 7);
				}
				holder.tv_provide_address.setText(area_name);
			} else {
				holder.tv_provide_address.setText("");
			}
			// Only the first of a comma-separated list of image paths is used. Adding a comma
			// first ensures indexOf finds one: "a.jpg" becomes "a.jpg," and then "a.jpg", and
			// "a.jpg,b.jpg" also gives "a.jpg".
			String st = dset.getSmall_photo_path();
			if (!TextUtils.isEmpty(st)) {
				st = st + ",";
				st = st.substring(0, st.indexOf(","));
			}
			// provide_img_de is passed to loadImg2 along with the path, so the loader has a
			// drawable to fall back on.
			Drawable img = context.getResources().getDrawable(
					R.drawable.provide_img_de);
			LoadImageUtil.getmInstance(context).loadImg2(
					holder.tv_provide_img, st, img);

			holder.tv_recover.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// Keeps the row index to remove after the recover succeeds.
					present_position = position;
					showDeleteShop(arrayList.get(position).getId() + "");
				}
			});
			holder.tv_Update.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Opens the publish screen for this item by id, with gototype 2.
					Intent intentRelease = new Intent(
							RemoveManageProvideActivity.this,
							PublishProvideActivity.class);
					intentRelease.putExtra("goodsId",
							arrayList.get(position).getId());
					intentRelease.putExtra("gototype", 2);
					startActivity(intentRelease);
				}
			});
			return convertView;
		}

		/**
		 * 框体 恢复供应商品
		 * 
		 * @param supply_id
		 */
		private void showDeleteShop(final String supply_id) {

			// The positive button, labelled cancel, only closes the dialog. The negative button,
			// labelled confirm, sends the recover request. Because the dialog is not cancelable,
			// the user must press one of them.
			DialogUtil dialog = new DialogUtil.Builder(
					RemoveManageProvideActivity.this)
					.setMessage("您确定恢复该商品吗？")
					.setTitle("恢复提示")
					.setPositiveButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();

								}
							})
					.setNegativeButton("确定",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
									// The loading dialog stays up until success or errorMsg
									// dismisses it.
									dialogLoadingUtil = new DialogLoadingUtil(
											RemoveManageProvideActivity.this,
											R.style.MDialog_load, "正在恢复");
									dialogLoadingUtil.show();
									// Marks the next success() as a recover.
									type = 1;
									// The recover goes through deleteprovide with "0" as the
									// second argument; the reply comes back to success with type
									// 1.
									provideModel.deleteprovide(supply_id + "",
											"0");
								}
							}).create();
			dialog.setCancelable(false);
			dialog.show();
		}

	}

	private class ViewHolder {
		TextView tv_provide_title; // 商品名字
		TextView tv_provide_price; // 商品 价格
		TextView tv_provide_time; // 发表 时间
		TextView tv_provide_address; // 交易 地址
		ImageView tv_provide_img; // 商品 图片
		LinearLayout list_id;
		TextView tv_recover;
		TextView tv_Update;
		TextView tv_provide_piece;
	}

}
