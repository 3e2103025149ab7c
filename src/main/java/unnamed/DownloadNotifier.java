/*
 * Pairs a DownloadTask, with this object as its listener, with one notification identified by
 * notificationId. Events from the download thread become messages on the handler, so
 * DownloadHandler and the callback run on the creating thread. finish cancels the notification and
 * stops any pending refresh. Each call to start launches another download thread.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.sd.wifilocating.R;

/**
 * Downloads one file under a notification of its own with a progress bar. DownloadHandler gets 1
 * at the start, 3 when done and 4 with "errorNo" (the HTTP status, 0 when none came) on failure;
 * ProgressRunnable refreshes the bar meanwhile. Make it on the main thread.
 */
public class DownloadNotifier implements DownloadEventListener {

    public interface Callback {
        void onSuccess();

        void onFailure(int errorNo);
    }

    final Context context;
    final int notificationId;
    final Notification notification;
    final DownloadTask downloader;
    final Callback callback;
    /**
     * Handler's no-argument constructor binds it to the looper of the thread that builds this
     * object, which is why that must be the main thread.
     */
    final Handler handler = new DownloadHandler(this);
    final Runnable progressRunnable = new ProgressRunnable(this);

    public DownloadNotifier(Context context, int notificationId, DownloadInfo info, Callback callback) {
        this.context = context;
        this.notificationId = notificationId;
        this.callback = callback;
        downloader = new DownloadTask(info, this);
        notification = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.ic_download_small)
                .setTicker(info.getName())
                .setContent(new RemoteViews(context.getPackageName(), R.layout.notification_download))
                .build();
    }

    public void start() {
        // Queued before the thread starts, so message 1 is handled before the 3 or 4 that the
        // download sends.
        handler.sendEmptyMessage(1);
        downloader.start();
    }

    /**
     * Stops the refresh and takes the notification away.
     */
    void finish() {
        handler.removeCallbacks(progressRunnable);
        // Clears the queued refresh and any pending message 2 before cancelling, so nothing
        // redraws the removed notification.
        handler.removeMessages(2);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notificationId);
    }

    @Override
    public void onProgress(DownloadInfo info, int progress) {
        // ProgressRunnable reads the progress from the downloader.
    }

    @Override
    public void onFinished(DownloadInfo info, String filePath) {
        handler.sendEmptyMessage(3);
    }

    @Override
    public void onError(DownloadInfo info, String err) {
        Message msg = handler.obtainMessage(4);
        // This can also be 200 when the failure came later, while reading, renaming or after
        // stop().
        msg.getData().putInt("errorNo", downloader.responseCode);
        msg.sendToTarget();
    }
}
