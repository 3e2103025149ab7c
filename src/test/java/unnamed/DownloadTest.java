/*
 * Tests AppDownloadManager and DownloadNotifier against a local HTTP server. Each test gets a
 * fresh manager singleton, a listener and a callback that record what they hear as strings in a
 * shared set, and an await loop that polls while idling the main looper so that posted
 * notifications and callbacks run. The release future holds a slow download at its midpoint, and
 * stop completes it so no server thread stays blocked.
 */
package unnamed;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * Downloads from a server on 127.0.0.1: /file is 100000 bytes, and with a query it stops halfway
 * until released; other paths answer 404.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    final Application app = RuntimeEnvironment.getApplication();
    final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    /**
     * Concurrent, because the listener and callback may run on download threads while the test
     * thread reads.
     */
    final Set<String> heard = ConcurrentHashMap.newKeySet();
    /**
     * Once completed, it lets every later slow request pass straight through, so a test can
     * release only once.
     */
    final CompletableFuture<Void> release = new CompletableFuture<Void>();
    HttpServer server;

    final DownloadListener listener = new DownloadListener() {
        public void onPackageChanged(String packageName) { heard.add("changed " + packageName); }
        public void onProgress(DownloadInfo info) { heard.add("progress " + info.getKey()); }
        public void onFinished(DownloadInfo info) { heard.add("finished " + info.getKey()); }
        public void onError(DownloadInfo info) { heard.add("error " + info.getKey()); }
    };

    final DownloadNotifier.Callback callback = new DownloadNotifier.Callback() {
        public void onSuccess() { heard.add("success"); }
        public void onFailure(int errorNo) { heard.add("failure " + errorNo); }
    };

    @Before
    public void serve() throws Exception {
        ReflectionHelpers.setStaticField(AppDownloadManager.class, "instance", null);
        // Port 0 picks a free port; info() reads it back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/file", exchange -> {
            // A declared length of 100000 lets a client compute a percentage before the body ends.
            exchange.sendResponseHeaders(200, 100000);
            OutputStream out = exchange.getResponseBody();
            out.write(new byte[50000]);
            // Flushing gets the first half to the client before blocking, so the partial file
            // appears.
            out.flush();
            if (exchange.getRequestURI().getQuery() != null) {
                // Any query holds the exchange here until release completes.
                release.join();
            }
            out.write(new byte[50000]);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stop() {
        // Completed before stopping so that a handler still blocked in join can finish.
        release.complete(null);
        server.stop(0);
    }

    DownloadInfo info(String key, String path) {
        // The key is also the file name in the cache directory, and the path picks the server
        // context; any path other than /file answers 404.
        return new DownloadInfo(key, "http://127.0.0.1:" + server.getAddress().getPort() + path,
                new File(app.getCacheDir(), key).getPath(), key, "application/octet-stream");
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        // Polls up to 1000 rounds of 10 ms, about ten seconds; the final assert fails the test on
        // a timeout.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    String percentText(int id) {
        Notification notification = notifications.getNotification(id);
        // Inflates the notification's remote view to read one text view by its raw id.
        return ((TextView) notification.contentView.apply(app, null).findViewById(2131296455)).getText().toString();
    }

    @Test
    public void twoDownloadsEndInOneSuccessNotification() throws Exception {
        AppDownloadManager manager = AppDownloadManager.getInstance();
        manager.addListener(listener);
        manager.download(info("com.example.a", "/file"));
        manager.download(info("com.example.b", "/file"));
        // Waits until both downloads have reported finishing.
        await(() -> heard.contains("finished com.example.a") && heard.contains("finished com.example.b"));
        assertTrue(heard.contains("progress com.example.a") && heard.contains("progress com.example.b"));
        assertEquals(100000, new File(app.getCacheDir(), "com.example.a").length());
        // Two finished downloads leave a single notification.
        assertEquals(1, notifications.size());
        assertTrue(shadowOf(notifications.getAllNotifications().get(0)).getContentTitle().toString().startsWith("下载成功"));
    }

    @Test
    public void failedAndCancelledDownloadsAreDropped() throws Exception {
        AppDownloadManager manager = AppDownloadManager.getInstance();
        manager.addListener(listener);
        manager.download(info("com.example.missing", "/missing"));
        await(() -> heard.contains("error com.example.missing"));
        // A 404 reports an error, and the task is removed from the manager.
        assertNull(manager.getTask("com.example.missing"));

        DownloadInfo slow = info("com.example.slow", "/file?slow");
        // The partial file is the target path plus ".lm"; once it exists, the slow download has
        // started writing.
        File part = new File(slow.getPath() + ".lm");
        manager.download(slow);
        await(part::exists);
        manager.cancelTask("com.example.slow");
        // Cancelled while blocked, then released so the stalled request can end; the download
        // reports an error and leaves neither file behind.
        release.complete(null);
        await(() -> heard.contains("error com.example.slow"));
        assertFalse(part.exists() || new File(slow.getPath()).exists());

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.slow";
        shadowOf(app.getPackageManager()).installPackage(installed);
        // The package is installed in the shadow package manager first, so the install check run
        // for the receiver's event finds it.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.slow"))
                .setClass(app, PackageEventReceiver.class));
        await(() -> heard.contains("changed com.example.slow"));
        // The changed event comes from PackageCheckCallback, which clears the stopped mark before
        // notifying.
        assertFalse(manager.isStopped("com.example.slow"));
    }

    @Test
    public void notifierShowsItsPercentThenTheOutcome() throws Exception {
        // Id 7 is chosen by the test; the slow path holds the download at half so the percentage
        // can be read.
        new DownloadNotifier(app, 7, info("notified", "/file?slow"), callback).start();
        await(() -> notifications.getNotification(7) != null);
        assertTrue(percentText(7).endsWith("%"));
        release.complete(null);
        await(() -> heard.contains("success"));
        // On success the progress notification is removed.
        assertNull(notifications.getNotification(7));

        new DownloadNotifier(app, 7, info("notified", "/missing"), callback).start();
        await(() -> heard.contains("failure 404"));
        // The failed run under the same id leaves a notification with the failure text, and the
        // callback receives the HTTP status.
        assertEquals("下载失败", percentText(7));
    }
}
