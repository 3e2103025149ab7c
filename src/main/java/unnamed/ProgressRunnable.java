/*
 * Runs one tick of a DownloadNotifier's progress loop. It redraws the notification's bar and
 * percent from the downloader's current progress and schedules message 2, which posts this
 * runnable again after 500 ms until DownloadHandler's failure case removes both.
 */
package unnamed;

import com.sd.wifilocating.R;

class ProgressRunnable implements Runnable {
    final DownloadNotifier owner;
    
    ProgressRunnable(DownloadNotifier owner) {
        this.owner=owner;
    }
    
    @Override
    public void run() {
        int progress = owner.downloader.getProgress();
        owner.notification.contentView.setProgressBar(R.id.notify_progress, 100,
                progress,false);
        owner.notification.contentView.setCharSequence(R.id.notify_percent,
                "setText", progress + "%");
        NotifyUtil.showNotification(owner.context,owner.notificationId, owner.notification);
        // Scheduling message 2, rather than re-posting directly, lets each tick also record the
        // last-downloading timestamp in DownloadHandler.
        owner.handler.sendEmptyMessageDelayed(2, 500);
    }
}
