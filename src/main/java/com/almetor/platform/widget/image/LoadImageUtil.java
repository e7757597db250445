/*
 * Wraps three image libraries behind one helper: an mtutils BitmapUtils stored in a static field,
 * Universal Image Loader, and Glide. The getmInstance factories build a fresh BitmapUtils and set
 * its loading and failure placeholders. loadImg hands a view and URL to it. loadImg2 displays
 * through ImageLoader with options built from the given drawable, and a listener that fades each
 * URI in only on its first successful display. loadImgNew loads through Glide. Because bm and
 * mInstance are static, each factory call replaces the loader every instance uses.
 */
package com.almetor.platform.widget.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.almetor.platform.R;
import com.master.mtutils.BitmapUtils;
import com.master.mtutils.bitmap.BitmapDisplayConfig;
import com.master.mtutils.bitmap.callback.BitmapLoadCallBack;
import com.master.mtutils.bitmap.callback.BitmapLoadFrom;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class LoadImageUtil {
    public static LoadImageUtil mInstance;

    public static BitmapUtils bm;

    public static DisplayImageOptions options;
    private DisplayImageOptions options2;

    /**
     * Replaces both static fields on each call and uses the same drawable resource for the loading
     * and the failed placeholder.
     */
    public static LoadImageUtil getmInstance(Context context) {
        mInstance = new LoadImageUtil();
        bm = new BitmapUtils(context);
        bm.configDefaultLoadingImage(context.getResources().getDrawable(R.drawable.provide_img_de));
        bm.configDefaultLoadFailedImage(context.getResources().getDrawable(R.drawable.provide_img_de));
        return mInstance;
    }

    public static LoadImageUtil getmInstance(Context context, Drawable drawable) {
        mInstance = new LoadImageUtil();
        bm = new BitmapUtils(context);
        // With a null drawable the new BitmapUtils keeps its own defaults, since no placeholder is
        // configured.
        if (drawable != null) {
            bm.configDefaultLoadingImage(drawable);
            bm.configDefaultLoadFailedImage(drawable);
        }
        return mInstance;
    }

    /**
     * Replaces only bm, with a color resource as placeholder, and returns the current mInstance,
     * which is null if neither getmInstance overload ran first.
     */
    public static LoadImageUtil getmInstance2(Context context) {
        bm = new BitmapUtils(context);
        bm.configDefaultLoadingImage(context.getResources().getDrawable(R.color.base_hui));
        bm.configDefaultLoadFailedImage(context.getResources().getDrawable(R.color.base_hui));
        return mInstance;
    }

    public void loadImg(View v, String url) {
        bm.display(v, url);
    }

    /**
     * Passed only by test; completion and failure do nothing, and onLoading defers to the base
     * class.
     */
    private BitmapLoadCallBack bitmapLoadCallBack = new BitmapLoadCallBack() {
        @Override
        public void onLoadCompleted(View view, String s, Bitmap bitmap, BitmapDisplayConfig bitmapDisplayConfig, BitmapLoadFrom bitmapLoadFrom) {

        }

        @Override
        public void onLoading(View container, String uri,
                              BitmapDisplayConfig config, long total, long current) {
            super.onLoading(container, uri, config, total, current);
        }

        @Override
        public void onLoadFailed(View view, String s, Drawable drawable) {

        }
    };

    private void test(View v, String url) {
        bm.display(v, url, bitmapLoadCallBack);
    }

    public void loadImg2(ImageView iv, String url, Drawable drawable) {
        // options2 is never assigned here, so every call rebuilds the shared static options with
        // this call's drawable for loading, empty-URI and failure states.
        if (options2 == null) {
            options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(drawable)
                    .showImageForEmptyUri(drawable)
                    .showImageOnFail(drawable)
                    .resetViewBeforeLoading(false)
                    .imageScaleType(ImageScaleType.IN_SAMPLE_INT).showImageForEmptyUri(drawable).showImageOnFail(drawable).showImageOnLoading(drawable).bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc(true)
                    .cacheInMemory(true).build();
        }
        // Every request goes through the static animateFirstListener, so fade-in history is shared
        // across all callers.
        ImageLoader.getInstance().displayImage(url, iv, options, animateFirstListener);
    }

    public void loadImgNew(Context con, ImageView iv, String url, Drawable drawable) {
        // Both branches issue the same Glide request: the drawable as placeholder, a cross-fade,
        // then into iv.
        if (drawable != null) {
            Glide.with(con).load(url).placeholder(drawable).crossFade().into(iv);
        } else {
            Glide.with(con).load(url).placeholder(drawable).crossFade().into(iv);
        }
    }

    public static final ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();

    public static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

        /**
         * Synchronized so contains and add stay consistent when load callbacks run on different
         * threads; contains scans the whole list, so cost grows with each distinct URI shown.
         */
        final List<String> displayedImages = Collections
                .synchronizedList(new LinkedList<String>());

        @Override
        public void onLoadingComplete(String imageUri, View view,
                                      Bitmap loadedImage) {
            // A null bitmap skips both the fade and the bookkeeping, so a failed URI can still
            // fade in on a later success.
            if (loadedImage != null) {
                ImageView imageView = (ImageView) view;
                // For example, the first success for a URI fades over 500 ms and records it; later
                // displays of the same URI appear without animation.
                boolean firstDisplay = !displayedImages.contains(imageUri);
                if (firstDisplay) {
                    FadeInBitmapDisplayer.animate(imageView, 500);
                    displayedImages.add(imageUri);
                }
            }
        }
    }
}
