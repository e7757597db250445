/*
 * Shows a swipeable, zoomable gallery of image addresses passed in the starting intent under
 * "arraylist", opening at the page given by "index". initialize connects a ViewPagerFixed to the
 * inner adapter. The adapter inflates one page per address, loads that image asynchronously and
 * swaps the progress bar for the picture once loading ends. A "current/total" counter is refreshed
 * on every page selection, and tapping a photo closes the activity.
 */
package com.almetor.platform.activity.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.version.VersionActivityManager;
import com.almetor.platform.util.L;
import com.almetor.platform.widget.ProgressWheel;
import com.almetor.platform.widget.ViewPagerFixed;
import com.almetor.platform.widget.image.photoview.PhotoView;
import com.almetor.platform.widget.image.photoview.PhotoViewAttacher;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.activity.BaseFragmentActivity;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.bitmap.BitmapDisplayConfig;
import com.master.mtutils.bitmap.callback.BitmapLoadCallBack;
import com.master.mtutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

/**
 * 多个图片浏览
 *
 */
@ActivityFeature(layout = R.layout.activity_imagemore)
public class ImageMoreActivity extends BaseFragmentActivity {

	private ImageAdapter imageAdapter;
	private ArrayList<String> arraylist;
	private ViewPagerFixed viewPager;
	private TextView tv_num;
	private int index;
	private int size;

	public void initialize() {
		

		VersionActivityManager.getInstance().addActivity(this);

		// 获取传递过来的图片地址与索引
		Intent intent = getIntent();
		arraylist = (ArrayList<String>) intent
				.getSerializableExtra("arraylist");
		// A missing "index" extra opens the first page.
		index = intent.getIntExtra("index", 0);

		tv_num = (TextView) findViewById(R.id.tv_num);
		viewPager = (ViewPagerFixed) findViewById(R.id.viewPager);

		imageAdapter = new ImageAdapter();
		viewPager.setAdapter(imageAdapter);
		viewPager.setCurrentItem(index);

		size = arraylist.size();
		// The page listener is attached only after setCurrentItem, so the counter for the opening
		// page is written here by hand. index is zero-based, so index 2 of 5 images reads "3/5".
		tv_num.setText((index + 1) + "/" + size);

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// position is zero-based too, so selecting the last of 5 pages shows "5/5".
				tv_num.setText((position + 1) + "/" + size);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	private class ImageAdapter extends PagerAdapter {

		private LayoutInflater mInflater;

		public ImageAdapter() {
			mInflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			// A null list yields zero pages.
			return arraylist == null ? 0 : arraylist.size();
		}

		private class ViewHolder {
			PhotoView photoView;
			ProgressWheel progressWheel;
		}

		@Override
		public Object instantiateItem(View container, int position) {

			// Each page gets a freshly inflated view, which serves both as the page's content and
			// as the key object returned to the pager.
			View vv = LayoutInflater.from(ImageMoreActivity.this).inflate(
					R.layout.item_imgemore, null);

			final ProgressBar progressBar1 = (ProgressBar) vv
					.findViewById(R.id.progressBar1);

			final PhotoView iv = (PhotoView) vv.findViewById(R.id.photoview);
			iv.canZoom();

			BitmapUtils bm = new BitmapUtils(context);
			// Loading is asynchronous, so the progress bar stays visible until one of the
			// callbacks below runs.
			bm.display(iv, arraylist.get(position), new BitmapLoadCallBack() {

				@Override
				public void onLoadCompleted(View view, String s,
						Bitmap bitmap,
						BitmapDisplayConfig bitmapDisplayConfig,
						BitmapLoadFrom bitmapLoadFrom) {
					progressBar1.setVisibility(View.GONE);
					iv.setVisibility(View.VISIBLE);
					iv.setImageBitmap(bitmap);
				}

				public void onLoading(View container, String uri,
						BitmapDisplayConfig config, long total, long current) {
					super.onLoading(container, uri, config, total, current);
				}

				@Override
				public void onLoadFailed(View view, String s,
						Drawable drawable) {
					L.i(context, "onLoadFailed()");
					progressBar1.setVisibility(View.GONE);
					// On failure the spinner is hidden and the photo becomes invisible but keeps
					// its space, so the page is left blank.
					iv.setVisibility(View.INVISIBLE);

				}

			});

			iv.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
				@Override
				public void onPhotoTap(View view, float x, float y) {
					// A tap on any page's photo closes the whole gallery, not just that page.
					ImageMoreActivity.this.finish();
				}
			});

			((ViewPager) container).addView(vv, -1, -1);

			return vv;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This comparison works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}

		/**
		 * The object here is the view returned by instantiateItem, so removing it drops that page
		 * from the pager.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

	}

}
