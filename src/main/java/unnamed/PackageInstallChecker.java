/*
 * Asks the package manager for the package's info, and runs the callback only when that lookup
 * succeeds.
 */
package unnamed;

import android.content.pm.PackageManager;

import com.sd.wifilocating.Application;

/**
 * Runs the callback when the package is installed.
 */
class PackageInstallChecker {

    static void check(String packageName, Runnable installed) {
        try {
            Application.getContext().getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        installed.run();
    }
}
