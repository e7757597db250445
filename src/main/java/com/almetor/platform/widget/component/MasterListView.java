package com.almetor.platform.widget.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almetor.platform.R;

/**
 * ListView with pull-down refresh (a MasterListViewHeader at position 0) and load-more (a footer
 * that is pulled up or tapped). Each start is reported to the OnRefreshListener with the id given
 * at registration; the owner ends it with stopRefresh() / stopLoadMore().
 */
public class MasterListView extends ListView {

	public interface OnRefreshListener {
		void onRefresh(int id);

		void onLoadMore(int id);
	}

	/** Key (default shared preferences) of the last refresh time; the screens use the same key. */
	private static final String PREF_TAG = "master_listview_refresh_time";
	/** Finger movement is divided by this, so the header follows at a slower pace. */
	private static final float OFFSET_RADIO = 1.8f;

	private MasterListViewHeader header;
	private View footer;
	private View footerContent;
	private TextView footerHintTxt;
	private ProgressBar footerProgress;
	private boolean footerAdded;

	private OnRefreshListener listener;
	private int listenerId;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable;
	private boolean refreshing;
	private boolean loading;
	private float lastY = -1;
	private float pullUpDistance;

	public MasterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new MasterListViewHeader(context);
		header.setState(MasterListViewHeader.STATE_NORMAL);
		addHeaderView(header);
		footer = LayoutInflater.from(context).inflate(R.layout.master_listview_footer, null);
		footerContent = footer.findViewById(R.id.master_listview_footer_content);
		footerHintTxt = (TextView) footer.findViewById(R.id.master_listview_footer_hint_txt);
		footerProgress = (ProgressBar) footer.findViewById(R.id.master_listview_footer_progressbar);
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		footerContent.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// The footer goes in once, after the header, so it stays the last row.
		if (!footerAdded) {
			footerAdded = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	public void setOnRefreshListener(OnRefreshListener listener, int id) {
		this.listener = listener;
		this.listenerId = id;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		if (enable) {
			footerContent.setVisibility(View.VISIBLE);
			setFooterState(loading);
		} else {
			footerContent.setVisibility(View.GONE);
		}
	}

	/** Shows the header as refreshing (the owner is already loading; no onRefresh is sent). */
	public void startRefresh() {
		refreshing = true;
		header.setState(MasterListViewHeader.STATE_REFRESHING);
		header.setVisibleHeight(header.getContentHeight());
		setSelection(0);
	}

	public void stopRefresh() {
		refreshing = false;
		header.setState(MasterListViewHeader.STATE_NORMAL);
		header.setVisibleHeight(0);
	}

	public void stopLoadMore() {
		loading = false;
		setFooterState(false);
	}

	/** Spins the progress wheel of the refresh or load-more in progress. */
	public void startRotateProgress() {
		if (refreshing) {
			header.showProgress();
		}
		if (loading) {
			footerProgress.setVisibility(View.VISIBLE);
		}
	}

	/** Shows in the header how long ago the last saved refresh was. */
	public void setRefreshTime(Context context) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		String saved = sp.getString(PREF_TAG, null);
		if (!TextUtils.isEmpty(saved)) {
			header.getHeaderTimeView().setText("上次更新:"
					+ DateUtil.getIntervalOfTwoTime(saved, DateUtil.currentTime()));
		} else {
			header.getHeaderTimeView().setText("上次更新:从未");
		}
	}

	/** Saves now as the last refresh time. */
	public void saveRefreshStrTime() {
		PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
				.putString(PREF_TAG, DateUtil.currentTime()).commit();
	}

	private void startLoadMore() {
		if (!pullLoadEnable || loading) {
			return;
		}
		loading = true;
		setFooterState(true);
		if (listener != null) {
			listener.onLoadMore(listenerId);
		}
	}

	private void setFooterState(boolean isLoading) {
		footerProgress.setVisibility(isLoading ? View.VISIBLE : View.GONE);
		footerHintTxt.setText(isLoading ? "正在加载..." : "查看更多");
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (lastY == -1) {
			lastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUpDistance = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& (header.getVisibleHeight() > 0 || dy > 0)) {
				header.setVisibleHeight((int) (header.getVisibleHeight() + dy / OFFSET_RADIO));
				header.setState(header.getVisibleHeight() > header.getContentHeight()
						? MasterListViewHeader.STATE_READY : MasterListViewHeader.STATE_NORMAL);
				setSelection(0);
			} else if (pullLoadEnable && !loading && getLastVisiblePosition() == getCount() - 1
					&& (pullUpDistance > 0 || dy < 0)) {
				pullUpDistance = Math.max(0, pullUpDistance - dy / OFFSET_RADIO);
				footerHintTxt.setText(pullUpDistance > header.getContentHeight() / 2
						? "松开载入更多" : "查看更多");
			}
			break;
		default:
			lastY = -1;
			if (header.getVisibleHeight() > 0 && !refreshing) {
				if (pullRefreshEnable && header.getVisibleHeight() > header.getContentHeight()) {
					refreshing = true;
					header.setState(MasterListViewHeader.STATE_REFRESHING);
					header.setVisibleHeight(header.getContentHeight());
					if (listener != null) {
						listener.onRefresh(listenerId);
					}
				} else {
					header.setVisibleHeight(0);
				}
			}
			if (pullUpDistance > header.getContentHeight() / 2) {
				startLoadMore();
			} else if (pullLoadEnable && !loading) {
				footerHintTxt.setText("查看更多");
			}
			pullUpDistance = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}
}
