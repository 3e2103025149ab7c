/*
 * Builds a two-field form in code and turns the entries into a new AccessPoint that did not come
 * from a scan, then hands it to WifiController.connect. The security level is chosen from the
 * password alone.
 */
package com.sd.wifilocating.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sd.wifilocating.R;

import unnamed.AccessPoint;
import unnamed.WifiController;

/**
 * Adds a network by its name and password, open when the password is empty, and connects to it.
 */
public class AddAccessPointDialog extends DialogFragment {

    public static AddAccessPointDialog newInstance() {
        return new AddAccessPointDialog();
    }

    public void show(FragmentManager manager) {
        // Every instance is shown under this same tag.
        show(manager, "add_access_point");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final EditText ssid = new EditText(getActivity());
        ssid.setHint(R.string.ssid);
        final EditText password = new EditText(getActivity());
        password.setHint(R.string.password);
        LinearLayout fields = new LinearLayout(getActivity());
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(ssid);
        fields.addView(password);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.add_network)
                .setView(fields)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String name = ssid.getText().toString();
                    // An empty name only shows a toast. The dialog still closes, so nothing is
                    // added.
                    if (TextUtils.isEmpty(name)) {
                        Toast.makeText(getActivity(), R.string.ssid_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String key = password.getText().toString();
                    // Security is 0 for an empty password and 2 (PSK) otherwise; WEP and EAP are
                    // never chosen here. For example, "home" with "secret" gives the key "home,2",
                    // and with no password "home,0".
                    AccessPoint accessPoint = new AccessPoint(name, TextUtils.isEmpty(key) ? 0 : 2);
                    // Stored even when empty. The BSSID stays null and the level 0, since no scan
                    // filled them.
                    accessPoint.setPassword(key);
                    WifiController.getInstance().connect(accessPoint);
                })
                .create();
    }
}
