/*
 * Four callbacks: a package name that changed, and a download's progress, finish or error, each
 * given only the DownloadInfo.
 */
package unnamed;

/**
 * Hears AppDownloadManager's downloads and package changes, on the main thread.
 */
public interface DownloadListener {

    void onPackageChanged(String packageName);

    void onProgress(DownloadInfo info);

    void onFinished(DownloadInfo info);

    void onError(DownloadInfo info);
}
