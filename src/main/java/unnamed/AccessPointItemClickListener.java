/*
 * Handles a tap in an access point's action menu. It reads the tapped ActionItem back from the
 * dialog's adapter and runs the matching action, either through the dialog's static accessors or
 * through the WifiController singleton. It then closes the dialog.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.sd.wifilocating.R;
import com.sd.wifilocating.activity.AccessPointDetail;
import com.sd.wifilocating.fragment.AccessPointDialog;

public class AccessPointItemClickListener implements AdapterView.OnItemClickListener {

    final AccessPointDialog dialog;

    public AccessPointItemClickListener(AccessPointDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Switches on the item's id, not its position, so it matches whatever order the adapter
        // built. action_connect and action_connect_password both select the access point.
        switch ((int) ((ActionItem)AccessPointDialog.getAdapter(dialog).getItem(position)).id) {
            case R.id.action_detail:
                AccessPointDetail.start(AccessPointDialog.getHostActivity(dialog), AccessPointDialog.getAccessPoint(dialog));
                break;
            case R.id.action_disconnect:
                WifiController.getInstance().disconnect();
                break;
            case R.id.action_connect:
                AccessPointDialog.getHostActivity(dialog).onAccessPointSelected(AccessPointDialog.getAccessPoint(dialog));
                break;
            case R.id.action_connect_other:
                AccessPointDialog.connectOther(dialog);
                break;
            case R.id.action_share:
                AccessPointDialog.share(dialog);
                break;
            case R.id.action_connect_password:
                AccessPointDialog.getHostActivity(dialog).onAccessPointSelected(AccessPointDialog.getAccessPoint(dialog));
                break;
        }
        // This runs after the switch, so every tap closes the dialog, including an id that no case
        // matches. Allowing state loss lets the dialog close even after the host has saved its
        // instance state.
        dialog.dismissAllowingStateLoss();
    }
}
