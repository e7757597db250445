/*
 * Keeps an in-memory list of download tasks, starts each one as soon as it is added and tracks its
 * state and byte counts from the HTTP callbacks. addNewDownload records a DownloadInfo and start
 * hands it to HttpUtils_2 with a ManagerCallBack bound to that entry. Each callback first updates
 * the entry, then notifies the single change listener, then forwards to the caller's own callback
 * if one was given. The constructor is package-private; DownloadService creates the shared
 * instance.
 */
package com.almetor.platform.download;

import com.master.mtutils.HttpUtils_2;
import com.master.mtutils.exception.HttpException;
import com.master.mtutils.http.ResponseInfo;
import com.master.mtutils.http.callback.RequestCallBack;

import java.io.File;
import java.util.ArrayList;

/**
 * 下载列表：每个任务用 HttpUtils_2.download 下载到指定文件，记录进度和状态。
 * 列表或进度变化时通知监听者（下载管理页）。
 * 只在内存中保存，进程结束后列表清空。
 */
public class DownloadManager {

	/**
	 * Each state carries the text label shown to the user; a new entry starts as WAITING until
	 * onStart.
	 */
	public enum State {
		WAITING("等待"), LOADING("下载中"), SUCCESS("已完成"), FAILURE("下载失败");

		private final String text;

		State(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}

	public static class DownloadInfo {
		private String downloadUrl;
		private String fileName;
		private String fileSavePath;
		/**
		 * Current and total bytes as last reported by onLoading; both stay 0 until the first
		 * report, so a percentage must allow for a zero total.
		 */
		private long progress;
		private long fileLength;
		private State state = State.WAITING;
		private RequestCallBack<File> callback;

		public String getFileName() {
			return fileName;
		}

		public long getProgress() {
			return progress;
		}

		public long getFileLength() {
			return fileLength;
		}

		public State getState() {
			return state;
		}
	}

	public interface OnDownloadChangeListener {
		void onDownloadChange();
	}

	private final ArrayList<DownloadInfo> downloadInfoList = new ArrayList<DownloadInfo>();
	/**
	 * Only one listener is kept; setting another replaces it, and null turns notices off.
	 */
	private OnDownloadChangeListener listener;

	DownloadManager() {
	}

	public void setOnDownloadChangeListener(OnDownloadChangeListener listener) {
		this.listener = listener;
	}

	public int getDownloadInfoListCount() {
		return downloadInfoList.size();
	}

	/**
	 * Index follows the order of addition; this class never removes entries.
	 */
	public DownloadInfo getDownloadInfo(int index) {
		return downloadInfoList.get(index);
	}

	/**
	 * 添加并开始一个下载任务。autoResume / autoRename 按调用者传入保留在签名里：
	 * HttpUtils_2.download 总是从头下载并覆盖 target，不支持续传和按服务端文件名改名。
	 *
	 * @param callback 额外的回调，可为 null
	 */
	public void addNewDownload(String url, String fileName, String target, boolean autoResume,
			boolean autoRename, RequestCallBack<File> callback) {
		DownloadInfo info = new DownloadInfo();
		info.downloadUrl = url;
		info.fileName = fileName;
		info.fileSavePath = target;
		info.callback = callback;
		// Added before start so the entry is already counted when start notifies the listener.
		downloadInfoList.add(info);
		start(info);
	}

	private void start(DownloadInfo info) {
		new HttpUtils_2().download(info.downloadUrl, info.fileSavePath, new ManagerCallBack(info));
		notifyChange();
	}

	private void notifyChange() {
		if (listener != null) {
			listener.onDownloadChange();
		}
	}

	private class ManagerCallBack extends RequestCallBack<File> {
		private final DownloadInfo info;

		ManagerCallBack(DownloadInfo info) {
			this.info = info;
		}

		@Override
		public void onStart() {
			info.state = State.LOADING;
			notifyChange();
			if (info.callback != null) {
				info.callback.onStart();
			}
		}

		@Override
		public void onLoading(long total, long current, boolean isUploading) {
			info.state = State.LOADING;
			info.fileLength = total;
			info.progress = current;
			notifyChange();
			if (info.callback != null) {
				info.callback.onLoading(total, current, isUploading);
			}
		}

		@Override
		public void onSuccess(ResponseInfo<File> responseInfo) {
			info.state = State.SUCCESS;
			notifyChange();
			if (info.callback != null) {
				info.callback.onSuccess(responseInfo);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			// Progress and length keep their last reported values; this class does not retry.
			info.state = State.FAILURE;
			notifyChange();
			if (info.callback != null) {
				info.callback.onFailure(error, msg);
			}
		}
	}
}
