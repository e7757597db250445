/*
 * Shows the user's cameras in a pull-to-refresh list that loads pages from a CameraModel. Each row
 * can delete its camera, make it the default, or open screens that edit it. Replies from the model
 * come back through success or errorMsg, and indextype tells those callbacks which request
 * answered: 0 for a list page, 1 for a delete, 2 for set-default. Just before a request goes out,
 * listposition records the row that a delete or set-default acts on. Child screens report back
 * through onActivityResult, where result code 2 appends a camera and code 3 replaces the camera at
 * a given position.
 */
package com.almetor.platform.activity.camera;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.entity.CameraBean;
import com.almetor.platform.model.CameraModel;
import com.almetor.platform.model.base.IRequestBasetListener;
import com.almetor.platform.util.T;
import com.almetor.platform.widget.DialogLoadingUtil;
import com.almetor.platform.widget.DialogUtil;
import com.almetor.platform.widget.JumpCameraUtil;
import com.almetor.platform.widget.component.MasterListView;
import com.almetor.platform.widget.component.MyListView;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

import java.io.Serializable;
import java.util.ArrayList;

@ActivityFeature(layout = R.layout.activity_mycamera)
public class MyCameraActivity extends BaseFragmentActivity implements View.OnClickListener,
		MasterListView.OnRefreshListener, IRequestBasetListener {

	private Button rightBtn;
	/**
	 * When true, every row's action label reads as a delete button. When false, the label shows or
	 * sets the default camera.
	 */
	private boolean isdelete = false;
	@ViewInject(R.id.listview)
	private MyListView listview;
	private MyAdapter myAdapter;
	private ArrayList<CameraBean> myCamerList;
	private CameraModel cameraModel;
	/**
	 * limit is the page size sent to the server. start is the offset that the next onLoadMore
	 * requests.
	 */
	public int limit = 10;
	public int start = 0;
	public boolean isRefresh;
	/**
	 * Set to the kind of request just before it is sent, so that success and errorMsg can branch
	 * on it. 0 is a list page, 1 a delete and 2 a set-default.
	 */
	private int indextype = 0;
	private DialogLoadingUtil dialogLoadingUtil;
	/**
	 * Row index saved when tv_set is tapped. The delete and set-default branches of success read
	 * it later.
	 */
	private int listposition;

	public void initialize() {
		VersionActivityManager.getInstance().addActivity(this);
		TitleView nt = new TitleView(this, this);
		nt.getTitleContentTV().setText("摄像头列表");
		rightBtn = nt.getRightBtn();
		rightBtn.setText("删除");

		myCamerList = new ArrayList<CameraBean>();
		myAdapter = new MyAdapter();

		// Load-more starts off. success turns it on only after a full page arrives.
		listview.setPullRefreshEnable(true);
		listview.setPullLoadEnable(false);
		listview.setOnRefreshListener(this, 0);

		// Shows the pull-refresh indicator half a second after setup.
		new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				listview.startRefresh();
			}
		}.sendEmptyMessageDelayed(0, 500);

		listview.setAdapter(myAdapter);
		findViewById(R.id.mycamera_add).setOnClickListener(this);

		cameraModel = new CameraModel(this, this);

		refresh();
	}

	/**
	 * Resets the offset to the first page, but only when a refresh, not a load-more, is in
	 * progress.
	 */
	public void startListView() {
		if (isRefresh)
			start = 0;
	}

	private void refresh() {
		isRefresh = true;
		startListView();
		loadData(0);
	}

	/**
	 * Marks the pending request as a list page before sending the offset and limit as strings.
	 */
	public void loadData(int offset) {
		indextype = 0;
		cameraModel.getMyCamera(offset + "", limit + "");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {

		case R.id.leftBtn:
			finish();
			break;

		case R.id.rightBtn:
			if (isdelete) {
				isdelete = false;
				rightBtn.setText("删除");
			} else {
				isdelete = true;
				rightBtn.setText("取消");
			}
			// Rebinds every row so that tv_set switches between the delete and default labels.
			myAdapter.notifyDataSetChanged();

			break;

		case R.id.mycamera_add:
			Intent intent = new Intent(this, AppendCameraActivity.class);
			// Sends request code 1. The result is handled in onActivityResult by its result code,
			// not its request code.
			startActivityForResult(intent, 1);

			break;

		}

	}

	/**
	 * 点击刷新代理 id - 可用来区分冲不同位置过来的刷新请求（大多少时候只有一处可触发刷新，所以该参数可忽略）
	 */
	public void onRefresh(int id) {
		refresh();
	}

	/**
	 * 点击加载代理(翻页)
	 */
	public void onLoadMore(int id) {
		// Appends the next page at the current offset. For example, after a refresh start is 10,
		// so this requests offset 10, and success then raises start to 20.
		isRefresh = false;
		loadData(start);
	}

	/**
	 * 成功回调
	 */
	@Override
	public void success(String jsonRsp) {
		if (indextype == 0) {
			// 判断是刷新还是翻页，如果是刷新，则需设置翻页值，如果是翻页，则在原来基础上加上一页的数量
			if (isRefresh) {
				// A refresh always loads offset 0, so the next page begins at 10.
				start = 10;
			} else {
				start += limit;
			}
			// 解析json数据
			reover();
			ArrayList<CameraBean> newarraylist = cameraModel
					.analyzeJsonMyCamera(jsonRsp);

			// A null parse result leaves the list and the load-more state unchanged.
			if (newarraylist != null) {
				if (isRefresh)
					myCamerList = newarraylist;
				else
					myCamerList.addAll(newarraylist);
				// With limit 10, a page of 10 or more items may have more after it, so load-more
				// is enabled. A page of 7 disables it.
				if (newarraylist.size() >= limit)
					listview.setPullLoadEnable(true);
				else
					listview.setPullLoadEnable(false);

			}
		} else if (indextype == 1) {
			// The server-side list is now one item shorter. Lowering start keeps the next page
			// offset aligned; for example, start 20 becomes 19.
			myCamerList.remove(listposition);
			start--;
			dialogLoadingUtil.dismiss();

		} else if (indextype == 2) {
			dialogLoadingUtil.dismiss();

			// Clears the flag on every camera and sets it only on the tapped row, so at most one
			// row shows as default.
			int i = 0;
			for (CameraBean ccb : myCamerList) {
				ccb.setIsdefalut(0);
				if (i == listposition)
					ccb.setIsdefalut(1);
				i++;
			}

		}

		myAdapter.notifyDataSetChanged();
	}

	/**
	 * 失败回调
	 */
	@Override
	public void errorMsg(String msg, int returnCode) {
		if (!TextUtils.isEmpty(msg))
			T.s(this, msg);
		// A failed delete or set-default closes its loading dialog. A failed list page stops the
		// list refresh.
		if (indextype != 0 && dialogLoadingUtil != null)
			dialogLoadingUtil.dismiss();
		else
			reover();
	}

	/**
	 * Stops the pull-refresh indicator after an 800 ms delay on the main thread.
	 */
	private void reover() {
		new Handler() {
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				listview.stopRefresh();
			};
		}.sendEmptyMessageDelayed(0, 800);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 2) {
			if (data != null) {
				CameraBean ca = (CameraBean) data
						.getSerializableExtra("cameraBean");
				myCamerList.add(ca);
				myAdapter.notifyDataSetChanged();

			}
		} else if (resultCode == 3) {
			if (data != null) {
				CameraBean ca = (CameraBean) data
						.getSerializableExtra("cameraBean");
				// This local listposition comes from the returned intent and is separate from the
				// field. If the extra is missing, it defaults to 0.
				int listposition = data.getIntExtra(
						"listposition", 0);
				myCamerList.set(listposition, ca);
				myAdapter.notifyDataSetChanged();

			}

		}
	}

	/**
	 * Binds myCamerList to row views, reading the activity's fields on every bind.
	 */
	private class MyAdapter extends BaseAdapter {
		private final LayoutInflater mInflater;

		public MyAdapter() {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		public int getCount() {
			// Reports an empty list until myCamerList exists.
			return myCamerList == null ? 0 : myCamerList.size();
		}

		public Object getItem(int position) {
			return myCamerList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final ViewHolder holder;

			// Inflates a row only when none is recycled. A recycled row reuses the holder stored
			// in its tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.listview_mycamera,
						null);
				holder = new ViewHolder();
				holder.tv_UpdateThumbnail = (TextView) convertView
						.findViewById(R.id.tv_UpdateThumbnail);
				holder.tv_UpdateName = (TextView) convertView
						.findViewById(R.id.tv_UpdateName);
				holder.tv_relevanceshop = (TextView) convertView
						.findViewById(R.id.tv_relevanceshop);
				holder.tv_set = (TextView) convertView.findViewById(R.id.tv_set);
				holder.tv_name = (TextView) convertView
						.findViewById(R.id.tv_name);
				holder.tv_glhome = (TextView) convertView
						.findViewById(R.id.tv_glhome);
				holder.iv = (ImageView) convertView.findViewById(R.id.iv);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind so that they capture this row's position. Each
			// edit screen receives the bean and its position, so the screen's result can name the
			// row to replace.
			holder.tv_UpdateThumbnail.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCameraActivity.this,
							UpdateThumbnailActivity.class);
					intent.putExtra("cameraBean",
							(Serializable) myCamerList.get(position));
					intent.putExtra("listposition", position);
					startActivityForResult(intent, 1);
				}
			});
			holder.tv_UpdateName.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCameraActivity.this,
							UpdateNicknameActivity.class);
					intent.putExtra("cameraBean",
							(Serializable) myCamerList.get(position));
					intent.putExtra("listposition", position);
					startActivityForResult(intent, 1);
				}
			});
			holder.tv_relevanceshop.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(MyCameraActivity.this,
							RelevanceShopActivity.class);
					intent.putExtra("cameraBean",
							(Serializable) myCamerList.get(position));
					intent.putExtra("listposition", position);
					startActivityForResult(intent, 1);
				}
			});

			CameraBean cameraBean = myCamerList.get(position);

			// Delete mode shows a red "delete" label. Otherwise the label says the row is the
			// default or offers to make it one.
			if (isdelete) {
				holder.tv_set.setText("删除");
				holder.tv_set.setTextColor(getResources()
						.getColor(R.color.red));
			} else {
				if (cameraBean.getIsdefalut() == 1) {
					holder.tv_set.setText("默认");
				} else {
					holder.tv_set.setText("设为默认");
				}
				holder.tv_set.setTextColor(getResources().getColor(
						R.color.base_text));
			}

			int isrelationshop = cameraBean.getIsrelationshop();
			// INVISIBLE hides the shop mark but keeps its space, so row layouts stay the same.
			if (isrelationshop == 0)
				holder.tv_glhome.setVisibility(View.INVISIBLE);
			else
				holder.tv_glhome.setVisibility(View.VISIBLE);

			holder.tv_set.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Saved before the dialog so that the success branch for indextype 1 or 2 acts
					// on this row.
					listposition = position;
					CameraBean ca = myCamerList.get(position);
					if (isdelete) {
						deleteCamera(ca.getId() + "");
					} else {
						// Tapping a row that is already the default does nothing.
						if (myCamerList.get(position).getIsdefalut() == 0)
							setDefaultCamera(ca.getItel(), ca.getId() + "");

					}

				}

				private void deleteCamera(final String cameraId) {
					final DialogUtil dialog = new DialogUtil.Builder(context)
							.setMessage("您确定要将该摄像头从列表中移除吗？")
							.setTitle("删除摄像头")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											// indextype is set before the request is sent, so the
											// callback sees the right request kind.
											indextype = 1;
											dialogLoadingUtil = new DialogLoadingUtil(
													MyCameraActivity.this,
													R.style.MDialog_load, "正在加载");
											dialogLoadingUtil.show();
											cameraModel.deleteMyCamera(cameraId);

										}
									}).create();
					// The user must press a button, so the request is sent only on an explicit
					// confirm.
					dialog.setCancelable(false);
					dialog.show();
				}

				private void setDefaultCamera(final String camera_itel,
						final String cameraId) {
					final DialogUtil dialog = new DialogUtil.Builder(context)
							.setMessage("您确定要将该摄像头设置为默认吗？")
							.setTitle("设置默认")
							.setNegativeButton("取消", null)
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.cancel();
											// Marks the request as a set-default, so success
											// rewrites the default flags instead of loading a
											// list.
											indextype = 2;
											dialogLoadingUtil = new DialogLoadingUtil(
													MyCameraActivity.this,
													R.style.MDialog_load, "正在加载");
											dialogLoadingUtil.show();
											cameraModel.setDefaultCamera(
													camera_itel, cameraId);

										}
									}).create();
					dialog.setCancelable(false);
					dialog.show();
				}
			});

			String name = cameraBean.getCamera_name();
			// A named camera shows its itel in parentheses; for example, name "Gate" and itel
			// "8001" give "Gate( 8001 )". A camera without a name shows an empty label.
			if (!TextUtils.isEmpty(name)) {
				String itel = cameraBean.getItel();
				holder.tv_name.setText(name + "( " + itel + " )");
			} else {
				holder.tv_name.setText("");
			}
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.moreimgslither_img_de);
			// Loads the camera picture into the row, passing the default drawable to loadImg2
			// along with the path.
			new LoadImageUtil().loadImg2(holder.iv, cameraBean.getPicpath(),
					drawable);
			holder.iv.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Tapping the picture hands the row's current camera to JumpCameraUtil.jump.
					new JumpCameraUtil().jump(MyCameraActivity.this,
							myCamerList.get(position), true);

				}
			});
			return convertView;

		}

		private class ViewHolder {
			TextView tv_UpdateThumbnail;
			TextView tv_UpdateName;
			TextView tv_relevanceshop;
			TextView tv_set;
			TextView tv_name;
			TextView tv_glhome;
			ImageView iv;
		}
	}
}
