/*
 * A Handler bound to the main looper, so any work posted to it runs on the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

/**
 * The manager's handler on the main thread, where its toasts and notifications run.
 */
class ProgressUpdater extends Handler {

    ProgressUpdater(AppDownloadManager manager) {
        super(Looper.getMainLooper());
    }
}
