/*
 * Feeds a ViewPager from a list of ImageViews built once in the constructor; the loop runs once,
 * giving a single page with the launcher icon as its background. instantiateItem adds the stored
 * view and returns it as the page key, isViewFromObject matches by identity, and destroyItem
 * removes the same view.
 */
package com.almetor.platform.activity.publish;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.almetor.platform.R;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerImagePagerAdapter extends PagerAdapter{


	private List<ImageView> listim = new ArrayList<ImageView>();
	public ViewPagerImagePagerAdapter(Context context) {
		for (int i = 0; i < 1; i++) {
			ImageView iv = new ImageView(context);
			iv.setBackgroundResource(R.drawable.ic_launcher);
			listim.add(iv);
		}
	}
	@Override
	public int getCount() {
		return listim == null ? 0 : listim.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(listim.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		container.addView(listim.get(position), 0);
        return listim.get(position);  
	}
	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
