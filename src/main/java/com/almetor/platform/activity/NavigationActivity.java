/*
 * Builds one page view for each entry of PAGE_IMGS from a shared item layout. It shows them in a
 * ViewPager whose adapter adds and removes those same views, and it reveals the enter button only
 * on the last page. Pressing the button opens the home screen and closes the guide; Back only
 * closes the guide.
 */
package com.almetor.platform.activity;

import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.home.HomeActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;
import com.master.mtutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * 首次运行的引导页（StartActivity 在第一次启动时打开）：左右滑动浏览，最后一页点“立即体验”进入首页
 */
@ActivityFeature(layout = R.layout.activity_navigation)
public class NavigationActivity extends MBaseActivity {

	@ViewInject(R.id.navigation_viewpager)
	private ViewPager viewPager;
	@ViewInject(R.id.navigation_enter_btn)
	private Button enterBtn;

	/**
	 * PAGE_IMGS and PAGE_TITLES are parallel: the loop runs over PAGE_IMGS.length, so PAGE_TITLES
	 * needs at least as many entries.
	 */
	private static final int[] PAGE_IMGS = { R.drawable.navigation_page_1, R.drawable.navigation_page_2,
			R.drawable.navigation_page_3 };
	private static final int[] PAGE_TITLES = { R.string.navigation_page_1, R.string.navigation_page_2,
			R.string.navigation_page_3 };

	private ArrayList<View> pages = new ArrayList<View>();

	@Override
	public void initialize() {
		LayoutInflater inflater = LayoutInflater.from(this);
		for (int i = 0; i < PAGE_IMGS.length; i++) {
			View page = inflater.inflate(R.layout.item_navigation_page, null);
			((ImageView) page.findViewById(R.id.navigation_page_img)).setImageResource(PAGE_IMGS[i]);
			((TextView) page.findViewById(R.id.navigation_page_txt)).setText(PAGE_TITLES[i]);
			pages.add(page);
		}
		viewPager.setAdapter(new GuideAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// With the 3 pages only position 2 shows the button, and paging back from it hides
				// the button again.
				enterBtn.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
			}
		});
		// onPageSelected does not fire for the first page shown, so the button is hidden here
		// explicitly.
		enterBtn.setVisibility(View.GONE);
	}

	@OnClick(R.id.navigation_enter_btn)
	public void enter(View view) {
		animStart(new Intent(this, HomeActivity.class));
		// This is a plain finish and not animFinish, so the slide-in transition set by animStart
		// is not replaced by the slide-out one.
		finish();
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
	}

	private class GuideAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The pre-built view is both added and returned as the page key, which
			// isViewFromObject compares by identity. destroyItem only detaches it, so the list
			// keeps it for reuse when the page comes back.
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
