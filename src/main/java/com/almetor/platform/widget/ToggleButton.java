/*
 * Draws a rounded track and a white knob from one boolean, toggleOn. A click goes through
 * performClick, which flips the state, redraws and tells the listener; setToggleOn and
 * setToggleOff change the state and redraw without telling the listener.
 */
package com.almetor.platform.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * On/off switch: a track (green on, grey off, pale when disabled) with a white knob. A tap
 * flips it and tells the OnToggleChanged listener; setToggleOn/Off set it quietly.
 */
public class ToggleButton extends View {

	public interface OnToggleChanged {
		void onToggle(boolean on);
	}

	private boolean toggleOn;
	private OnToggleChanged listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();

	public ToggleButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Clickable so taps reach performClick and flip the switch.
		setClickable(true);
	}

	public void setOnToggleChanged(OnToggleChanged listener) {
		this.listener = listener;
	}

	public void setToggleOn() {
		toggleOn = true;
		invalidate();
	}

	public void setToggleOff() {
		toggleOn = false;
		invalidate();
	}

	public boolean getToggleState() {
		return toggleOn;
	}

	@Override
	public boolean performClick() {
		toggleOn = !toggleOn;
		invalidate();
		if (listener != null) {
			listener.onToggle(toggleOn);
		}
		// The listener hears the new state before the super call dispatches any OnClickListener.
		return super.performClick();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Asks for 50 by 28 dp, which resolveSize narrows or replaces according to the parent's
		// measure specs.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		// The radius is half the height so the track ends are semicircles and the knob fits inside
		// them.
		float r = h / 2;
		paint.setColor(toggleOn ? Color.parseColor("#4CD964") : Color.parseColor("#BDBDBD"));
		// Alpha 110 of 255 pales the track when disabled; it goes back to 255 for the knob because
		// the paint is shared.
		paint.setAlpha(isEnabled() ? 255 : 110);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		paint.setColor(Color.WHITE);
		paint.setAlpha(255);
		// The knob centre sits one radius from the right end when on and from the left when off;
		// at 150x84px r is 42, cx is 108 or 42, and the knob radius is 39.
		float cx = toggleOn ? w - r : r;
		canvas.drawCircle(cx, r, r - 3, paint);
	}
}
