/*
 * Backs a grid of images chosen for publishing, plus a trailing add cell while fewer than five are
 * chosen. onRefresh copies a new list in, and onLoadSchedule swaps in a map from image path to
 * progress text that getView shows on each thumbnail. Clicks go back to the owning screen through
 * the handler: message 204 asks to add an image, and message 205 carries the removed image's
 * position, path and main-picture flag. Every thumbnail is loaded through bitmapUtils, which is
 * configured once in the constructor.
 */
package com.almetor.platform.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.PublishImgLoadBean;
import com.almetor.platform.framework.utils.BitmapHelp;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.bitmap.BitmapCommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class PublishProvideAdapter extends BaseAdapter {
	private Context context;
	private final LayoutInflater mInflater;
	private ArrayList<PublishImgLoadBean> arrayList;
	/**
	 * Progress text keyed by image path. It starts empty, so each cell reads 0% until progress is
	 * reported.
	 */
	private HashMap<String, String> hashmap = new HashMap<String, String>();
	private Handler handler;

	private BitmapUtils bitmapUtils;

	public PublishProvideAdapter(Context mContext, Handler mhandler) {
		context = mContext;
		handler = mhandler;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// All thumbnails in this grid go through this one instance with the settings below.
		bitmapUtils = BitmapHelp.getBitmapUtils(context);
		// 加载中显示的图片
		bitmapUtils.configDefaultLoadingImage(R.drawable.provide_img_de);
		// 加载失败显示的图片
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.provide_img_de);
		// 设置图片压缩类型
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// 设置缓存图片的大小
		bitmapUtils.configDefaultBitmapMaxSize(BitmapCommonUtils
				.getScreenSize(context).scaleDown(3));
	}

	@Override
	public int getCount() {
		if (arrayList == null) {
			return 0;
		} else {
			int size = arrayList.size();
			// The extra cell is the add cell. For example, 3 images give 4 cells, while 5 images
			// give exactly 5 with no add cell.
			if (size < 5) {
				size += 1;
			}
			return size;
		}

	}

	public void onRefresh(ArrayList<PublishImgLoadBean> arrayListNew) {
		// A null or empty list is ignored and the grid keeps its previous images, so this cannot
		// be used to clear the grid.
		if (arrayListNew == null || arrayListNew.size() == 0) {
			return;
		}
		// Entries are copied into the adapter's own list, so later changes to the caller's list
		// are not seen until the next refresh.
		if (arrayList != null) {
			arrayList.clear();
		} else {
			arrayList = new ArrayList<PublishImgLoadBean>();
		}
		arrayList.addAll(arrayListNew);
		notifyDataSetChanged();
	}

	public void onRefresh(ArrayList<PublishImgLoadBean> arrayListNew,
			HashMap<String, String> hashMap) {
		if (arrayListNew == null || arrayListNew.size() == 0) {
			return;
		}
		if (arrayList != null) {
			arrayList.clear();
		} else {
			arrayList = new ArrayList<PublishImgLoadBean>();
		}
		arrayList.addAll(arrayListNew);

		// A null map keeps the previous progress map.
		if (hashMap != null) {
			hashmap = hashMap;
		}
		notifyDataSetChanged();
	}

	public void onLoadSchedule(HashMap<String, String> hashMap) {
		// The map must be non-null, because getView calls get on it for every image cell.
		hashmap = hashMap;
		notifyDataSetChanged();
	}

	@Override
	public Object getItem(int position) {
		int size = arrayList.size();
		// The add cell's position is past the last image, so it returns the first image instead.
		return position < size ? arrayList.get(position) : arrayList.get(0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.gridview_publishprovide,
					null);
			holder = new ViewHolder();
			holder.imgshow = (ImageView) convertView.findViewById(R.id.imgshow);

			holder.tv_jindu = (TextView) convertView
					.findViewById(R.id.tv_jindu);

			holder.tv_addimg = (TextView) convertView
					.findViewById(R.id.tv_addimg);

			holder.iv_d_05 = (ImageView) convertView.findViewById(R.id.iv_d_05);

			holder.fragment = (FrameLayout) convertView
					.findViewById(R.id.fragment);

			holder.tv_zhutu = (TextView) convertView.findViewById(R.id.tv_zhutu);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// size is the last valid index. With 3 images it is 2, so position 3 is the add cell.
		int size = arrayList.size() - 1;
		if (size < position) { // <5张图
			holder.tv_addimg.setVisibility(View.VISIBLE);
			holder.fragment.setVisibility(View.GONE);
		} else {
			PublishImgLoadBean bean = arrayList.get(position);
			holder.tv_addimg.setVisibility(View.GONE);
			holder.fragment.setVisibility(View.VISIBLE);
			String path = bean.getImgurl();
			// 设置加载进度
			String string = hashmap.get(path);
			// A path with no entry yet shows 0%, and "100%" blanks the label once loading is
			// complete.
			if (string == null) {
				holder.tv_jindu.setText("0%");
			} else {
				if (string.equals("100%")) {
					holder.tv_jindu.setText("");
				} else {
					holder.tv_jindu.setText(string);
				}
			}

			// 压缩加载图片
			bitmapUtils.display(holder.imgshow, path);

			int mainPicture = bean.getMainPicture();
			// 0 means the image is not the main picture, so the main-picture label is hidden; any
			// other value shows it.
			if (mainPicture == 0) {
				holder.tv_zhutu.setVisibility(View.GONE);
			} else {
				holder.tv_zhutu.setVisibility(View.VISIBLE);
			}
		}

		// 添加图片
		holder.tv_addimg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handler.sendEmptyMessage(204);
			}
		});

		// 去掉选择的图片
		holder.iv_d_05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// position is captured when the cell is bound, so the message names the image that
				// was in this cell at bind time.
				Message message = new Message();
				message.what = 205;
				message.arg2 = position;
				message.obj = arrayList.get(position).getImgurl();
				message.arg1 = arrayList.get(position).getMainPicture();// 0 不是主图, 1 主图
				handler.sendMessage(message);

			}
		});
		return convertView;
	}

	private class ViewHolder {
		ImageView imgshow;
		TextView tv_jindu;
		TextView tv_addimg;
		ImageView iv_d_05;
		FrameLayout fragment;
		TextView tv_zhutu;
	}

}
