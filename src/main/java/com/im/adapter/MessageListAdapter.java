/*
 * Binds the conversation list. Each row shows the other party's name, avatar, latest message and
 * time, with a badge for the unread count. The owner supplies rows through refreshList, and until
 * then getCount is 0. Image and voice contents, found by the same markers the chat view uses, are
 * shown as the fixed labels "[图片]" and "[语音]" in place of the raw marker text.
 */
package com.im.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.im.entity.MessageUserInfo;
import com.almetor.platform.R;
import com.almetor.platform.widget.BadgeView;
import com.almetor.platform.widget.component.DateUtil;
import com.almetor.platform.widget.image.LoadImageUtil;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter {

	private final LayoutInflater mInflater;

	private ArrayList<MessageUserInfo> arrayList;

	private Context context;
	public MessageListAdapter(Context context) {
		this.context = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	public int getCount() {
		return arrayList == null ? 0 : arrayList.size();
	}

	/**
	 * Replaces the contents with the given list. The list is created on first use, and a null
	 * argument fails in addAll.
	 */
	public void refreshList(ArrayList<MessageUserInfo> arrayListnew) {
		if(arrayList == null){
			arrayList = new ArrayList<MessageUserInfo>();
		}else{
			arrayList.clear();
		}
		arrayList.addAll(arrayListnew);
		notifyDataSetChanged(); 
	}

	public Object getItem(int position) {
		return arrayList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	private class ViewHolder {
		TextView tv_title;
		TextView tv_content;
		TextView tv_time;
		ImageView imageview;
		ImageView iv_number;
		BadgeView badge1;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.listview_messagelist, null);
			holder = new ViewHolder();
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.imageview = (ImageView) convertView
					.findViewById(R.id.imageview);
			holder.iv_number = (ImageView) convertView
					.findViewById(R.id.iv_number);
			// The badge is attached to iv_number once, when the row is created, and recycled rows
			// reuse it.
			holder.badge1 = new BadgeView(context, holder.iv_number);
			holder.badge1.setBadgePosition(2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if (arrayList != null) {
			int size = arrayList.size();
			// An out-of-range position leaves the recycled row's old contents on screen instead of
			// failing.
			if (position < size) {
				MessageUserInfo messageUserInfo = arrayList.get(position);
				String content = messageUserInfo.getContent();
				boolean isimg = isIMG(content);
				if(isimg){
					content = "[图片]";
				}else{
					boolean isvoice = isvoice(content);
					if(isvoice){
						content = "[语音]";
					}
				}
				holder.tv_content.setText(content);
				String time = messageUserInfo.getTime();
				String timestr = DateUtil.getChangeTimeMessage(time);
				holder.tv_time.setText(timestr);
				Resources res = context.getResources();
				Drawable defaultimg = res.getDrawable(R.drawable.message_list_icon);
				String nickname = messageUserInfo.getDenickname();
				// If the nickname is empty, the title falls back to getDeItel.
				if(TextUtils.isEmpty(nickname)){
					nickname = messageUserInfo.getDeItel();
				}
				holder.tv_title.setText(nickname);
				LoadImageUtil limgu = new LoadImageUtil();
				limgu.loadImgNew(context, holder.imageview, messageUserInfo.getDephotopic(), defaultimg);
				int bumbersize = messageUserInfo.getUnread();
				// A count of 0 hides both the badge and its anchor view. Otherwise the count is
				// shown as text, for example 3 shows "3".
				if(bumbersize == 0){
					holder.iv_number.setVisibility(View.GONE);
					holder.badge1.setVisibility(View.GONE);
				}else{
					holder.iv_number.setVisibility(View.VISIBLE);
					holder.badge1.setText(""+bumbersize);
					holder.badge1.show();
					holder.badge1.setVisibility(View.VISIBLE);
				}
			}
		}
		return convertView;
	}
	private boolean isIMG(String content){
		boolean isimg = true;
		int index = content.indexOf("[image_platform]");
		int index2 = -1;
		if(index == -1){
			index2= content.indexOf("[pic_msg_local]");
			if(index2 == -1){
				isimg = false;
			}
		}
		return isimg;
	}
	private boolean isvoice(String content){
		boolean isimg = true;
		int index = content.indexOf("[voice_platform]");
		int index2 = -1;
		if(index == -1){
			index2= content.indexOf("[voice_local]");
			if(index2 == -1){
				isimg = false;
			}
		}
		return isimg;
	}
}
