/*
 * Stores the application object in a static field when the framework creates it, so static helpers
 * elsewhere can reach a context. It also checks the running processes to tell whether this package
 * is in the foreground.
 */
package com.sd.wifilocating;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

/**
 * Keeps the application context for the code that has none of its own.
 */
public class Application extends android.app.Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until this runs, getContext returns null.
        context = this;
    }

    public static Context getContext() {
        return context;
    }

    /**
     * True when this package's process is the one in the foreground.
     */
    public static boolean isAppForeground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only the first process named after the package is judged. No match, or a null
                // list, gives false.
                if (context.getPackageName().equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }
}
