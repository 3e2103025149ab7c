/*
 * run streams the URL's body in 8 KB chunks into a partial file and renames it into place once
 * complete. Every failure passes through one catch that deletes the partial file and reports the
 * message. stop only sets a flag that the read loop checks, so the abort happens at the next
 * chunk.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one file over HTTP on its own thread into its path + ".lm", renamed to the path when
 * complete. Progress, the finish and errors ("aborted" once stopped) go to its listener from that
 * thread.
 */
public class DownloadTask implements Runnable {
    public final DownloadInfo fileInfo;
    /**
     * Volatile because the download thread writes it while other threads read it.
     */
    volatile int progress;
    volatile int responseCode; // 0 until a response came
    private final DownloadEventListener events;
    private volatile boolean stopped;

    public DownloadTask(DownloadInfo fileInfo, DownloadEventListener events) {
        this.fileInfo = fileInfo;
        this.events = events;
    }

    public int getProgress() {
        return progress;
    }

    public String getFilePath() {
        return fileInfo.getPath();
    }

    /**
     * A task downloads its own file, so it is its own linked task.
     */
    public DownloadTask getLinkedTask() {
        return this;
    }

    public void start() {
        new Thread(this, "download " + fileInfo.getKey()).start();
    }

    public void stop() {
        stopped = true;
    }

    @Override
    public void run() {
        File part = new File(getFilePath() + ".lm");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(fileInfo.getUrl()).openConnection();
            // Stored before the check, so a listener reading responseCode on error sees the
            // failing status, e.g. 404.
            responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + responseCode);
            }
            long length = connection.getContentLengthLong();
            // Without a Content-Length the length is -1, so size keeps its value, no progress
            // events are sent, and progress jumps to 100 only at the end.
            if (length > 0) {
                fileInfo.size = length;
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                byte[] buffer = new byte[8192];
                long done = 0;
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (stopped) {
                        throw new IOException("aborted");
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    // E.g. with a length of 200000, the first 8192 bytes give 819200 / 200000 = 4,
                    // so 4 is reported. Later chunks within the same percent report nothing.
                    if (length > 0 && done * 100 / length != progress) {
                        progress = (int) (done * 100 / length);
                        events.onProgress(fileInfo, progress);
                    }
                }
            }
            if (!part.renameTo(new File(getFilePath()))) {
                throw new IOException("cannot rename " + part);
            }
            progress = 100;
            events.onFinished(fileInfo, getFilePath());
        } catch (IOException e) {
            // Removes the partial file of a failed or stopped download. String.valueOf turns a
            // null message into "null".
            part.delete();
            events.onError(fileInfo, String.valueOf(e.getMessage()));
        }
    }
}
