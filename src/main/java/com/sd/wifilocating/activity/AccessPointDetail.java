/*
 * Receives only the access point's key through the intent and looks it up again in WifiController,
 * so the screen shows the network as the controller holds it when the activity is created.
 */
package com.sd.wifilocating.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.sd.wifilocating.R;

import unnamed.AccessPoint;
import unnamed.WifiController;

/**
 * One network's details: SSID, BSSID, security, signal level and whether it is saved.
 */
public class AccessPointDetail extends Activity {

    public static void start(Activity activity, AccessPoint accessPoint) {
        activity.startActivity(new Intent(activity, AccessPointDetail.class).putExtra("key", accessPoint.getKey()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AccessPoint ap = WifiController.getInstance().getAccessPoint(getIntent().getStringExtra("key"));
        TextView text = new TextView(this);
        // The security value indexes security_names, so that array needs an entry for each value
        // from 0 to 3.
        text.setText(getString(R.string.ap_detail, ap.getSsid(), ap.getBssid(),
                getResources().getStringArray(R.array.security_names)[ap.getSecurity()], ap.getLevel(),
                getString(ap.isSaved() ? R.string.saved : R.string.not_saved)));
        setContentView(text);
    }
}
