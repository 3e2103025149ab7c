/*
 * Small package helpers: a name check by regular expression, and a view intent for a local file.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

public class PackageUtil {

    /**
     * A package name: two or more dotted parts, each a letter or '_' followed by letters, digits
     * or '_'.
     */
    public static boolean isValidPackage(String name) {
        // Null fails; "com.example.a" passes, while "example" (only one part) and "com.1x" (a part
        // that starts with a digit) fail.
        return name != null && name.matches("[A-Za-z_]\\w*(\\.[A-Za-z_]\\w*)+");
    }

    /**
     * Opens the file with an app that views its mime type; throws ActivityNotFoundException when
     * none does.
     */
    public static void openFile(Context context, String path, String mimeType) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);
        // NEW_TASK lets the activity start from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
