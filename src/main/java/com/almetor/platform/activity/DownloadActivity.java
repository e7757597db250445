/*
 * Shows every task held by the DownloadManager as a list row with file name, state text,
 * percentage and progress bar. The adapter keeps no copy of the tasks: it reads count, items and
 * rows from the manager on each call, so a change only needs notifyDataSetChanged. initialize
 * creates the adapter before making this screen the manager's change listener, and release, run
 * from onDestroy, removes the listener again.
 */
package com.almetor.platform.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.almetor.platform.R;
import com.almetor.platform.activity.common.TitleView;
import com.almetor.platform.download.DownloadManager;
import com.almetor.platform.download.DownloadService;
import com.master.mtutils.activity.annotation.ActivityFeature;
import com.master.mtutils.view.annotation.ViewInject;

/**
 * 下载管理：显示下载列表中每个任务的名称、状态和进度
 */
@ActivityFeature(layout = R.layout.activity_download)
public class DownloadActivity extends MBaseActivity implements DownloadManager.OnDownloadChangeListener {

	@ViewInject(R.id.download_listview)
	private ListView listView;

	private DownloadManager downloadManager;
	private DownloadListAdapter adapter;

	@Override
	public void initialize() {
		new TitleView(this).getTitleContentTV().setText("下载管理");
		downloadManager = DownloadService.getDownloadManager(getApplicationContext());
		adapter = new DownloadListAdapter();
		listView.setAdapter(adapter);
		// Registered last: onDownloadChange calls adapter.notifyDataSetChanged, so the adapter
		// must already exist when the first change arrives.
		downloadManager.setOnDownloadChangeListener(this);
	}

	@Override
	public void onDownloadChange() {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onKeydown() {
		animFinish();
	}

	@Override
	public void release() {
		// Clearing the listener stops the manager from calling back into a destroyed screen and
		// its adapter.
		downloadManager.setOnDownloadChangeListener(null);
	}

	private class DownloadListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return downloadManager.getDownloadInfoListCount();
		}

		@Override
		public Object getItem(int position) {
			return downloadManager.getDownloadInfo(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(DownloadActivity.this).inflate(R.layout.item_download, null);
			}
			DownloadManager.DownloadInfo info = downloadManager.getDownloadInfo(position);
			((TextView) convertView.findViewById(R.id.item_download_name_txt)).setText(info.getFileName());
			String state = info.getState().getText();
			// A file length of 0 or less means the size is not known yet: the state text gets no
			// percentage, the bar shows 0, and there is no division by zero.
			if (info.getFileLength() > 0) {
				// Multiplying before dividing keeps integer division from rounding down to 0:
				// progress 512 of 2048 gives 51200 / 2048 = 25, shown as the state text plus "
				// 25%".
				state = state + "  " + (info.getProgress() * 100 / info.getFileLength()) + "%";
			}
			((TextView) convertView.findViewById(R.id.item_download_state_txt)).setText(state);
			ProgressBar progressBar = (ProgressBar) convertView.findViewById(R.id.item_download_progress);
			progressBar.setProgress(info.getFileLength() > 0 ? (int) (info.getProgress() * 100 / info.getFileLength()) : 0);
			return convertView;
		}
	}
}
