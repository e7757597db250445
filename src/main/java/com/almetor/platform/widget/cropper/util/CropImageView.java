/*
 * Keeps the bitmap given to setImageBitmap and computes one crop rectangle with cropRect, used
 * twice: in picture pixels by getCroppedImage to cut a new bitmap, and in view pixels by onDraw,
 * which maps the image bounds through the image matrix and draws the frame there with shaded bands
 * around it. Only a bitmap set through setImageBitmap is seen, and the ratio starts at 1:1.
 */
package com.almetor.platform.widget.cropper.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Shows a picture with a frame over its largest centred region of the given aspect ratio;
 * getCroppedImage() returns that region of the picture.
 */
public class CropImageView extends ImageView {
	private Bitmap bitmap;
	private int aspectX = 1;
	private int aspectY = 1;
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint shadePaint = new Paint();

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setColor(Color.WHITE);
		framePaint.setStrokeWidth(3);
		shadePaint.setColor(Color.parseColor("#88000000"));
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		bitmap = bm;
		super.setImageBitmap(bm);
	}

	public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
		// Zero or negative values are ignored, keeping the previous ratio and any division by zero
		// out of cropRect.
		if (aspectRatioX > 0 && aspectRatioY > 0) {
			aspectX = aspectRatioX;
			aspectY = aspectRatioY;
			invalidate();
		}
	}

	/** The crop region in picture pixels. */
	private RectF cropRect(float w, float h) {
		float cw = w;
		// Starts from the full width and derives the height, fitting the height instead when too
		// tall: an 800x600 picture at 1:1 gives ch 800 > 600, so 600x600 at left 100, top 0.
		float ch = cw * aspectY / aspectX;
		if (ch > h) {
			ch = h;
			cw = ch * aspectX / aspectY;
		}
		float left = (w - cw) / 2;
		float top = (h - ch) / 2;
		return new RectF(left, top, left + cw, top + ch);
	}

	public Bitmap getCroppedImage() {
		if (bitmap == null) {
			return null;
		}
		RectF r = cropRect(bitmap.getWidth(), bitmap.getHeight());
		// Rounding can push the size or origin past the bitmap edge, so width and height are at
		// least 1 and the origin is pulled back until left plus width stays within the bitmap.
		int width = Math.max(1, Math.round(r.width()));
		int height = Math.max(1, Math.round(r.height()));
		int left = Math.min(Math.round(r.left), bitmap.getWidth() - width);
		int top = Math.min(Math.round(r.top), bitmap.getHeight() - height);
		return Bitmap.createBitmap(bitmap, Math.max(0, left), Math.max(0, top), width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (bitmap == null) {
			return;
		}
		RectF shown = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
		// mapRect turns the bitmap bounds into view coordinates after FIT_CENTER scaling; the
		// padding offset then matches where ImageView draws the picture.
		getImageMatrix().mapRect(shown);
		shown.offset(getPaddingLeft(), getPaddingTop());
		RectF frame = cropRect(shown.width(), shown.height());
		frame.offset(shown.left, shown.top);
		// Four bands shade the shown image outside the frame: above, below, then left and right
		// between the frame's top and bottom.
		canvas.drawRect(shown.left, shown.top, shown.right, frame.top, shadePaint);
		canvas.drawRect(shown.left, frame.bottom, shown.right, shown.bottom, shadePaint);
		canvas.drawRect(shown.left, frame.top, frame.left, frame.bottom, shadePaint);
		canvas.drawRect(frame.right, frame.top, shown.right, frame.bottom, shadePaint);
		canvas.drawRect(frame, framePaint);
	}
}
