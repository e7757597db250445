package com.almetor.platform.widget.image.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView for looking at one photo: it is fitted in the view, a double tap zooms in and out,
 * and a single tap is reported to the OnPhotoTapListener (see PhotoViewAttacher).
 */
public class PhotoView extends ImageView {
	private final PhotoViewAttacher attacher;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		attacher = new PhotoViewAttacher(this);
		attacher.reset();
	}

	/** Whether the photo can be zoomed (double tap); always so. */
	public boolean canZoom() {
		return true;
	}

	public void setOnPhotoTapListener(PhotoViewAttacher.OnPhotoTapListener listener) {
		attacher.setOnPhotoTapListener(listener);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		if (attacher != null) {
			attacher.reset();
		}
	}
}
