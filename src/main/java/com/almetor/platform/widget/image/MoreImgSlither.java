/*
 * Turns a comma-separated list of image URLs into a swipeable ViewPager inside the given view,
 * with a row of equal-width bars that highlights the current page. The constructor splits
 * photo_path into the URLs shown and photo_path2 into a list handed on. If photo_path is empty,
 * nothing is set up. Each page change redraws the bars. Each page loads its image with its own
 * BitmapUtils and shows a progress bar until the load completes or fails. Tapping an image opens
 * ImageMoreActivity with the tapped index and the second list.
 */
package com.almetor.platform.widget.image;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.almetor.platform.R;
import com.almetor.platform.activity.image.ImageMoreActivity;
import com.almetor.platform.util.L;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.bitmap.BitmapDisplayConfig;
import com.master.mtutils.bitmap.callback.BitmapLoadCallBack;
import com.master.mtutils.bitmap.callback.BitmapLoadFrom;

import java.util.ArrayList;

public class MoreImgSlither
        implements ViewPager.OnPageChangeListener {
    private View view;
    private ViewPager viewPager;
    private LinearLayout lin_main;
    private Context context;
    private String photo_path;
    private String photo_path2;
    /**
     * arraylist sets the page and bar count; arraylist2 is only forwarded on click, and its length
     * is never checked against arraylist.
     */
    private ArrayList<String> arraylist;
    private ArrayList<String> arraylist2;
    private ImageAdapter imageAdapter;

    public MoreImgSlither(View view, Context context, String photo_path, String photo_path2) {
        this.view = view;
        this.context = context;
        this.photo_path = photo_path;
        this.photo_path2 = photo_path2;
        arraylist = new ArrayList<String>();
        arraylist2 = new ArrayList<String>();
        // Only photo_path is checked; a null photo_path2 alongside a non-empty photo_path throws
        // NullPointerException at its split.
        if (!TextUtils.isEmpty(photo_path)) {
            initdata();
            init();
        }
    }

    private void initdata() {
        // String.split drops trailing empty strings: "a,b," gives two URLs, but "a,,b" gives three
        // with an empty middle entry that becomes its own page.
        String[] strings = photo_path.split(",");
        for (int i = 0; i < strings.length; i++) {
            arraylist.add(strings[i]);
        }
        String[] strings2 = photo_path2.split(",");
        for (int i = 0; i < strings2.length; i++) {
            arraylist2.add(strings2[i]);
        }
    }

    private void init() {
        lin_main = (LinearLayout) view.findViewById(R.id.lin_main);
        // Needs lin_main assigned on the line above; the bars are drawn before the pager exists
        // because they depend only on arraylist.
        setBottemImg(0);
        viewPager = (ViewPager) view.findViewById(R.id.viewPager);
        imageAdapter = new ImageAdapter();
        viewPager.setAdapter(imageAdapter);
        viewPager.setCurrentItem(0);
        // Registers this object so onPageSelected keeps the bars in step with swipes.
        viewPager.setOnPageChangeListener(this);
    }

    // 底部指示条，高亮当前页
    private void setBottemImg(int index) {
        // Rebuilds all bars on each call; with three URLs and index 1 they are colored nor, per,
        // nor, each with weight 1 so they share the width equally.
        lin_main.removeAllViews();
        for (int j = 0; j < arraylist.size(); j++) {
            ImageView iv = new ImageView(context);
            if (j == index) {
                iv.setBackgroundColor(context.getResources().getColor(R.color.MoreImgSlither_per));
            } else {
                iv.setBackgroundColor(context.getResources().getColor(R.color.MoreImgSlither_nor));
            }
            iv.setLayoutParams(new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            lin_main.addView(iv);
        }
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int index) {
        setBottemImg(index);
    }


    class ImageAdapter extends PagerAdapter {

        public ImageAdapter() {

        }

        public int getCount() {
            return arraylist == null ? 0 : arraylist.size();
        }

        /**
         * Identity comparison works because instantiateItem returns the inflated page view itself
         * as the page key.
         */
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        /**
         * Each page builds a new BitmapUtils and inflates its layout with no parent, then adds it
         * to the pager at full size.
         */
        public Object instantiateItem(View container, final int position) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_imgemore_slither, null);
            final ProgressBar progressBar1 = (ProgressBar) view.findViewById(R.id.progressBar1);
            final ImageView iv = (ImageView) view.findViewById(R.id.imageview);
            BitmapUtils bitmapUtils = new BitmapUtils(context);
            bitmapUtils.display(iv, arraylist.get(position), new BitmapLoadCallBack() {
                @Override
                public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {
                    // On success the spinner is removed, and the bitmap is set on the image
                    // explicitly by this callback.
                    progressBar1.setVisibility(View.GONE);
                    iv.setVisibility(View.VISIBLE);
                    iv.setImageBitmap(bitmap);
                }

                @Override
                public void onLoading(View container, String uri,
                                      BitmapDisplayConfig config, long total, long current) {
                    super.onLoading(container, uri, config, total, current);
                }

                @Override
                public void onLoadFailed(View view, String s, Drawable drawable) {
                    L.i(context, "onLoadFailed()");
                    progressBar1.setVisibility(View.GONE);
                    // INVISIBLE rather than GONE keeps the image's space in the page layout after
                    // a failed load.
                    iv.setVisibility(View.INVISIBLE);
                }
            });
            ((ViewPager) container).addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);


            // position indexes arraylist but is passed with arraylist2, so the two lists must line
            // up entry by entry for the opened image to match.
            iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, ImageMoreActivity.class);
                    intent.putExtra("index", position);
                    intent.putExtra("arraylist", arraylist2);
                    context.startActivity(intent);
                }
            });

            return view;
        }

        // 从ViewPager中移除一个view
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

}
