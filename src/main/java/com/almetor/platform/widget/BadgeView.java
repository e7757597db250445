/*
 * Builds a rounded red label with white text and places it over a target view by taking the target
 * out of its parent and putting a new FrameLayout, holding both target and badge, at the target's
 * old index with its old layout params. The badge starts gone; show() makes it visible, and
 * setBadgePosition moves it by changing its FrameLayout gravity, which only takes effect once that
 * wrapping has happened.
 */
package com.almetor.platform.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small red count bubble laid over a target view. The target is wrapped in a FrameLayout in its
 * own place so the bubble can sit on one of its corners (positions 1 top left, 2 top right,
 * 3 bottom left, 4 bottom right, 5 centre). Hidden until show().
 */
public class BadgeView extends TextView {

	public BadgeView(Context context, View target) {
		super(context);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(Color.RED);
		// A corner radius far larger than the label's height rounds the ends into a pill or
		// circle.
		bg.setCornerRadius(100);
		setBackgroundDrawable(bg);
		setTextColor(Color.WHITE);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		setGravity(Gravity.CENTER);
		// 4dp of horizontal padding converted to pixels through the screen density.
		int pad = (int) (4 * getResources().getDisplayMetrics().density);
		setPadding(pad, 0, pad, 0);
		setVisibility(View.GONE);
		// Without a ViewGroup parent, a null or unattached target, nothing is wrapped and the
		// badge is never added to any layout.
		ViewParent parent = target == null ? null : target.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			int index = group.indexOfChild(target);
			ViewGroup.LayoutParams lp = target.getLayoutParams();
			// Index and params are read before removal so the container takes the target's exact
			// place; the target must leave its parent before it can join the container.
			group.removeView(target);
			FrameLayout container = new FrameLayout(context);
			group.addView(container, index, lp);
			// The target gets fresh wrap-content params inside the container, while its original
			// params now size the container.
			container.addView(target, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			container.addView(this, new FrameLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
					Gravity.RIGHT | Gravity.TOP));
		}
	}

	public void setBadgePosition(int position) {
		// Only a wrapped badge has FrameLayout params; otherwise the call does nothing.
		if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
			return;
		}
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
		switch (position) {
		case 1:
			lp.gravity = Gravity.LEFT | Gravity.TOP;
			break;
		case 3:
			lp.gravity = Gravity.LEFT | Gravity.BOTTOM;
			break;
		case 4:
			lp.gravity = Gravity.RIGHT | Gravity.BOTTOM;
			break;
		case 5:
			lp.gravity = Gravity.CENTER;
			break;
		// Position 2 and any unknown value fall back to top right.
		default:
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			break;
		}
		setLayoutParams(lp);
	}

	public void show() {
		setVisibility(View.VISIBLE);
	}
}
