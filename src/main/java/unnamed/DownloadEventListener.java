/*
 * DownloadTask sends progress as a whole percent, the finished file's path, or an error message.
 */
package unnamed;

/**
 * Hears a download's events on its downloading thread.
 */
public interface DownloadEventListener {

    void onProgress(DownloadInfo info, int progress);

    void onFinished(DownloadInfo info, String filePath);

    void onError(DownloadInfo info, String err);
}
