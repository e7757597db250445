/*
 * Records microphone audio as AAC in an MPEG-4 container under /itel/viceurl on external storage,
 * in a file named from the creation time to the second. The constructor creates the MediaRecorder
 * and fixes the path, and start configures and starts it. stop releases the recorder and sets the
 * field to null, so each instance records only once. stop waits 500 ms before stopping. It then
 * deletes the file if stopping failed or if less than 900 ms passed between start and stop;
 * otherwise it calls the MediaStop callback.
 */
package com.im.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.im.onlisten.MediaStop;
import com.almetor.platform.util.T;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AudioRecorder {

	public static final String viceurl = "/itel/viceurl/";
	private String fileName;
	private String mPath;
	private long startTime;
	private long endTime;
	private static int SAMPLE_RATE_IN_HZ = 8000;
	private static final int MIN_INTERVAL_TIME = 900;
	private MediaRecorder mMediaRecorder;

	public AudioRecorder() {
		if (mMediaRecorder == null) {
			mMediaRecorder = new MediaRecorder();
		}
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		// The name has one-second precision, so two recorders built in the same second share one
		// path.
		fileName = "viceurl-" + sdf.format(new Date());
		this.mPath = getSanitizePath();
	}

	public String getSanitizePath() {
		// 创建文件夹
		File filefoder = new File(Environment.getExternalStorageDirectory().getAbsolutePath()
				+ "/itel/viceurl/");
		if (!filefoder.exists()) { // 文件夹不存在 就创建它
			filefoder.mkdirs();
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/itel/viceurl/"
				+ fileName + ".aac";
	}

	public void deleteOldFile() {
		File file = new File(mPath);
		if (file.exists()) {
			file.delete();
		}
	}

	public void start(Context context) throws Exception {
		String state = android.os.Environment.getExternalStorageState();

		// Without mounted storage only a toast is shown; nothing starts and startTime stays 0.
		if (!state.equals(android.os.Environment.MEDIA_MOUNTED)) {
			T.s(context, "无SD卡无法发送录音");
		} else {
			startTime = System.currentTimeMillis();
			File directory = new File(mPath).getParentFile();
			if (!directory.exists() && !directory.mkdirs()) {
				throw new IOException("Path to file could not be created");
			}
			// MediaRecorder needs this order: source, format, encoder and output file, then
			// prepare before start.
			mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mMediaRecorder.setOutputFile(mPath);
			mMediaRecorder.prepare();
			mMediaRecorder.start();
		}
	}

	public void stop(final MediaStop mediaStop, final Context context) {
		// endTime is taken at the call, before the 500 ms delay, so the delay does not count
		// toward the length check.
		endTime = System.currentTimeMillis();
		// 延迟停止录音，录音过短时删除文件
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				try {

					mMediaRecorder.stop();
				} catch (Exception e) {
					// 停止失败时提示并删除录音文件
					Log.e("test", "停止录音失败", e);
					T.s(context, "录音失败");
					deleteOldFile();
					return;
				} finally {
					// finally runs even after the early return, so the recorder is released
					// whether or not stop succeeds.
					if (mMediaRecorder != null) {
						mMediaRecorder.release();
						mMediaRecorder = null;
					}
				}

				// Example: start at 10000 ms and stop at 10850 ms gives 850, below 900, so the
				// file is deleted.
				if (getLength() < MIN_INTERVAL_TIME) {
					T.s(context, "录音时间太短");
					Log.d("test", "录音太短，删除原录音文件");
					deleteOldFile();
				} else {
					mediaStop.medioStop();
				}
			}
		}, 500);
	}

	public long getLength() {
		return endTime - startTime;
	}

	public double getRecordTime() {
		// Converts milliseconds to seconds rounded half-up to one decimal: 1250 ms gives 1.25,
		// which becomes 1.3.
		BigDecimal result = BigDecimal.valueOf(Double.parseDouble("" + getLength()) / 1000);
		BigDecimal b = result.setScale(1, BigDecimal.ROUND_HALF_UP);
		return b.doubleValue();
	}

	/**
	 * Returns 0 once the recorder has been released, or if the call throws.
	 */
	public int getAmplitude() {
		if (mMediaRecorder != null) {
			try {
				int maxAmplitude = mMediaRecorder.getMaxAmplitude();
				Log.d("test", maxAmplitude + "");
				return maxAmplitude;
			} catch (Exception e) {
				return 0;
			}
		}
		return 0;
	}

}
