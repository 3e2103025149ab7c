/*
 * Hosts the connect fragment and ties the floating window to this activity's visibility: the
 * window is hidden while the activity is started and shown, with WifiController's access point
 * count, once it stops. Both connect paths, onAccessPointSelected and askPassword, end in
 * WifiController.connect.
 */
package com.sd.wifilocating;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.sd.wifilocating.fragment.ConnectFragment;

import unnamed.AccessPoint;
import unnamed.FloatWindow;
import unnamed.WifiController;

/**
 * The launcher: the connect screen with the nearby networks. While it is in the background the
 * floating window shows how many there are.
 */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After a recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ConnectFragment()).commit();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The application context is passed because the window stays up while this activity is
        // stopped.
        FloatWindow.getInstance(getApplicationContext()).hide();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // A finishing activity leaves no floater behind. Only a move to the background shows it,
        // with the number of access points as its text, e.g. "5" for five networks.
        if (!isFinishing()) {
            FloatWindow floatWindow = FloatWindow.getInstance(getApplicationContext());
            floatWindow.updateContent(R.drawable.ic_launcher,
                    String.valueOf(WifiController.getInstance().getAccessPoints().size()));
            floatWindow.show();
        }
    }

    /**
     * Connects at once when the network is open, saved or its password is known; else asks for
     * the password first.
     */
    public void onAccessPointSelected(AccessPoint accessPoint) {
        // Security 0 is an open network, so no password is needed. A saved network, or one whose
        // password was already typed, also connects straight away.
        if (accessPoint.getSecurity() == 0 || accessPoint.isSaved()
                || !TextUtils.isEmpty(accessPoint.getPassword())) {
            WifiController.getInstance().connect(accessPoint);
        } else {
            askPassword(accessPoint);
        }
    }

    /**
     * Asks for the network's password, keeps it on the access point and connects with it. An
     * empty password is refused.
     */
    public void askPassword(final AccessPoint accessPoint) {
        final EditText password = new EditText(this);
        password.setHint(R.string.password);
        new AlertDialog.Builder(this)
                .setTitle(accessPoint.getSsid())
                .setView(password)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    String text = password.getText().toString();
                    // An empty entry only shows a toast. The dialog's button still closes it, so
                    // the user must pick the network again.
                    if (TextUtils.isEmpty(text)) {
                        Toast.makeText(this, R.string.password_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    accessPoint.setPassword(text);
                    WifiController.getInstance().connect(accessPoint);
                })
                .show();
    }
}
