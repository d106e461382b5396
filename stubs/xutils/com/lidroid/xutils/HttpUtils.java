// Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils, not served by Maven Central), used by AdDownloadAppNotifyUtil
// to download an APK: a real HTTP download to a file over HttpURLConnection on a background pool. Progress, success and
// failure go to the RequestCallBack on the main thread. autoResume continues a partly downloaded file with a Range
// request; autoRename renames the file to the name the server gives in Content-Disposition.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    private static final int TIMEOUT = 15 * 1000;
    private static final long PROGRESS_INTERVAL = 200;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int threadPoolSize = 3;
    private ExecutorService executor;

    public HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        if (threadPoolSize > 0 && executor == null) {
            this.threadPoolSize = threadPoolSize;
        }
        return this;
    }

    /**
     * Returns nothing, unlike xUtils 2, whose download hands back an HttpHandler that the caller
     * can use to cancel the download. Here a download that has started cannot be stopped, and it
     * always ends in onSuccess or onFailure.
     */
    public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
                         final RequestCallBack<File> callBack) {
        if (executor == null) {
            executor = Executors.newFixedThreadPool(threadPoolSize, new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils download");
                    thread.setDaemon(true);
                    return thread;
                }
            });
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final File file = downloadTo(url, new File(target), autoResume, autoRename, callBack);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onSuccess(new ResponseInfo<File>(file));
                        }
                    });
                } catch (final Exception e) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onFailure(e instanceof HttpException ? (HttpException) e : new HttpException(e),
                                    e.getMessage());
                        }
                    });
                }
            }
        });
    }

    private File downloadTo(String url, File file, boolean autoResume, boolean autoRename,
                            final RequestCallBack<File> callBack) throws IOException, HttpException {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists()) {
            dir.mkdirs();
        }
        long existing = autoResume && file.exists() ? file.length() : 0;
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (existing > 0) {
                conn.setRequestProperty("Range", "bytes=" + existing + "-");
            }
            int code = conn.getResponseCode();
            if (code >= 300) {
                throw new HttpException(code + ": " + conn.getResponseMessage());
            }
            boolean append = code == HttpURLConnection.HTTP_PARTIAL;
            if (!append) {
                existing = 0;
            }
            long length = conn.getContentLength();
            final long total = length >= 0 ? existing + length : -1;
            long current = existing;
            long lastReport = 0;
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file, append);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    current += n;
                    long now = SystemClock.uptimeMillis();
                    if (total > 0 && (now - lastReport >= PROGRESS_INTERVAL || current == total)) {
                        lastReport = now;
                        final long loaded = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                callBack.onLoading(total, loaded, false);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            if (autoRename) {
                String name = fileNameOf(conn.getHeaderField("Content-Disposition"));
                if (name != null && !name.equals(file.getName())) {
                    File renamed = new File(file.getParentFile(), name);
                    if (!renamed.exists() && file.renameTo(renamed)) {
                        return renamed;
                    }
                }
            }
            return file;
        } finally {
            conn.disconnect();
        }
    }

    /** The file name in a Content-Disposition header (attachment; filename="x.apk"), without any path. */
    private static String fileNameOf(String disposition) {
        if (disposition == null) {
            return null;
        }
        int start = disposition.indexOf("filename=");
        if (start < 0) {
            return null;
        }
        String name = disposition.substring(start + "filename=".length());
        int end = name.indexOf(';');
        if (end >= 0) {
            name = name.substring(0, end);
        }
        name = name.trim().replace("\"", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        return name.isEmpty() ? null : name;
    }
}
