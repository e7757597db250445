// Stand-in for afinal's HttpHandler (net.tsz.afinal.http): a working replacement. One download
// running on its own thread over HttpURLConnection into a file; stop() ends it, after which no
// callback comes.
package net.tsz.afinal.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The constructor posts onStart to the main thread and starts a daemon thread that streams the URL
 * into the target file, making any missing parent folders. Each callback goes through post(),
 * which drops it once stop() has set the volatile flag, checked both before posting and again when
 * it runs. A non-2xx status or an IOException gives onFailure. Progress is posted at most every
 * 200 ms while a length is known, then once more before onSuccess.
 */
public class HttpHandler {

    private static final long PROGRESS_INTERVAL_MS = 200;

    private final String url;
    private final File target;
    private final AjaxCallBack<File> callback;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private volatile boolean stopped;

    /** Starts downloading url into the file target at once (FinalHttp.download makes these). */
    public HttpHandler(String url, String target, AjaxCallBack<File> callback) {
        this.url = url;
        this.target = new File(target);
        this.callback = callback;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                download();
            }
        }, "afinal-download");
        thread.setDaemon(true);
        thread.start();
    }

    public void stop() {
        stopped = true;
        mainHandler.removeCallbacksAndMessages(null);
    }

    private void download() {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            final int status = conn.getResponseCode();
            if (status < 200 || status >= 300) {
                final String msg = status + " " + conn.getResponseMessage();
                post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(new IOException(msg), status, msg);
                    }
                });
                return;
            }
            long length = conn.getContentLengthLong();
            File dir = target.getAbsoluteFile().getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            long current = 0;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                while (!stopped && (n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (length > 0 && now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        reportLoading(length, current);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (stopped) {
                return;
            }
            reportLoading(length > 0 ? length : current, current);
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(target);
                }
            });
        } catch (final IOException e) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onFailure(e, 0, e.getMessage());
                }
            });
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private void reportLoading(final long count, final long current) {
        if (count <= 0) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                callback.onLoading(count, current);
            }
        });
    }

    private void post(final Runnable r) {
        if (stopped) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!stopped) {
                    r.run();
                }
            }
        });
    }
}
