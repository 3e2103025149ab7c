/*
 * Reaches the floating window through the static application context, so callers need no context
 * of their own.
 */
package unnamed;

import com.sd.wifilocating.Application;

/**
 * Leaves the app: the floating window goes first, then the callback ends the screen.
 */
public class AppExitHelper {

    public static void exit(Runnable callback) {
        FloatWindow.getInstance(Application.getContext()).hide();
        callback.run();
    }
}
