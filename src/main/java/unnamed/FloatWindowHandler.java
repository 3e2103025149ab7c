/*
 * Handler's no-argument constructor makes it run on the looper of the thread that builds it; other
 * message codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Message 400 collapses the floater at its edge.
 */
class FloatWindowHandler extends Handler {
    final FloatWindow floatWindow;

    FloatWindowHandler(FloatWindow floatWindow) {
        super();
        this.floatWindow = floatWindow;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 400) {
            floatWindow.collapseFloater();
        }
    }
}
