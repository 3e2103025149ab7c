package unnamed;

import android.view.View;
import android.widget.AdapterView;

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
        // built. 2131296262 and 2131296270 both select the access point.
        switch ((int) ((ActionItem)AccessPointDialog.getAdapter(dialog).getItem(position)).id) {
            case 2131296258:
                AccessPointDetail.start(AccessPointDialog.getHostActivity(dialog), AccessPointDialog.getAccessPoint(dialog));
                break;
            case 2131296260:
                WifiController.getInstance().disconnect();
                break;
            case 2131296262:
                AccessPointDialog.getHostActivity(dialog).onAccessPointSelected(AccessPointDialog.getAccessPoint(dialog));
                break;
            case 2131296267:
                AccessPointDialog.connectOther(dialog);
                break;
            case 2131296268:
                AccessPointDialog.share(dialog);
                break;
            case 2131296270:
                AccessPointDialog.getHostActivity(dialog).onAccessPointSelected(AccessPointDialog.getAccessPoint(dialog));
                break;
        }
        // Runs after any item, including ids not matched. Allowing state loss avoids an
        // IllegalStateException when this runs after the activity has saved its state.
        dialog.dismissAllowingStateLoss();
    }
}
