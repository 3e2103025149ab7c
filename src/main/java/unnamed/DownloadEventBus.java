/*
 * Relays each event on the calling thread, in registration order, to a static listener list shared
 * by every instance.
 */
package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Where app downloads send their events: each goes to every registered listener.
 */
public class DownloadEventBus implements DownloadEventListener {
    static final DownloadEventBus INSTANCE = new DownloadEventBus();
    /**
     * Copy-on-write, so a listener can be registered from another thread while a download thread
     * is iterating. Each loop walks a snapshot and misses a listener added mid-event.
     */
    private static final List<DownloadEventListener> listeners = new CopyOnWriteArrayList<DownloadEventListener>();

    public static void register(DownloadEventListener listener) {
        listeners.add(listener);
    }

    @Override
    public void onProgress(DownloadInfo info, int progress) {
        for (DownloadEventListener listener : listeners) {
            listener.onProgress(info, progress);
        }
    }

    @Override
    public void onFinished(DownloadInfo info, String filePath) {
        for (DownloadEventListener listener : listeners) {
            listener.onFinished(info, filePath);
        }
    }

    @Override
    public void onError(DownloadInfo info, String err) {
        for (DownloadEventListener listener : listeners) {
            listener.onError(info, err);
        }
    }
}
