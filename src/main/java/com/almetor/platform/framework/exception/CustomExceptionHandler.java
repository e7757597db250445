/*
 * Appends the thread name and stack trace to a per-second file in MyLog's log directory, then
 * passes the same exception on to the handler that was default when this one was constructed.
 * Build it before installing it, since it remembers whichever default existed at that moment.
 */
package com.almetor.platform.framework.exception;

import android.content.Context;

import com.almetor.platform.framework.log.MyLog;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 未捕获异常: 把堆栈写到日志目录的文件里, 再交给原来的默认处理者.
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {

	private Context context;
	// 设置本处理者之前的默认处理者
	private Thread.UncaughtExceptionHandler defaultHandler;

	public CustomExceptionHandler(Context context) {
		this.context = context;
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// Log first: the chained handler may end the process, after which nothing more could be
		// written.
		writeLog(thread, ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}

	private void writeLog(Thread thread, Throwable ex) {
		PrintWriter pw = null;
		try {
			File dir = MyLog.getLogDir(context);
			if (!dir.exists()) {
				dir.mkdirs();
			}
			Date now = new Date();
			// Opened in append mode, so two crashes in the same second share one file instead of
			// overwriting it; the formatters are local because SimpleDateFormat is not
			// thread-safe.
			String name = "crash-" + new SimpleDateFormat("yyyyMMdd-HHmmss").format(now) + ".log";
			pw = new PrintWriter(new FileWriter(new File(dir, name), true));
			pw.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now) + " thread: " + thread.getName());
			ex.printStackTrace(pw);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (pw != null) {
				pw.close();
			}
		}
	}
}
