/*
 * Fixes the download's key, URL, target path, name and MIME type at construction. Public flags and
 * the size stay open for callers and the download itself to change afterwards.
 */
package unnamed;

/**
 * What to download and what to do with it. For an app, the key is its package name.
 */
public class DownloadInfo {
    private final String key;
    private final String url;
    private final String path;
    private final String name;
    private final String mimeType;
    // 0 while unknown; the download fills it in from the response.
    public long size;
    public boolean autoOpen;
    public boolean showToast;
    // The action of the activity that the notifications open.
    public String action;

    /**
     * The key also names the download thread. DownloadTask writes to the path plus ".lm" before
     * renaming the file to the path.
     */
    public DownloadInfo(String key, String url, String path, String name, String mimeType) {
        this.key = key;
        this.url = url;
        this.path = path;
        this.name = name;
        this.mimeType = mimeType;
    }

    public String getKey() {
        return key;
    }

    public String getUrl() {
        return url;
    }

    public String getPath() {
        return path;
    }

    public String getName() {
        return name;
    }

    public String getMimeType() {
        return mimeType;
    }
}
