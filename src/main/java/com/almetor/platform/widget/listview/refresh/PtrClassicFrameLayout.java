/*
 * A PtrFrameLayout with a text header: the constructor inflates and installs the header, and
 * onStatusChanged maps each status to a hint, the spinner's visibility and a "last updated" line
 * based on when the latest refresh began.
 */
package com.almetor.platform.widget.listview.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.widget.component.DateUtil;

/**
 * PtrFrameLayout with the plain text header: 下拉刷新 / 松开刷新 / 正在刷新... and the time of
 * the last refresh.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {
	private TextView hintTxt;
	private TextView timeTxt;
	private ProgressBar progressBar;
	private String lastUpdate;

	public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Inflating against this frame without attaching keeps the XML's layout params, which
		// setHeaderView then uses instead of its default.
		View header = LayoutInflater.from(context).inflate(R.layout.ptr_classic_header, this, false);
		hintTxt = (TextView) header.findViewById(R.id.ptr_classic_header_hint_txt);
		timeTxt = (TextView) header.findViewById(R.id.ptr_classic_header_time_txt);
		progressBar = (ProgressBar) header.findViewById(R.id.ptr_classic_header_progressbar);
		setHeaderView(header);
	}

	@Override
	protected void onStatusChanged(int status) {
		switch (status) {
		case STATUS_READY:
			hintTxt.setText("松开刷新");
			progressBar.setVisibility(View.INVISIBLE);
			break;
		case STATUS_LOADING:
			hintTxt.setText("正在刷新...");
			progressBar.setVisibility(View.VISIBLE);
			// The time is taken when loading starts, so the line shows the start of the latest
			// refresh.
			lastUpdate = DateUtil.currentTime();
			break;
		default:
			// Reached by STATUS_INIT and STATUS_PREPARE.
			hintTxt.setText("下拉刷新");
			progressBar.setVisibility(View.INVISIBLE);
			break;
		}
		// This runs on every status change; before the first refresh lastUpdate is null and the
		// time line stays hidden.
		if (lastUpdate != null) {
			timeTxt.setVisibility(View.VISIBLE);
			timeTxt.setText("上次更新:" + DateUtil.getChangeTime(lastUpdate));
		} else {
			timeTxt.setVisibility(View.GONE);
		}
	}
}
