/*
 * Shows a small floating overlay with an icon and a label over other apps, and opens the app's
 * current screen from it. show inflates the view and places it at the position saved in
 * preferences. A position within 64 pixels of either edge docks it there in a collapsed form with
 * the label hidden. hide removes the view and drops it, so the next show builds it afresh.
 * updateContent stores the last icon and text so they can be reapplied after each show. The class
 * keeps one instance, and FloatTouchListener and FloatWindowHandler act on its package-visible
 * fields.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sd.wifilocating.MainActivity;
import com.sd.wifilocating.R;

import java.util.List;

public class FloatWindow {
    public static final String TAG = FloatWindow.class.getSimpleName();
    /**
     * Holds the context passed on the first call. Contexts passed to later calls to getInstance
     * are ignored.
     */
    private static FloatWindow instance;
    
    WindowManager.LayoutParams layoutParams;
    TextView label;
    ImageView icon;
    protected Context context;
    WindowManager windowManager;
    
    LinearLayout floatView;
    /**
     * Prevents adding the view twice. It is set only after addView succeeds and is cleared by
     * hide.
     */
    private boolean showing = false;
    /**
     * Counted, together with the 64-pixel margin, when deciding whether the window sits against
     * the right edge.
     */
    int viewWidth;
    int screenWidth;
    boolean labelVisible = false;
    /**
     * hide removes its pending messages with what 400.
     */
    Handler handler = new FloatWindowHandler(this);
    /**
     * Kept so that show can reapply the last content to a freshly inflated view. The value 0 means
     * nothing has been set yet.
     */
    private int iconRes = 0;
    private String text;
    
    private FloatWindow(Context c) {
        this.context = c;
        
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Read once here, so the docking thresholds use the width at creation time.
        screenWidth = windowManager.getDefaultDisplay().getWidth();
    }
    
    public static FloatWindow getInstance(Context c) {
        if(instance == null) {
            instance = new FloatWindow(c);
        }
        
        return instance;
    }
    
    /**
     * Inflation happens only when floatView is null. This is true on first use and after every
     * hide, and each inflation attaches a new touch listener.
     */
    public void show() {
        if(showing) {
            return;
        }
        
        if(floatView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            try {
                floatView = (LinearLayout)inflater.inflate(R.layout.float_window, null);
            } catch(Exception e) {
                LogUtil.w(TAG, "showFloatWindow error" + (e.getMessage() != null ? e.getMessage() : ""));
                return;
            }
            
            floatView.setOnTouchListener(new FloatTouchListener(this));
            
            icon = (ImageView)floatView.findViewById(R.id.nearby_icon);
            label = (TextView)floatView.findViewById(R.id.nearby_count);
        }
        
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE makes this a system overlay. The not-focusable and not-touch-modal flags let
        // keys and touches outside the view reach the windows below.
        layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        
        // The defaults of x = 0 and y = 60 apply until a position has been saved.
        layoutParams.x = PreferenceHelper.getInt(context, "pref_floater_x", 0);
        layoutParams.y = PreferenceHelper.getInt(context, "pref_floater_y", 60);
        
        // collapseFloater runs before x is adjusted, and it re-tests the same saved x, so it picks
        // the same edge background. Example: with screenWidth 1080 and viewWidth 200, any x ≥ 816
        // docks right, at 1080 minus the icon width.
        if(layoutParams.x <= 64) {
            collapseFloater();
            layoutParams.x = 0;
        } else if(layoutParams.x >= screenWidth - 64 - viewWidth) {
            collapseFloater();
            layoutParams.x = screenWidth - icon.getWidth();
        } else {
            expandFloater();
        }
        
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        
        try {
            windowManager.addView(floatView, layoutParams);
            // Called after addView so the new view shows the remembered content. It returns early
            // if no content has been set yet.
            updateContent(iconRes, text);
            showing = true;
        } catch(Throwable e) {
            LogUtil.w(TAG, "showFloatWindow error " + e);
            return;
        }
    }
    
    /**
     * Does nothing unless the view is currently shown. floatView is cleared whether or not
     * removeView throws.
     */
    public void hide() {
        if(floatView == null || windowManager == null || !showing) {
            return;
        }
        
        handler.removeMessages(400);
        
        try {
            if(floatView != null) {
                floatView.setVisibility(View.GONE);
            }
        } catch(Throwable e) {
        }
        
        try {
            windowManager.removeView(floatView);
        } catch(Throwable e) {
            floatView = null;
        }
        
        floatView = null;
        showing = false;
    }
    
    /**
     * Zero icon or null text is ignored entirely. Otherwise the values are stored even when no
     * view exists, and they appear on the next show.
     */
    public void updateContent(int iconRes, String text) {
        if(iconRes == 0 || text == null) {
            return;
        }
        
        this.iconRes = iconRes;
        this.text = text;
        
        if(icon != null && label != null) {
            icon.setImageResource(iconRes);
            if(text != null) {
                label.setText(text);
                label.invalidate();
            }
        } else {
            LogUtil.d(TAG, "updateFloatWindow: floater dose not exist");
        }
    }
    
    /**
     * Sets the expanded background and shows the label. labelVisible follows the label's state.
     */
    final void expandFloater() {
        if(floatView != null) {
            floatView.setBackgroundResource(R.drawable.float_bg_expanded);
            
            if(label != null) {
                label.setVisibility(View.VISIBLE);
                labelVisible = true;
            }
        }
    }
    
    /**
     * Changes nothing unless layoutParams.x lies within the same edge zones that show uses. A
     * window away from both edges keeps its label.
     */
    final void collapseFloater() {
        if(floatView == null) {
            return;
        }
        
        if(layoutParams.x <= 64) {
            floatView.setBackgroundResource(R.drawable.float_bg_left);
        } else if(layoutParams.x >= screenWidth - 64 - viewWidth) {
            floatView.setBackgroundResource(R.drawable.float_bg_right);
        } else {
            return;
        }
        
        if(label != null) {
            label.setVisibility(View.GONE);
            labelVisible = false;
        }
    }
    
    /**
     * Brings the app's current top activity forward with the nearby action. NEW_TASK is required
     * because the context here need not be an Activity, and SINGLE_TOP delivers the intent to an
     * activity already on top.
     */
    final void openNearbyActivity() {
        Intent intent = new Intent();
        intent.setComponent(findTopActivity());
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setAction("com.sd.wifilocating.ACTION_SHOW_NEARBY");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    
    /**
     * Returns the top activity of the first running task, in getRunningTasks order, that belongs
     * to this package. It falls back to MainActivity when none does.
     */
    private ComponentName findTopActivity() {
        ActivityManager am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfos = am.getRunningTasks(Integer.MAX_VALUE);
        ComponentName componentName = new ComponentName(context.getPackageName(), MainActivity.class.getName());
        
        for(int i = 0; i < runningTaskInfos.size(); ++i) {
            String curr = runningTaskInfos.get(i).topActivity.getPackageName();
            
            if(context.getPackageName().equals(curr)) {
                componentName = runningTaskInfos.get(i).topActivity;
                break;
            }
        }
        
        return componentName;
    }
}
