/*
 * Routes clicks from the connect screen's menu dialog to their actions. It always closes the
 * dialog first, then switches on the clicked view's id to turn Wi-Fi off, open settings, add a
 * network, share, show the about screen or exit. Fragment state is reached through
 * ConnectFragment's static accessors.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.sd.wifilocating.R;
import com.sd.wifilocating.activity.AboutActivity;
import com.sd.wifilocating.activity.WiFiSettingActivity;
import com.sd.wifilocating.fragment.AddAccessPointDialog;
import com.sd.wifilocating.fragment.ConnectFragment;

public class ConnectMenuClickListener implements View.OnClickListener {

    final ConnectFragment fragment;
    private final ConnectMenuDialog dialog;

    public ConnectMenuClickListener(ConnectFragment fragment,ConnectMenuDialog dialog) {
        this.fragment=fragment;
        this.dialog=dialog;
    }
    
    @Override
    public void onClick(View v) {
        // Dismissing before the switch means any click closes the menu, even one on a view id with
        // no case.
        dialog.dismiss();
        switch (v.getId()) {
            case R.id.rl_wifi_off:
                // The controller is asked to turn Wi-Fi off only when it reports Wi-Fi as enabled.
                if (ConnectFragment.getWifiController(fragment).isWifiEnabled()) {
                    ConnectFragment.getWifiController(fragment).turnOff();
                }
                break;
            case R.id.rl_wifi_setting:
                fragment.startActivity(new Intent(fragment
                        .getActivity(), WiFiSettingActivity.class));
                break;
                
            case R.id.rl_add:
                // getActivity is null when the fragment is not attached. The add dialog needs the
                // activity's support fragment manager, so it is skipped in that case.
                if (fragment.getActivity() != null) {
                    AddAccessPointDialog.newInstance().show(fragment.getActivity().getSupportFragmentManager());
                }
                break;
            case R.id.rl_share_wifi:
                new WifiShareDialog(ConnectFragment.getHostContext(fragment)).show();
                break;
            case R.id.rl_about:
                AboutActivity.start(ConnectFragment.getHostContext(fragment));
                break;
            case R.id.rl_exit:
                // ExitCallback receives this listener, which gives it the fragment and dialog when
                // AppExitHelper finishes.
                AppExitHelper.exit(new ExitCallback(this));
                break;
        }
    }
}
