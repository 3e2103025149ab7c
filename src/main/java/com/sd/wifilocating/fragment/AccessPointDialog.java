/*
 * Keeps only the access point's key in its arguments and looks the network up again in
 * WifiController each time the dialog is built, so a recreated fragment finds it too. The static
 * accessors give AccessPointItemClickListener this dialog's adapter, access point and host.
 * connectOther and share forward to the password prompt and WifiShareDialog.
 */
package com.sd.wifilocating.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.sd.wifilocating.MainActivity;

import unnamed.AccessPoint;
import unnamed.AccessPointItemClickListener;
import unnamed.AccessPointMenuAdapter;
import unnamed.WifiController;
import unnamed.WifiShareDialog;

/**
 * The menu of one access point, as AccessPointMenuAdapter builds it for the network's state.
 */
public class AccessPointDialog extends DialogFragment {
    private AccessPoint accessPoint;
    private AccessPointMenuAdapter adapter;

    public static AccessPointDialog newInstance(AccessPoint accessPoint) {
        AccessPointDialog dialog = new AccessPointDialog();
        Bundle args = new Bundle();
        args.putString("key", accessPoint.getKey());
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        accessPoint = WifiController.getInstance().getAccessPoint(getArguments().getString("key"));
        adapter = AccessPointMenuAdapter.create(getActivity(), accessPoint);
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(accessPoint.getSsid())
                .setAdapter(adapter, null).create();
        // The builder got a null listener, so row clicks go to AccessPointItemClickListener, which
        // is given this dialog to use the static helpers below.
        dialog.getListView().setOnItemClickListener(new AccessPointItemClickListener(this));
        return dialog;
    }

    public static AccessPointMenuAdapter getAdapter(AccessPointDialog dialog) {
        return dialog.adapter;
    }

    public static MainActivity getHostActivity(AccessPointDialog dialog) {
        // The cast requires the host to be MainActivity; any other host throws ClassCastException.
        return (MainActivity) dialog.getActivity();
    }

    public static AccessPoint getAccessPoint(AccessPointDialog dialog) {
        return dialog.accessPoint;
    }

    public static void connectOther(AccessPointDialog dialog) {
        // Always prompts for a password, even for a saved network or one with a password already
        // kept.
        getHostActivity(dialog).askPassword(dialog.accessPoint);
    }

    public static void share(AccessPointDialog dialog) {
        WifiShareDialog.send(dialog.getActivity(), dialog.accessPoint);
    }
}
