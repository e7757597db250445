/*
 * Binds member records to list rows showing photo, display name, iTel and trade counts. setData
 * swaps in the caller's list without calling notifyDataSetChanged, so the caller refreshes the
 * list afterwards. Each row gets a ViewHolder filled by annotation injection on first inflation
 * and stored as the view's tag, so reused rows skip the view lookups.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.member.MemberListInfo;
import com.almetor.platform.widget.image.LoadImageUtil;
import com.master.mtutils.ViewUtil;
import com.master.mtutils.view.annotation.ViewInject;

import java.util.ArrayList;

/**
 * 我的会员列表适配器：头像、昵称（备注名）、iTel、交易次数
 */
public class MemberListAdapter extends BaseAdapter {

	/**
	 * Null until setData; getCount treats null as empty, so the adapter can be attached before
	 * data arrives.
	 */
	private ArrayList<MemberListInfo> data;
	private Context context;
	private LayoutInflater inflater;

	public MemberListAdapter(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	public void setData(ArrayList<MemberListInfo> mData) {
		data = mData;
	}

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
	public View getView(int position, View cellView, ViewGroup parent) {
		ViewHolder holder;
		if (cellView == null) {
			cellView = inflater.inflate(R.layout.item_member_list, null);
			holder = new ViewHolder();
			ViewUtil.inject(holder, cellView);
			cellView.setTag(holder);
		} else {
			holder = (ViewHolder) cellView.getTag();
		}
		MemberListInfo info = data.get(position);
		// A null nickname shows as empty; a non-empty remark is added in brackets, so nick A with
		// remark B gives "A(B)" and a remark alone gives "(B)".
		String name = info.getNick_name() == null ? "" : info.getNick_name();
		if (!TextUtils.isEmpty(info.getRemark_name())) {
			name = name + "(" + info.getRemark_name() + ")";
		}
		holder.nameTxt.setText(name);
		holder.itelTxt.setText("iTel: " + (info.getItel() == null ? "" : info.getItel()));
		// Total 5 and recent 2 give "总交易 5 笔  最近30天 2 笔".
		holder.timesTxt.setText("总交易 " + info.getTotal_times() + " 笔  最近30天 " + info.getRecent_times() + " 笔");
		Drawable defDrawable = context.getResources().getDrawable(R.drawable.ic_default_head);
		new LoadImageUtil().loadImg2(holder.headImg, info.getPhoto(), defDrawable);
		return cellView;
	}

	class ViewHolder {
		@ViewInject(R.id.item_member_head_img)
		ImageView headImg;
		@ViewInject(R.id.item_member_name_txt)
		TextView nameTxt;
		@ViewInject(R.id.item_member_itel_txt)
		TextView itelTxt;
		@ViewInject(R.id.item_member_times_txt)
		TextView timesTxt;
	}
}
