/*
 * Shows the user's favourites as two swipeable pages in a ViewPager, with two tab labels above and
 * a bottom line that slides under the selected tab. onCreate sets up the title bar, then sizes the
 * line and computes its slide positions, binds the tabs, and finally attaches the adapter and page
 * listener, in that order because each step reads fields the previous one set. Tapping a tab only
 * changes the pager's page. The page listener then recolours both labels and animates the line
 * from a start chosen by currIndex.
 */
package com.almetor.platform.activity.shoucang;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.adapter.ChatAdatper;

import java.util.ArrayList;

/**
 * 我的收藏的View
 */
public class MyShouCangActivity extends FragmentActivity {
	// 标题
	private TitleView titleView;

	// ViewPager
	private ViewPager viewpager;

	// 选中条
	private ImageView ivBottomLine;

	private TextView chat_xuqiu;
	private TextView chat_gongying;
	/**
	 * Page shown before the latest selection; onPageSelected reads it to pick the line's start X,
	 * then overwrites it with the new page.
	 */
	private int currIndex = 0;// 当前页卡编号

	// 下划线位置
	private int position_one;
	/**
	 * position_one is half the screen width and position_two the full width, e.g. 540 and 1080 on
	 * a 1080-pixel screen.
	 */
	private int position_two;

	private int offset;
	private int bottomLineWidth;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_shoucang);
		
		titleView = new TitleView(this);
		titleView.getTitleContentTV().setText("我的收藏");
		titleView.getLeftBtn().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 加载控件
		InitWidth();
		setupView();
		// 填充数据
		setData();
	}

	/**
	 * 初始化布局中bottomline图片宽度、初始化偏移量、移动位置
	 * */
	private void InitWidth() {
		ivBottomLine = (ImageView) findViewById(R.id.iv_bottom_line);
		// Read before the params are replaced below, so bottomLineWidth keeps the width from the
		// layout file, not the half-screen width.
		bottomLineWidth = ivBottomLine.getLayoutParams().width;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		int screenW = dm.widthPixels;

		LinearLayout.LayoutParams imagebtn_params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		imagebtn_params.height = 5;
		// One tab's width: a 1080-pixel screen gives a 540-pixel line, 5 pixels high.
		imagebtn_params.width = dm.widthPixels / 2;
		ivBottomLine.setLayoutParams(imagebtn_params);
		offset = (int) ((screenW / 2.0 - bottomLineWidth) / 2);
		position_one = (int) (screenW / 2.0);
		position_two = position_one * 2;

	}

	/**
	 * 设置控件
	 */
	private void setupView() {
		viewpager = (ViewPager) findViewById(R.id.viewpager);
		chat_xuqiu = (TextView) findViewById(R.id.chat_xuqiu);
		chat_gongying = (TextView) findViewById(R.id.chat_gongying);
		// 每个页面的Title数据
		chat_xuqiu.setOnClickListener(new MyOnClickListener(0));
		chat_gongying.setOnClickListener(new MyOnClickListener(1));
	}

	private void setData() {
		ArrayList<Fragment> list = new ArrayList<Fragment>();

		FragmentGongYing fragment1 = new FragmentGongYing();
		FragmentXuQiu fragment2 = new FragmentXuQiu();

		// Page 0 is FragmentXuQiu and page 1 FragmentGongYing, matching tab listeners 0
		// (chat_xuqiu) and 1 (chat_gongying).
		list.add(fragment2); 
		list.add(fragment1);

		ChatAdatper adapter = new ChatAdatper(getSupportFragmentManager(), list);

		viewpager.setAdapter(adapter);

		// The listener is attached after the first page is set, so the initial selection runs no
		// animation and currIndex stays 0.
		viewpager.setCurrentItem(0);
		viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
	}

	/**
	 * 页卡切换监听
	 */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			Animation animation = null;
			switch (arg0) {
			case 0: // 需求被选中
				if (currIndex == 1) {
					// TranslateAnimation X values are offsets from the line's laid-out left
					// position, so this slides from 540 back to 0 on a 1080-pixel screen.
					animation = new TranslateAnimation(position_one, 0, 0, 0);
					chat_xuqiu.setTextColor(getResources().getColor(
							R.color.a6b6d));
				} else if (currIndex == 0) {
					animation = new TranslateAnimation(position_two, 0, 0, 0);
					chat_gongying.setTextColor(getResources().getColor(
							R.color.a6b6d));
				}

				// These calls run after the branch above and decide the final colours: selected
				// label c60a1e, the other a6b6d.
				chat_xuqiu.setTextColor(getResources()
						.getColor(R.color.c60a1e));
				chat_gongying.setTextColor(getResources().getColor(
						R.color.a6b6d));
				break;
			case 1: // 供应被选中
				if (currIndex == 0) {
					animation = new TranslateAnimation(0, position_one, 0, 0);
					chat_gongying.setTextColor(getResources().getColor(
							R.color.a6b6d));

				} else if (currIndex == 1) {
					animation = new TranslateAnimation(position_two,
							position_one, 0, 0);
					chat_xuqiu.setTextColor(getResources().getColor(
							R.color.a6b6d));
				}

				chat_gongying
						.setTextColor(getResources().getColor(R.color.c60a1e));
				chat_xuqiu.setTextColor(getResources().getColor(R.color.a6b6d));
				break;
			}
			currIndex = arg0;
			// Without fill-after the line would snap back to its laid-out position when the 300 ms
			// animation ends.
			animation.setFillAfter(true);// True:图片停在动画结束位置
			animation.setDuration(300);
			ivBottomLine.startAnimation(animation);
		}
	}

	/**
	 * 头标点击监听
	 */
	class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewpager.setCurrentItem(index);
		}
	};
}
