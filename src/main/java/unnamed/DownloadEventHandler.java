/*
 * Re-posts each event from the download thread onto manager.updater, so AppDownloadManager's
 * matching method runs on that handler's thread with the same arguments, in the order received.
 */
package unnamed;

/**
 * Hands download events to the manager on its main-thread ProgressUpdater.
 */
class DownloadEventHandler implements DownloadEventListener {
    final AppDownloadManager manager;

    DownloadEventHandler(AppDownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public void onProgress(DownloadInfo info, int progress) {
        manager.updater.post(() -> manager.onProgress(info, progress));
    }

    @Override
    public void onFinished(DownloadInfo info, String filePath) {
        manager.updater.post(() -> manager.onFinished(info, filePath));
    }

    @Override
    public void onError(DownloadInfo info, String err) {
        manager.updater.post(() -> manager.onError(info, err));
    }
}
