/*
 * Tracks app downloads by key and fans their progress, completion and error events out to one
 * optional listener and a list of observers. It also mirrors overall progress in a single status
 * bar notification. New DownloadTasks are given DownloadEventBus, and the constructor registers
 * internalListener on that bus. The tasks map is guarded by taskLock and the stoppedTasks set by
 * mapLock. A key cancelled through cancelTask stays marked stopped until download is called for it
 * again. Package events for a stopped key trigger a PackageInstallChecker check.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;
import android.widget.Toast;

import com.sd.wifilocating.Application;
import com.sd.wifilocating.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppDownloadManager {
    /**
     * Created lazily by getInstance with the application context. The check-then-create is not
     * synchronized.
     */
    private static AppDownloadManager instance;
    private Notification notification;
    Context context;
    ProgressUpdater updater;
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private DownloadListener listener;
    /**
     * Held for reads and writes of tasks and for the copies that getAllTasks, getUnfinishedTasks
     * and getActiveCount take of it.
     */
    private Object taskLock = new Object();
    private final Map<String, DownloadTask> tasks = Collections.synchronizedMap(new HashMap<String, DownloadTask>());
    private Object mapLock = new Object();
    /**
     * Used as a set: each cancelled key maps to itself. Only its keys are ever read.
     */
    private final Map<String, String> stoppedTasks = Collections.synchronizedMap(new HashMap<String, String>());
    final DownloadEventListener internalListener=new DownloadEventHandler(this);
    /**
     * Observers added through addListener. Each callback to them is wrapped so that a throwing
     * observer does not stop the rest.
     */
    private List<DownloadListener> listeners = new ArrayList<DownloadListener>();
    public AppDownloadManager(Context context) {
        super();
        this.updater = new ProgressUpdater(this);
        this.context = context;

        notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
        
        DownloadEventBus.register(internalListener);
    }
    
    public static AppDownloadManager getInstance() {
        if(instance == null) {
            instance = new AppDownloadManager(Application.getContext());
        }
        return instance;
    }

    public void clearStopped(String id) {
        synchronized (mapLock) {
            if (stoppedTasks.containsKey(id)) {
                stoppedTasks.remove(id);
            }
        }
    }

    public boolean isStopped(String id) {
        synchronized (mapLock) {
            return stoppedTasks.containsKey(id);
        }
    }

    /**
     * Ignores package names that PackageUtil rejects. Observers are told first. Only then is a
     * cancelled key checked for installation, with the event handed to PackageCheckCallback.
     */
    public void dispatchStatus(PackageEvent status) {
        if (PackageUtil.isValidPackage(status.packageName)) {
            for (DownloadListener observer : listeners) {
                try {
                    observer.onPackageChanged(status.packageName);
                } catch (Throwable t) {}
            }
            
            if (isStopped(status.packageName)) {
                PackageInstallChecker.check(status.packageName, new PackageCheckCallback(this,status));
            }
        }
    }

    public void notifyListeners(String id) {
        if (PackageUtil.isValidPackage(id)) {
            for (DownloadListener observer : listeners)
                try {
                    observer.onPackageChanged(id);
                } catch (Throwable t) {}
        }
    }

    /**
     * Starts downloading the file: its task is tracked under its key, which is no longer marked
     * stopped.
     */
    public DownloadTask download(DownloadInfo info) {
        // A task stored under a key already in the map replaces the earlier entry. Clearing the
        // stopped mark before start lets later package events for this key be treated as normal.
        DownloadTask task = new DownloadTask(info, DownloadEventBus.INSTANCE);
        synchronized (taskLock) {
            tasks.put(info.getKey(), task);
        }
        clearStopped(info.getKey());
        task.start();
        return task;
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public DownloadTask getTask(String id) {
        synchronized (taskLock) {
            return tasks.get(id);
        }
    }
    
    public ArrayList<DownloadTask> getAllTasks() {
        ArrayList<DownloadTask> tasks = new ArrayList<DownloadTask>();
        synchronized (taskLock) {
            for (Map.Entry<String, DownloadTask> entry : this.tasks.entrySet()) {
                tasks.add(entry.getValue());
            }
        }
        return tasks;
    }

    /**
     * Copies the values under the lock and filters outside it. A task counts as unfinished while
     * its progress is below 100.
     */
    public ArrayList<DownloadTask> getUnfinishedTasks() {
        DownloadTask[] snapshot;
        
        synchronized (taskLock) {
            snapshot = tasks.values().toArray(new DownloadTask[tasks.size()]);
        }
        
        ArrayList<DownloadTask> unfinished = new ArrayList<DownloadTask>();
        for (DownloadTask task : snapshot) {
            if (task.getProgress() < 100) {
                unfinished.add(task);
            }
        }
        return unfinished;
    }

    public void cancelTask(String id) {
        // An unknown id does nothing. The key is marked stopped before the task and its linked
        // task are stopped.
        DownloadTask task = getTask(id);
        if (task != null) {
            synchronized (mapLock) {
                stoppedTasks.put(id, id);
            }
            // Only unfinished tasks lose their partial file, which is the linked task's path plus
            // ".lm", when it has one.
            if (task.getProgress() < 100 && task.getLinkedTask() != null) {
                String path = task.getLinkedTask().getFilePath() + ".lm";
                LogUtil.d("AppDownloadManager", "path = " + path);
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }
            }
            releaseTask(task);
            if (task.getLinkedTask() != null) {
                releaseTask(task.getLinkedTask());
            }
        }
    }
    
    private void releaseTask(DownloadTask task) {
        if (task != null) {
            task.stop();
        }
    }

    /**
     * Counts tracked tasks whose progress is below 100, including ones that have not reported
     * progress yet. Both showProgressNotification and showCompleteNotification rely on this count.
     */
    public int getActiveCount() {
        synchronized (taskLock) {
            DownloadTask[] snapshot;
            
            int count = 0;
            snapshot = this.tasks.values().toArray(new DownloadTask[this.tasks.size()]);
            
            for (DownloadTask task : snapshot) {
                if ((task != null) && (task.getProgress() < 100)) {
                    count++;
                }
            }
            return count;
        }
    }

    /**
     * The stored progress is updated before the notification is rebuilt, so the aggregate shown in
     * the notification already includes this report. The single listener is called before the
     * observers.
     */
    public void onProgress(DownloadInfo info, int progress) {
        synchronized (taskLock) {
            if (tasks.containsKey(info.getKey())) {
                tasks.get(info.getKey()).progress = progress;
            }
        }

        showProgressNotification(info);
        if (listener != null) {
            listener.onProgress(info);
        }

        for (DownloadListener observer : listeners) {
            try {
                observer.onProgress(info);
            } catch (Throwable t) {}
        }
    }

    /**
     * Marking 100 and the auto-open and toast steps happen only when the file exists. The
     * completion notification and all callbacks run either way.
     */
    public void onFinished(DownloadInfo info, String filePath) {
        File file = new File(filePath);
        if (file.exists()) {
            synchronized (taskLock) {
                if (tasks.get(info.getKey()) != null) {
                    tasks.get(info.getKey()).progress = 100;
                }
            }
            LogUtil.d("AppDownloadManager", "onFinished auto_open = " + info.autoOpen + " local_path = " + filePath);
            if (info.autoOpen) {
                try {
                    PackageUtil.openFile(context, info.getPath(), info.getMimeType());
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "没有找到相关的应用打开此文件", Toast.LENGTH_SHORT).show();
                }
            }

            if (info.showToast) Toast.makeText(context, info.getName() + "下载完成", Toast.LENGTH_SHORT).show();
        }
        showCompleteNotification(info);
        
        if (listener != null) {
            listener.onFinished(info);
        }
        for (DownloadListener observer : listeners) {
            try {
                observer.onFinished(info);
            } catch (Throwable t) {}
        }
    }

    /**
     * Deletes whatever is at the info's path and drops the task from tracking. The failure toast
     * appears only for a tracked task with showToast set whose error text is not "aborted".
     */
    public void onError(DownloadInfo info, String err) {
        File file = new File(info.getPath());
        if (file.exists()) {
            file.delete();
        }
        LogUtil.e("AppDownloadManager", "onError ------------");
        synchronized (taskLock){
            if (tasks.containsKey(info.getKey())) {
                tasks.remove(info.getKey());
                if ((info.showToast) && (!err.equals("aborted"))) {
                    Toast.makeText(context, err + ", 下载失败:" + info.getName(), Toast.LENGTH_SHORT).show();
                }
            }
        }
        // Both notifications share the "app".hashCode() id, so this removes whichever one is
        // showing.
        notificationManager.cancel("app".hashCode());
        
        if (listener != null) {
            listener.onError(info);
        }
        
        for (DownloadListener observer : listeners){
            try {
                observer.onError(info);
            } catch (Throwable t) {}
        }
    }

    /**
     * Percent is size-weighted across all tracked tasks. Example: sizes 200 and 800 at 50% and 25%
     * give 100 + 200 = 300 of 1000, which is 30%. If a task has size 0, the loop stops and uses
     * that task's progress over count × 100. For two tasks with the second at 40%, that gives 40 /
     * 200 = 20%. With no tasks, 0/0 is NaN in float, and casting NaN to int yields 0.
     */
    private void showProgressNotification(DownloadInfo info) {
        ArrayList<DownloadTask> loadingTasks = getAllTasks();
        
        long totalDownload = 0L;
        long totalSize = 0L;
        
        for (int i = 0; i < loadingTasks.size(); i++) {
            if (loadingTasks.get(i).fileInfo.size == 0L) {
                totalSize = loadingTasks.size() * 100;
                totalDownload = loadingTasks.get(i).progress;
                break;
            }
            
            totalSize += loadingTasks.get(i).fileInfo.size;
            totalDownload += loadingTasks.get(i).fileInfo.size * loadingTasks.get(i).progress / 100L;
        }
        
        int percent = (int) (totalDownload * 100.0F / totalSize);
        
        int downloadCount = getActiveCount();
        LogUtil.d("AppDownloadManager", "sendProgressNotify downloadCount = " + downloadCount);
        
        String title;
        // Counts only tasks below 100%. This lets the title switch back to a single name once the
        // others finish.
        if (downloadCount > 1) {
            title="正在下载 " + downloadCount + "个应用";
        } else {
            title="正在下载 " + info.getName();
        }

        Intent intent;
        // An empty action is used while the app is in the foreground, and the info's action
        // otherwise. Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent for
        // matching intents.
        if (Application.isAppForeground(context)) {
            intent = new Intent("");
        } else {
            intent = new Intent(info.action);
        }
        intent.putExtra("index", 0);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The builder is created once and reused, so its content intent stays the one from the
        // first progress notification.
        if(notificationBuilder == null) {
            notificationBuilder = new NotificationCompat.Builder(context)
                    .setOngoing(false)
                    .setAutoCancel(false)
                    .setTicker("正在下载...")
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_download_large))
                    .setContentIntent(pendingIntent);
        }

        notificationBuilder.setProgress(100, percent, false);
        notificationBuilder.setContentText(percent + "%");
        notificationBuilder.setContentTitle(title);
        
        notification = notificationBuilder.build();
        notification.defaults = Notification.DEFAULT_LIGHTS;

        notificationManager.notify("app".hashCode(), notification);
    }

    /**
     * Posts the success notification only once no task is below 100%. It replaces the progress
     * notification under the same id. It then empties tasks, so later counts and aggregates start
     * from nothing.
     */
    private void showCompleteNotification(DownloadInfo info) {
        if (getActiveCount() == 0) {
            Intent intent = new Intent(info.action);
            intent.putExtra("index",0);
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification notification = new NotificationCompat.Builder(context)
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setTicker("下载成功")
                    .setSmallIcon(R.drawable.ic_download_small)
                    .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_download_large))
                    .setContentTitle("下载成功 " + info.getName())
                    .setContentText("点击查看")
                    .setContentIntent(pendingIntent)
                    .build();
            
            notification.defaults = Notification.DEFAULT_LIGHTS;
            notificationManager.notify("app".hashCode(), notification);
            tasks.clear();
        }
    }

    /**
     * One listener slot, separate from the observers list. A new call replaces the previous
     * listener, and clearListener empties the slot.
     */
    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        listener = null;
    }
}
