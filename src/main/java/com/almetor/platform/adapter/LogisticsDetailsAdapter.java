/*
 * Shows a list of KuaiDi tracking entries as a vertical timeline, with each entry's time and text.
 * The first row is drawn differently from the rest: it has its own icon and color, and its
 * imageView1 is hidden. setData replaces the list without notifying, so the caller must refresh
 * the list after setting data.
 */
package com.almetor.platform.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.KuaiDi;
import com.master.mtutils.ViewUtil;

import java.util.ArrayList;

/**
 * 物流详情
 *
 */
public class LogisticsDetailsAdapter extends BaseAdapter {
	/**
	 * getCount reports 0 for null, so getView is not asked for rows when this is null.
	 */
	private ArrayList<KuaiDi> data;
	private Context context;
	private LayoutInflater inflater;
	public LogisticsDetailsAdapter(Context context) {
		super();
		this.context = context;
		data=new ArrayList<KuaiDi>();
		inflater=LayoutInflater.from(context);
	}
	
	public void setData(ArrayList<KuaiDi> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public KuaiDi getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		KuaiDi info=data.get(position);
		if(convertView==null){
			holder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_logistics_details, null);
			// The holder fields have no @ViewInject ids, so the findViewById calls below are what
			// actually bind them.
			ViewUtil.inject(holder, convertView);
			holder.contextTxt=(TextView) convertView.findViewById(R.id.logistics_context);
			holder.timeTxt=(TextView) convertView.findViewById(R.id.logistics_time);
			holder.imageView1=(ImageView) convertView.findViewById(R.id.logistics_img_1);
			holder.imageView2=(ImageView) convertView.findViewById(R.id.logistics_img_2);
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		// A null time or context leaves the TextView as it is. On a recycled row, that is the text
		// from the row it showed before.
		if(info.getTime() != null)
		holder.timeTxt.setText(info.getTime());
		if(info.getContext() != null)
		holder.contextTxt.setText(info.getContext());
		// Row 0 gets img_wuliu, hides imageView1 and uses the d40000 color. Every other row shows
		// img_yuandian, shows imageView1 and uses bg_black. Both branches set all four properties,
		// so recycled rows do not keep the other style.
		if(position==0){
			Drawable drawable=context.getResources().getDrawable(R.drawable.img_wuliu);
			holder.imageView2.setImageDrawable(drawable);
			holder.imageView1.setVisibility(View.INVISIBLE);
			holder.contextTxt.setTextColor(context.getResources().getColor(R.color.d40000));
			holder.timeTxt.setTextColor(context.getResources().getColor(R.color.d40000));
		}else{
			Drawable drawable=context.getResources().getDrawable(R.drawable.img_yuandian);
			holder.imageView2.setImageDrawable(drawable);
			holder.imageView1.setVisibility(View.VISIBLE);
			holder.contextTxt.setTextColor(context.getResources().getColor(R.color.bg_black));
			holder.timeTxt.setTextColor(context.getResources().getColor(R.color.bg_black));
		}
		return convertView;
	}

	class ViewHolder{
		TextView contextTxt;
		TextView timeTxt;
		ImageView imageView2;
		ImageView imageView1;
	}
	
}
