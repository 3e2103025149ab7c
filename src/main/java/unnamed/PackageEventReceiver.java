/*
 * Turns each package broadcast into a PackageEvent for the singleton download manager.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hands package added and removed broadcasts to the download manager.
 */
public class PackageEventReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:com.example.a, and its scheme-specific part is the
        // bare package name.
        AppDownloadManager.getInstance().dispatchStatus(new PackageEvent(intent.getData().getSchemeSpecificPart()));
    }
}
