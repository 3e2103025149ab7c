/*
 * Reaches the activity through the listener's fragment at run time; a detached fragment gives
 * null, and then nothing happens.
 */
package unnamed;

import android.app.Activity;

/**
 * Finishes the activity of the menu's fragment.
 */
class ExitCallback implements Runnable {
    final ConnectMenuClickListener listener;

    ExitCallback(ConnectMenuClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        Activity activity = listener.fragment.getActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
