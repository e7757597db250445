package com.almetor.platform.activity.login.util;

import android.os.AsyncTask;

/**
 * 请求任务的基类; 线程池 THREAD_POOL_EXECUTOR 与 executeOnExecutor 来自 AsyncTask.
 */
public abstract class MyAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
