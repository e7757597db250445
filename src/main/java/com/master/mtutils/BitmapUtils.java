package com.master.mtutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.master.mtutils.bitmap.BitmapCommonUtils;
import com.master.mtutils.bitmap.BitmapDisplayConfig;
import com.master.mtutils.bitmap.callback.BitmapLoadCallBack;
import com.master.mtutils.bitmap.callback.BitmapLoadFrom;
import com.master.mtutils.bitmap.core.BitmapSize;
import com.master.mtutils.util.IOUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 图片加载：http 地址或本地文件（路径、file://、content://）显示到 ImageView，其它控件设为背景。
 * 加载在后台线程，显示在主线程；解码后的图片放入全局内存缓存。
 */
public class BitmapUtils {

	private static final String TAG = "BitmapUtils";
	/**
	 * Used as both the connect and read timeout, in milliseconds.
	 */
	private static final int TIMEOUT = 15 * 1000;
	/**
	 * Minimum gap in ms between progress callbacks. The update sent when the byte count reaches
	 * the content length skips this gap.
	 */
	private static final long PROGRESS_RATE = 1000;

	/**
	 * Daemon threads at below-normal priority, so pending loads do not keep the process alive and
	 * compete less with the UI thread.
	 */
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "BitmapUtils");
			thread.setDaemon(true);
			thread.setPriority(Thread.NORM_PRIORITY - 1);
			return thread;
		}
	});

	/** 内存缓存，所有实例共用，最多占可用内存的 1/8 */
	private static final LruCache<String, Bitmap> MEMORY_CACHE = new LruCache<String, Bitmap>(
			(int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8)) {
		// Counted in bytes to match the capacity. For example, a 256 MB heap allows 32 MB, and a
		// 1000x800 ARGB_8888 bitmap costs 4000 * 800 = 3,200,000 bytes.
		@Override
		protected int sizeOf(String key, Bitmap bitmap) {
			return bitmap.getRowBytes() * bitmap.getHeight();
		}
	};

	/** 每个控件最近一次要显示的地址（只在主线程读写），列表复用控件时丢弃旧结果 */
	private static final Map<View, String> VIEW_URIS = new WeakHashMap<View, String>();

	private final Context context;
	private final BitmapDisplayConfig defaultDisplayConfig = new BitmapDisplayConfig();
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
		// The application context is kept so that a long-lived loader holds no activity.
		this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		// By default, images are scaled down to no more than the screen size.
		defaultDisplayConfig.setBitmapMaxSize(BitmapCommonUtils.getScreenSize(this.context));
	}

	public BitmapUtils configDefaultLoadingImage(Drawable drawable) {
		defaultDisplayConfig.setLoadingDrawable(drawable);
		return this;
	}

	public BitmapUtils configDefaultLoadingImage(int resId) {
		defaultDisplayConfig.setLoadingDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(Drawable drawable) {
		defaultDisplayConfig.setLoadFailedDrawable(drawable);
		return this;
	}

	public BitmapUtils configDefaultLoadFailedImage(int resId) {
		defaultDisplayConfig.setLoadFailedDrawable(context.getResources().getDrawable(resId));
		return this;
	}

	public BitmapUtils configDefaultBitmapConfig(Bitmap.Config config) {
		defaultDisplayConfig.setBitmapConfig(config);
		return this;
	}

	public BitmapUtils configDefaultBitmapMaxSize(BitmapSize maxSize) {
		defaultDisplayConfig.setBitmapMaxSize(maxSize);
		return this;
	}

	/**
	 * 清空内存缓存
	 */
	public void clearMemoryCache() {
		MEMORY_CACHE.evictAll();
	}

	public void display(View container, String uri) {
		display(container, uri, null);
	}

	/**
	 * @param callBack 为 null 时成功显示图片、失败显示加载失败图片；否则交给回调处理
	 */
	public void display(final View container, final String uri, final BitmapLoadCallBack callBack) {
		if (container == null) {
			return;
		}
		// Recorded before any early return, so an empty uri or a cache hit also makes a load still
		// running for this view's old uri get discarded.
		VIEW_URIS.put(container, uri);
		final BitmapDisplayConfig config = copyConfig();
		if (TextUtils.isEmpty(uri)) {
			onFailed(container, uri, config, callBack);
			return;
		}
		// The same uri with a different max size or bitmap config is cached separately.
		final String key = cacheKey(uri, config);
		Bitmap cached = MEMORY_CACHE.get(key);
		if (cached != null) {
			onCompleted(container, uri, cached, config, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		if (config.getLoadingDrawable() != null) {
			setDrawable(container, config.getLoadingDrawable());
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					bitmap = decode(loadBytes(container, uri, config, callBack), config);
				} catch (Exception e) {
					Log.w(TAG, "load " + uri + " failed: " + e);
				} catch (OutOfMemoryError e) {
					// Evicts the whole cache to free memory for later loads. This load is still
					// reported as failed.
					clearMemoryCache();
					Log.e(TAG, "load " + uri + " failed: " + e);
				}
				final Bitmap result = bitmap;
				if (result != null) {
					// The bitmap is cached even if the view has moved on, so a later request for
					// the same uri is served from memory.
					MEMORY_CACHE.put(key, result);
				}
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (!TextUtils.equals(uri, VIEW_URIS.get(container))) {
							// 控件已改为显示别的图片
							return;
						}
						if (result != null) {
							onCompleted(container, uri, result, config, BitmapLoadFrom.URI, callBack);
						} else {
							onFailed(container, uri, config, callBack);
						}
					}
				});
			}
		});
	}

	private BitmapDisplayConfig copyConfig() {
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		config.setLoadingDrawable(defaultDisplayConfig.getLoadingDrawable());
		config.setLoadFailedDrawable(defaultDisplayConfig.getLoadFailedDrawable());
		config.setBitmapConfig(defaultDisplayConfig.getBitmapConfig());
		config.setBitmapMaxSize(defaultDisplayConfig.getBitmapMaxSize());
		return config;
	}

	private static String cacheKey(String uri, BitmapDisplayConfig config) {
		BitmapSize size = config.getBitmapMaxSize();
		return uri + "#" + (size == null ? "" : size.getWidth() + "x" + size.getHeight()) + "#"
				+ config.getBitmapConfig();
	}

	private void onCompleted(View container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from, BitmapLoadCallBack callBack) {
		// A callback takes over display completely. Without one, an ImageView gets the bitmap and
		// any other view gets it as its background.
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, config, from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			setDrawable(container, new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	private void onFailed(View container, String uri, BitmapDisplayConfig config, BitmapLoadCallBack callBack) {
		if (callBack != null) {
			callBack.onLoadFailed(container, uri, config.getLoadFailedDrawable());
		} else if (config.getLoadFailedDrawable() != null) {
			setDrawable(container, config.getLoadFailedDrawable());
		}
	}

	@SuppressWarnings("deprecation")
	private static void setDrawable(View container, Drawable drawable) {
		if (container instanceof ImageView) {
			((ImageView) container).setImageDrawable(drawable);
		} else {
			container.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * 在后台线程读取图片数据：http(s) 走网络（报告进度），content:// 走 ContentResolver，其余按文件路径读
	 */
	private byte[] loadBytes(final View container, final String uri, final BitmapDisplayConfig config,
			final BitmapLoadCallBack callBack) throws IOException {
		InputStream in = null;
		HttpURLConnection conn = null;
		try {
			long total = -1;
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(TIMEOUT);
				conn.setReadTimeout(TIMEOUT);
				int code = conn.getResponseCode();
				// Any status of 300 or above, including a redirect that was not followed, fails
				// the load.
				if (code >= 300) {
					throw new IOException("HTTP " + code + " " + conn.getResponseMessage());
				}
				// This is -1 when the server sends no length. In that case current == total never
				// holds, so there is no forced final progress update.
				total = conn.getContentLength();
				in = conn.getInputStream();
			} else if (uri.startsWith("content://")) {
				in = context.getContentResolver().openInputStream(Uri.parse(uri));
			} else if (uri.startsWith("file://")) {
				in = new FileInputStream(Uri.parse(uri).getPath());
			} else {
				in = new FileInputStream(uri);
			}
			if (in == null) {
				throw new IOException("cannot open " + uri);
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			long current = 0;
			long lastTime = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				current += len;
				long now = SystemClock.uptimeMillis();
				// Progress is reported only for network loads that have a callback, at most about
				// once a second. It is posted to the main thread and dropped there if the view now
				// wants another uri.
				if (callBack != null && conn != null && (now - lastTime >= PROGRESS_RATE || current == total)) {
					lastTime = now;
					final long t = total;
					final long c = current;
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (TextUtils.equals(uri, VIEW_URIS.get(container))) {
								callBack.onLoading(container, uri, config, t, c);
							}
						}
					});
				}
			}
			return out.toByteArray();
		} finally {
			IOUtils.closeQuietly(in);
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 按最大尺寸缩小采样后解码；不是图片时返回 null
	 */
	private static Bitmap decode(byte[] data, BitmapDisplayConfig config) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(data, 0, data.length, options);
		// A bounds-only decode. A width or height that is not positive means the bytes are not a
		// decodable image.
		if (options.outWidth <= 0 || options.outHeight <= 0) {
			return null;
		}
		int sampleSize = 1;
		BitmapSize maxSize = config.getBitmapMaxSize();
		if (maxSize != null && maxSize.getWidth() > 0 && maxSize.getHeight() > 0) {
			// Finds the smallest sample size that fits both sides. For example, 4000x3000 into
			// 1080x1920 gives 4, because 4000/3 = 1333 is too wide and 4000/4 = 1000 fits.
			// BitmapFactory may round a value down to a power of two, e.g. 3 to 2.
			while (options.outWidth / sampleSize > maxSize.getWidth()
					|| options.outHeight / sampleSize > maxSize.getHeight()) {
				sampleSize++;
			}
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		options.inPreferredConfig = config.getBitmapConfig();
		return BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}
}
