/*
 * Fills an activity's offer panel from a list of offers. When the list is non-empty it shows the
 * panel, clears the list container, and adds one text row per offer title, followed by one "[赠品]
 * <title> x 1" row for each of that offer's gifts. The static fields only hold working state
 * during a call and are cleared at the end.
 */
package com.almetor.platform.activity.favorable;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.entity.FavorableListInfo;
import com.almetor.platform.entity.GiftSupplyTitles;

import java.util.ArrayList;

public class ShowFavorable {
	private static LayoutInflater inflater;// 布局填充类
	private static LinearLayout favorableLayout;
	private static ArrayList<GiftSupplyTitles> gift_supplys;

	public static void show(Activity activity,
			ArrayList<FavorableListInfo> favorableData) {
		inflater = LayoutInflater.from(activity);
		Log.i("AAAA", "使用封装的方法显示优惠信息开始");
		// A null or empty list leaves the panel and its rows as they were.
		if ((favorableData != null) && favorableData.size() > 0) {
			favorableLayout = (LinearLayout) activity
					.findViewById(R.id.shop_favorable_layout);
			favorableLayout.setVisibility(View.VISIBLE);
			LinearLayout favlin = (LinearLayout) activity
					.findViewById(R.id.shop_favorable_list_layout);
			favlin.removeAllViews();
			for (int i = 0; i < favorableData.size(); i++) {
				View view = inflater.inflate(R.layout.text_view, null);
				// 优惠文字
				TextView titleTxt = (TextView) view
						.findViewById(R.id.shop_favorable_title_text);
				titleTxt.setText(favorableData.get(i).getTitle());
				favlin.addView(view);
				gift_supplys = favorableData.get(i).getGift_supplys();
				if ((gift_supplys != null) && gift_supplys.size() > 0) {
					for (int k = 0; k < gift_supplys.size(); k++) {
						View view1 = inflater
								.inflate(R.layout.text_view, null);
						// 优惠文字
						TextView titleTxt1 = (TextView) view1
								.findViewById(R.id.shop_favorable_title_text);
						titleTxt1.setText("[赠品] "
								+ gift_supplys.get(k).getTitle() + " x 1");
						favlin.addView(view1);
					}
				}
			}
		}
		// Cleared so the static fields keep no reference to the activity's views or data after the
		// call.
		inflater = null;
		favorableLayout = null;
		gift_supplys = null;
		Log.i("AAAA", "使用封装的方法显示优惠信息结束");
	}

}
