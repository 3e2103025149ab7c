/*
 * Carries one broadcast's package name from the receiver to the download manager.
 */
package unnamed;

public class PackageEvent {
    public final String packageName;

    public PackageEvent(String packageName) {
        this.packageName = packageName;
    }
}
