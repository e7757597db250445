/*
 * A ListView whose header starts at height 0 and grows when the user drags down while the list is
 * at its top. The header grows by the finger movement divided by 1.8. On release, a header taller
 * than headerHeight is held at that height, marked refreshing, and the listener fires; a shorter
 * one collapses. While refreshing, drags no longer resize the header until
 * onRefreshCompleteHeader() clears the flag and hides it.
 */
package com.im.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almetor.platform.R;

/**
 * Chat list that loads older messages when pulled down past its header (OnRefreshListenerHeader),
 * and reports every touch-down on the list (OnViewDown). The owner hides the header again with
 * onRefreshCompleteHeader().
 */
public class DropdownListView extends ListView {

	public interface OnRefreshListenerHeader {
		void onRefresh();
	}

	public interface OnViewDown {
		void ondown();
	}

	/**
	 * Divisor for drag distance, e.g. moving the finger 90 px grows the header by 50 px.
	 */
	private static final float OFFSET_RADIO = 1.8f;

	private LinearLayout headerContainer;
	private TextView headerHintTxt;
	private ProgressBar headerProgress;
	/**
	 * 50 dp in pixels, e.g. 150 px at density 3. It is both the release threshold and the height
	 * kept while loading.
	 */
	private int headerHeight;
	private OnRefreshListenerHeader onRefreshListenerHeader;
	private OnViewDown onViewDown;
	private boolean refreshing;
	private float lastY = -1;

	public DropdownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		headerContainer = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.dropdown_listview_header, null);
		// The inner container starts at height 0 inside a wrapper, and only its LayoutParams
		// height changes later. The wrapper is added as a header that cannot be selected.
		header.addView(headerContainer, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		headerHintTxt = (TextView) headerContainer.findViewById(R.id.dropdown_listview_header_hint_txt);
		headerProgress = (ProgressBar) headerContainer.findViewById(R.id.dropdown_listview_header_progressbar);
		headerHeight = (int) (50 * getResources().getDisplayMetrics().density);
		addHeaderView(header, null, false);
	}

	public void setOnRefreshListenerHead(OnRefreshListenerHeader listener) {
		this.onRefreshListenerHeader = listener;
	}

	public void setOnViewDown(OnViewDown onViewDown) {
		this.onViewDown = onViewDown;
	}

	public void onRefreshCompleteHeader() {
		refreshing = false;
		setHeaderHeight(0);
	}

	private void setHeaderHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContainer.getLayoutParams();
		// Clamps the height so that dragging back up past zero leaves 0 rather than a negative
		// value.
		lp.height = Math.max(0, height);
		headerContainer.setLayoutParams(lp);
		if (refreshing) {
			headerHintTxt.setText("正在加载...");
			headerProgress.setVisibility(View.VISIBLE);
		} else {
			headerHintTxt.setText(lp.height > headerHeight ? "松开加载更多消息" : "下拉加载更多消息");
			headerProgress.setVisibility(View.GONE);
		}
	}

	/** The first row shows whole at the top (the header, while hidden, has no height and may not count as shown). */
	private boolean atTop() {
		return getFirstVisiblePosition() <= getHeaderViewsCount()
				&& (getChildCount() == 0 || getChildAt(0).getTop() >= getListPaddingTop());
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// lastY is -1 after an up or cancel. A move that arrives without a down starts from its
		// own position, so its dy is 0.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		int visible = headerContainer.getLayoutParams().height;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			if (onViewDown != null) {
				onViewDown.ondown();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// A hidden header only opens on a downward drag, but once shown, upward drags shrink
			// it. setSelection(0) keeps the list pinned to the top while the header resizes.
			if (!refreshing && atTop() && (visible > 0 || dy > 0)) {
				setHeaderHeight((int) (visible + dy / OFFSET_RADIO));
				setSelection(0);
			}
			break;
		default:
			lastY = -1;
			if (!refreshing && visible > 0) {
				if (visible > headerHeight) {
					refreshing = true;
					setHeaderHeight(headerHeight);
					if (onRefreshListenerHeader != null) {
						onRefreshListenerHeader.onRefresh();
					}
				} else {
					setHeaderHeight(0);
				}
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
