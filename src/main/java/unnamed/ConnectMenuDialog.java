/*
 * Binds one shared ConnectMenuClickListener to the six rows of its layout and refreshes the
 * fragment when the dialog is dismissed.
 */
package unnamed;

import android.app.Dialog;

import com.sd.wifilocating.R;
import com.sd.wifilocating.fragment.ConnectFragment;

/**
 * The connect screen's menu; ConnectMenuClickListener handles its rows.
 */
public class ConnectMenuDialog extends Dialog {

    public ConnectMenuDialog(final ConnectFragment fragment) {
        super(fragment.getActivity());
        setTitle(R.string.menu);
        setContentView(R.layout.dialog_connect_menu);
        ConnectMenuClickListener listener = new ConnectMenuClickListener(fragment, this);
        // Each id must exist in dialog_connect_menu; otherwise findViewById returns null and the
        // call throws.
        for (int id : new int[] {R.id.rl_wifi_off, R.id.rl_wifi_setting, R.id.rl_add,
                R.id.rl_share_wifi, R.id.rl_about, R.id.rl_exit}) {
            findViewById(id).setOnClickListener(listener);
        }
        // The dismiss listener runs after the row's action, so the screen shows what it changed.
        setOnDismissListener(dialog -> fragment.refresh());
    }
}
