/*
 * Gives callers a small front end to HttpHandler: each send or download call builds one handler,
 * submits it to a pool shared by all instances, and returns it so the caller can cancel it. Text
 * requests take the expiry currently set on this object. Downloads pass 0 and a target file, so
 * they never use the text cache.
 */
package com.master.mtutils;

import com.master.mtutils.http.HttpHandler;
import com.master.mtutils.http.RequestParams;
import com.master.mtutils.http.callback.RequestCallBack;
import com.master.mtutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * HTTP 工具：请求在后台线程执行，回调在主线程。
 * 登录后 config.Config.session 不为空时自动作为 Cookie 发送。
 */
public class HttpUtils_2 {

	/** GET 文本结果默认缓存 60 秒 */
	private static final long DEFAULT_EXPIRY = 60 * 1000;

	/**
	 * One pool serves every instance; as with Executors.newCachedThreadPool, idle threads are
	 * reused and new ones are made when all are busy.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		private final AtomicInteger count = new AtomicInteger(1);

		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "HttpUtils_2 #" + count.getAndIncrement());
			// A daemon thread does not keep the JVM running on its own.
			thread.setDaemon(true);
			return thread;
		}
	});

	private long currentRequestExpiry = DEFAULT_EXPIRY;

	public HttpUtils_2() {
	}

	/**
	 * 之后由本对象发出的 GET 请求，其文本结果的缓存时长（毫秒）
	 */
	public HttpUtils_2 configCurrentHttpCacheExpiry(long currRequestExpiry) {
		this.currentRequestExpiry = currRequestExpiry;
		return this;
	}

	/**
	 * 发送请求，结果为响应文本。有文件参数时按 multipart/form-data 提交，否则按表单提交；GET 时参数拼在 url 后。
	 */
	public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params,
			RequestCallBack<T> callBack) {
		HttpHandler<T> handler = new HttpHandler<T>(method, url, params, null, callBack, currentRequestExpiry);
		return handler.executeOnExecutor(EXECUTOR);
	}

	/**
	 * 下载到文件 target（目录不存在时创建，已有文件被覆盖），结果为该文件
	 */
	public HttpHandler<File> download(String url, String target, RequestCallBack<File> callback) {
		HttpHandler<File> handler = new HttpHandler<File>(HttpRequest.HttpMethod.GET, url, null, new File(target),
				callback, 0);
		return handler.executeOnExecutor(EXECUTOR);
	}
}
