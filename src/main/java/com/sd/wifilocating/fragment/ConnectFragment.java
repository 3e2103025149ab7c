/*
 * Shows WifiController's access points in a plain list, whose rows use each AccessPoint's toString
 * (the SSID), plus a status line naming the connected network. refresh rebuilds both on resume and
 * on every scan-results broadcast while resumed. A row opens AccessPointDialog for that network,
 * and the menu button opens ConnectMenuDialog, whose dismissal also calls refresh.
 */
package com.sd.wifilocating.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.wifilocating.R;

import unnamed.AccessPoint;
import unnamed.ConnectMenuDialog;
import unnamed.WifiController;

/**
 * The connect screen: the Wi-Fi state, the nearby networks and the menu button.
 */
public class ConnectFragment extends Fragment {
    private TextView status;
    private ArrayAdapter<AccessPoint> adapter;
    /**
     * Kept in a field so the same instance is registered in onResume and unregistered in onPause.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connect, container, false);
        status = (TextView) view.findViewById(R.id.tv_status);
        adapter = new ArrayAdapter<AccessPoint>(getActivity(), android.R.layout.simple_list_item_1);
        ListView list = (ListView) view.findViewById(R.id.lv_access_points);
        list.setAdapter(adapter);
        // The position indexes the adapter as last rebuilt by refresh, so it matches the rows
        // currently shown.
        list.setOnItemClickListener((parent, row, position, id) ->
                AccessPointDialog.newInstance(adapter.getItem(position)).show(getFragmentManager(), "access_point"));
        view.findViewById(R.id.btn_menu).setOnClickListener(v -> new ConnectMenuDialog(this).show());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        getActivity().registerReceiver(receiver, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // refresh right after the scan request shows what the controller already holds; the
        // broadcast brings the new results later.
        WifiController.getInstance().startScan();
        refresh();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so scan broadcasts reach refresh only while the fragment is
        // resumed.
        getActivity().unregisterReceiver(receiver);
    }

    /**
     * Shows the Wi-Fi state and, while Wi-Fi is on, the nearby networks.
     */
    public void refresh() {
        WifiController wifi = WifiController.getInstance();
        // Cleared first, so with Wi-Fi off the list is empty under the disabled status.
        adapter.clear();
        if (!wifi.isWifiEnabled()) {
            status.setText(R.string.wifi_disabled);
            return;
        }
        // The scan comes first: the connected network is looked up among the access points it keeps.
        adapter.addAll(wifi.getAccessPoints());
        AccessPoint connected = wifi.isConnected() ? wifi.getConnectedAccessPoint() : null;
        status.setText(connected != null ? getString(R.string.connected_to, connected.getSsid())
                : getString(R.string.not_connected));
    }

    public static WifiController getWifiController(ConnectFragment fragment) {
        return WifiController.getInstance();
    }

    public static Context getHostContext(ConnectFragment fragment) {
        return fragment.getActivity();
    }
}
