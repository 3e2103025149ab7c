/*
 * Drives one DownloadNotifier's notification and callbacks through four message codes. Code 1
 * shows the notification at the current progress with a start toast and schedules code 2 after 500
 * ms. Code 2 posts ProgressRunnable, which updates the notification and re-sends 2 after 500 ms,
 * forming a repeating loop. Code 3 finishes and reports success. Code 4 breaks the loop and
 * reports failure.
 */
package unnamed;

import android.app.Notification;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.sd.wifilocating.R;

class DownloadHandler extends Handler {
    final DownloadNotifier owner;
    
    DownloadHandler(DownloadNotifier owner) {
        super();
        this.owner=owner;
    }
    
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                //通知栏
                int progress = owner.downloader.getProgress();
                owner.notification.contentView.setProgressBar(R.id.notify_progress,
                        100,
                        progress, false);
                owner.notification.contentView.setCharSequence(R.id.notify_percent,
                        "setText", progress + "%");
                NotifyUtil.showNotification(owner.context, owner.notificationId, owner.notification);
                NotifyUtil.showToast(owner.context, "开始下载");
                owner.handler.sendEmptyMessageDelayed(2,500);
                break;

            // Each pass also records the current time under last_downloading_timestamp, so the
            // stored value tracks the latest tick of the loop.
            case 2:
                //通知栏
                owner.handler.post(owner.progressRunnable);
                //更新最后下载时间
                PreferenceHelper.putLong(owner.context, "last_downloading_timestamp", System.currentTimeMillis());
                break;

            case 3:
                //关闭下载动画
                owner.finish();
                //toast提示
                NotifyUtil.showToast(owner.context, "下载完成");
                //回调
                if(owner.callback!=null){
                    owner.callback.onSuccess();
                }
                break;

            // Removing both the runnable and any pending code 2 is needed to stop the loop.
            // Otherwise either one would re-post the other and overwrite the failure text.
            case 4:
                //清理下载动画
                owner.handler.removeCallbacks(owner.progressRunnable);
                owner.handler.removeMessages(2);
                //通知栏
                owner.notification.contentView.setCharSequence(R.id.notify_percent,
                        "setText", "下载失败");
                // Assigning, rather than OR-ing, sets FLAG_AUTO_CANCEL alone, so a tap on the
                // failure notification removes it.
                owner.notification.flags = Notification.FLAG_AUTO_CANCEL;
                NotifyUtil.showNotification(owner.context, owner.notificationId, owner.notification);
                //callback
                Bundle data = msg.getData();
                // Bundle.getInt returns 0 when the message has no errorNo entry.
                int errorNo = data.getInt("errorNo");
                if(owner.callback!=null){
                    owner.callback.onFailure(errorNo);
                }
                break;
        }
    }
}
