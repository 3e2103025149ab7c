/*
 * Checks the floating window shown once MainActivity is paused and stopped: its label counts the
 * scanned networks, a drag moves it, its position survives hide and show, and a tap without
 * movement starts the nearby-networks action. touch sends a down, move and up sequence to the
 * floating view.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.wifi.WifiManager;
import android.view.MotionEvent;

import com.sd.wifilocating.AppTest;
import com.sd.wifilocating.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {

    @Test
    public void backgroundAppShowsTheNearbyCountInADraggableFloater() {
        // Resets the singleton so that the window is built from this test's scan results.
        ReflectionHelpers.setStaticField(FloatWindow.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(Arrays.asList(
                AppTest.scanResult("A", "[ESS]"), AppTest.scanResult("B", "[ESS]"), AppTest.scanResult("C", "[ESS]")));
        // The activity goes through setup, pause and stop before the window is fetched.
        Robolectric.buildActivity(MainActivity.class).setup().pause().stop();
        FloatWindow window = FloatWindow.getInstance(app);
        assertEquals("3", window.label.getText().toString());

        // Dragging from (10,60) to (100,200) leaves x at 0 and y at 200.
        touch(window, 10, 60, 100, 200);
        assertEquals(0, window.layoutParams.x);
        window.hide();
        window.show();
        // Hiding and showing the window keeps the dragged position.
        assertEquals(0, window.layoutParams.x);
        assertEquals(200, window.layoutParams.y);

        // Down and up at the same point count as a tap.
        touch(window, 0, 200, 0, 200);
        assertEquals("com.sd.wifilocating.ACTION_SHOW_NEARBY", shadowOf(app).getNextStartedActivity().getAction());
    }

    static void touch(FloatWindow window, float fromX, float fromY, float toX, float toY) {
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            boolean down = action == MotionEvent.ACTION_DOWN;
            // Arguments are downTime, eventTime, action, x, y and metaState; the down event uses
            // the start point, and the move and up events use the end point.
            window.floatView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, down ? fromX : toX, down ? fromY : toY, 0));
        }
    }
}
