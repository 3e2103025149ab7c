/*
 * Works on FloatWindow's shared layout params and window manager. A touch records where it
 * started, movement past the system touch slop turns it into a drag, and release ends as a tap or
 * a snap. The pending collapse is cancelled at each touch, so the floater stays expanded while it
 * is handled.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * Drags the floater with the finger and, on release, snaps it to the nearer edge, saves where it
 * is and collapses it a little later (message 400). A touch that never moved is a tap: it opens
 * the nearby list.
 */
class FloatTouchListener implements View.OnTouchListener {
    final FloatWindow floatWindow;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    FloatTouchListener(FloatWindow floatWindow) {
        this.floatWindow = floatWindow;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        WindowManager.LayoutParams params = floatWindow.layoutParams;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                floatWindow.handler.removeMessages(400);
                break;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Below the slop on both axes the finger counts as still, so small jitter during a
                // tap does not move the window.
                int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                if (!dragging && Math.abs(dx) < slop && Math.abs(dy) < slop) {
                    break;
                }
                dragging = true;
                floatWindow.expandFloater();
                params.x = startX + dx;
                params.y = startY + dy;
                floatWindow.windowManager.updateViewLayout(view, params);
                break;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    floatWindow.openNearbyActivity();
                    break;
                }
                floatWindow.viewWidth = view.getMeasuredWidth();
                // The window's centre is compared with the screen's. With screenWidth 1080 and
                // viewWidth 200, x 300 gives a centre of 400 < 540, so it snaps to 0; x 500 gives
                // 600, so it snaps to 880.
                params.x = params.x + floatWindow.viewWidth / 2 < floatWindow.screenWidth / 2
                        ? 0 : floatWindow.screenWidth - floatWindow.viewWidth;
                floatWindow.windowManager.updateViewLayout(view, params);
                PreferenceHelper.putInt(floatWindow.context, "pref_floater_x", params.x);
                PreferenceHelper.putInt(floatWindow.context, "pref_floater_y", params.y);
                floatWindow.handler.sendEmptyMessageDelayed(400, 2000);
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }
}
