/*
 * Drives AdDownloadAppNotifyUtil against a loopback HttpServer that serves a known byte pattern.
 * Each test polls the main looper until the installer Intent appears, then compares the saved file
 * byte for byte with what was served. The request counter, shared by all paths, shows whether a
 * second tap started a second transfer. The first request for cut.apk is cut off on purpose, which
 * shows that a partial file is fetched again rather than installed. FileProvider's static root
 * cache is cleared before each test so that each test's own data folder is used.
 */
package com.cyralin.meihu.ad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.cyralin.meihu.ad.bean.AdDownloadInfoBean;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The app download an ad starts: the file comes from a loopback HTTP server, a progress notification is
 * shown, and the install prompt is opened on the stored file.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDownloadAppNotifyUtilTest {


    /**
     * 200 KiB, so the cut-off transfer at 423 still leaves 100 KiB of partial data.
     */
    private final byte[] apk = new byte[200 * 1024];
    /**
     * Counts requests for every path, so it only counts downloads for the test's own URL when that
     * test makes no other requests.
     */
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        for (int i = 0; i < apk.length; i++) {
            // A repeating pattern instead of zeros, so a truncated or shifted file fails
            // assertArrayEquals.
            apk[i] = (byte) (i * 31);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The cut-off happens only when the very first request of the test is for cut.apk;
                // every later request gets the whole file.
                if (requests.incrementAndGet() == 1 && exchange.getRequestURI().getPath().equals("/cut.apk")) {
                    // the first transfer of cut.apk breaks off halfway
                    exchange.sendResponseHeaders(200, 0);
                    exchange.getResponseBody().write(apk, 0, apk.length / 2);
                    exchange.getResponseBody().flush();
                    // Throwing from the handler aborts the exchange after the first half of the
                    // bytes has been sent.
                    throw new IOException("connection lost");
                }
                // The declared length equals the array length, so a complete transfer can be told
                // apart from a short one.
                exchange.sendResponseHeaders(200, apk.length);
                OutputStream out = exchange.getResponseBody();
                out.write(apk);
                out.close();
            }
        });
        server.start();
        // The download code may check the external storage state, so it is reported as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // FileProvider keeps its roots for the process; each test has a data folder of its own
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String url(String name) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name;
    }

    /** Runs the main looper until the download has ended in an activity start (the installer). */
    private Intent awaitInstallIntent() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        // Up to 500 rounds of 20 ms each, about 10 s. Between rounds the download thread works in
        // real time while idle() runs the main-looper callbacks it posted.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity takes the Intent off the queue, so each started activity is
            // returned only once.
            Intent intent = shadowOf(app).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("the download never reached the install step");
    }

    @Test
    public void downloadStoresServerFileAndOpensInstaller() throws Exception {
        // An empty AdDownloadInfoBean, unlike the null used in the other tests, lets the
        // notification path run with a bean.
        AdDownloadAppNotifyUtil.getInstance().downLoad(url("game.apk"), new AdDownloadInfoBean());

        Intent install = awaitInstallIntent();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // kept in the app's own files, where no other app can put a file, and lent to the installer
        assertEquals("content", install.getData().getScheme());
        // The mask isolates the one flag, so other flags on the Intent do not affect the check.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        assertArrayEquals(apk, Files.readAllBytes(stored(install).toPath()));

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // The progress notification is looked up by id 0.
        Notification notification = shadowOf(nm).getNotification(0);
        assertNotNull(notification.contentView);
        assertNotNull(notification.contentIntent);
    }

    @Test
    public void secondTapBeforeFirstProgressStartsNoSecondDownload() throws Exception {
        AdDownloadAppNotifyUtil.getInstance().downLoad(url("other.apk"), null);
        // Both taps come before any main-looper idle, so no progress update has been processed
        // when the second one arrives.
        AdDownloadAppNotifyUtil.getInstance().downLoad(url("other.apk"), null);

        awaitInstallIntent();
        // Exactly one request means the second tap was dropped rather than queued as a second
        // download.
        assertEquals(1, requests.get());
    }

    @Test
    public void tapAfterBrokenDownloadFetchesWholeFileInsteadOfInstallingPart() throws Exception {
        AdDownloadAppNotifyUtil.getInstance().downLoad(url("cut.apk"), null);
        // Waits up to about 10 s for the "下载失败" toast that ends the broken first transfer, so the
        // retry starts only after that failure.
        for (int i = 0; i < 500 && !"下载失败".equals(ShadowToast.getTextOfLatestToast()); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // This is the second request for cut.apk, so the server sends the whole file.
        AdDownloadAppNotifyUtil.getInstance().downLoad(url("cut.apk"), null);

        Intent install = awaitInstallIntent();
        // Matching all 200 KiB shows the half-written file from the first attempt was replaced.
        assertArrayEquals(apk, Files.readAllBytes(stored(install).toPath()));
    }

    private static File stored(Intent install) {
        // Rebuilds the storage path from the content URI's last segment, under
        // filesDir/downloadApk.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), "downloadApk/" + install.getData().getLastPathSegment());
    }
}
