/*
 * Holds the inflated header layout inside a container whose height starts at zero, so the header
 * stays hidden until MasterListView grows it with setVisibleHeight while the list is pulled.
 * setState switches the hint text and spinner among the three states, and getContentHeight gives
 * the full height the list compares against to decide whether a release starts a refresh.
 */
package com.almetor.platform.widget.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almetor.platform.R;

/**
 * Pull-to-refresh header of MasterListView: a hint (下拉刷新 / 松开刷新数据 / 正在加载...), the
 * last refresh time and a spinner. Its visible height grows as the list is pulled down.
 */
public class MasterListViewHeader extends LinearLayout {
	static final int STATE_NORMAL = 0;
	static final int STATE_READY = 1;
	static final int STATE_REFRESHING = 2;

	private LinearLayout container;
	private RelativeLayout content;
	private TextView hintTxt;
	private TextView timeTxt;
	private ProgressBar progressBar;

	public MasterListViewHeader(Context context) {
		super(context);
		setOrientation(VERTICAL);
		container = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.master_listview_header, null);
		// Height 0 hides the header at first; from then on the container's own params carry the
		// visible height.
		addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
		content = (RelativeLayout) container.findViewById(R.id.master_listview_header_content);
		hintTxt = (TextView) container.findViewById(R.id.master_listview_header_hint_txt);
		timeTxt = (TextView) container.findViewById(R.id.master_listview_header_time_txt);
		progressBar = (ProgressBar) container.findViewById(R.id.master_listview_header_progressbar);
	}

	public TextView getHeaderTimeView() {
		return timeTxt;
	}

	public RelativeLayout getHeaderViewContent() {
		return content;
	}

	/** Height of the header when fully shown (its content's height). */
	int getContentHeight() {
		int h = content.getLayoutParams().height;
		// Uses the content's fixed layout height when set, otherwise 60dp, which is 120px at
		// density 2; wrap_content and match_parent are negative constants and so fall to the
		// default.
		return h > 0 ? h : (int) (60 * getResources().getDisplayMetrics().density);
	}

	void setVisibleHeight(int height) {
		LayoutParams lp = (LayoutParams) container.getLayoutParams();
		// Negative heights from an upward drag are clamped to 0.
		lp.height = Math.max(0, height);
		container.setLayoutParams(lp);
	}

	int getVisibleHeight() {
		// Reads the requested height from the params rather than the measured one, so it reflects
		// the last setVisibleHeight at once.
		return container.getLayoutParams().height;
	}

	void setState(int state) {
		switch (state) {
		case STATE_READY:
			hintTxt.setText("松开刷新数据");
			// INVISIBLE rather than GONE keeps the spinner's space so the header layout does not
			// shift between states.
			progressBar.setVisibility(View.INVISIBLE);
			break;
		case STATE_REFRESHING:
			hintTxt.setText("正在加载...");
			progressBar.setVisibility(View.VISIBLE);
			break;
		// STATE_NORMAL and any unknown value show the pull hint with the spinner hidden.
		default:
			hintTxt.setText("下拉刷新");
			progressBar.setVisibility(View.INVISIBLE);
			break;
		}
	}

	void showProgress() {
		progressBar.setVisibility(View.VISIBLE);
	}
}
