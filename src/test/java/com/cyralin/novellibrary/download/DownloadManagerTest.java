/*
 * Checks DownloadManager against a local JDK HttpServer that answers every path with the same
 * bytes. Two downloads are queued: one carries the md5 of those bytes, the other the value "0000".
 * The subscriber must get one true and one false and then complete. The good file must hold the
 * served bytes, and the bad file must be gone. The test polls the main looper until onCompleted
 * has run, because the results reach the subscriber through it.
 */
package com.cyralin.novellibrary.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cyralin.novellibrary.download.bean.DownloadInfo;
import com.cyralin.novellibrary.utils.AppInfoUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import rx.Subscriber;

/**
 * The downloads DownloadManager collects are started: each file is written to its path, checked against its md5,
 * and the result reaches the subscriber.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {


    /**
     * Gives each test a fresh folder that is deleted afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void collectedDownloadsAreWrittenCheckedAndReported() throws Exception {
        final byte[] data = "chapter pack".getBytes("UTF-8");
        // Port 0 lets the system pick a free port, which is read back when building the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // The declared length equals the body's length, so the client reads exactly these
                // bytes.
                exchange.sendResponseHeaders(200, data.length);
                OutputStream out = exchange.getResponseBody();
                out.write(data);
                out.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        File good = new File(folder.getRoot(), "good.zip");
        File bad = new File(folder.getRoot(), "bad.zip");
        File source = folder.newFile("source");
        Files.write(source.toPath(), data);
        // The md5 comes from the app's own helper over the same bytes, so its format matches what
        // the download is checked against.
        String md5 = AppInfoUtils.getFileMD5(source);

        final List<Boolean> results = new ArrayList<>();
        final boolean[] completed = new boolean[1];
        new DownloadManager(RuntimeEnvironment.getApplication(), Arrays.asList(
                new DownloadInfo(base + "good.zip", good.getPath(), md5),
                new DownloadInfo(base + "bad.zip", bad.getPath(), "0000")),
                new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        completed[0] = true;
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failure here fails the test, so the bad checksum must arrive as
                        // onNext(false) and not as an error.
                        throw new AssertionError(e);
                    }

                    @Override
                    public void onNext(Boolean ok) {
                        results.add(ok);
                    }
                }).startDownload();

        // Gives up after 500 rounds, about 10 s of sleeping, and the asserts then report what
        // arrived.
        for (int i = 0; i < 500 && !completed[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(2, results.size());
        // contains is used because the two downloads may report in either order.
        assertTrue(results.contains(true));
        assertTrue(results.contains(false));
        assertArrayEquals(data, Files.readAllBytes(good.toPath()));
        // A file that fails its md5 check does not remain at its path.
        assertFalse(bad.exists());
    }
}
