/*
 * Runs once a package has turned out to be installed: it clears the package's stopped mark in the
 * manager first, then tells the manager's listeners about that package.
 */
package unnamed;

/**
 * A stopped package that turned out installed is no longer stopped, and the listeners hear of it.
 */
class PackageCheckCallback implements Runnable {
    final AppDownloadManager manager;
    final PackageEvent event;

    PackageCheckCallback(AppDownloadManager manager, PackageEvent event) {
        this.manager = manager;
        this.event = event;
    }

    @Override
    public void run() {
        manager.clearStopped(event.packageName);
        manager.notifyListeners(event.packageName);
    }
}
