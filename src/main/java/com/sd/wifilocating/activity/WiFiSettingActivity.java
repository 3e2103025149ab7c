/*
 * Builds one ListItem per saved SSID from WifiController and shows them through a ListItemAdapter,
 * with this activity as the adapter's ItemActionListener. The saved list is read once in onCreate,
 * and onItemAction only redraws what the adapter holds.
 */
package com.sd.wifilocating.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import java.util.ArrayList;

import unnamed.ItemActionListener;
import unnamed.ListItem;
import unnamed.ListItemAdapter;
import unnamed.WifiController;

/**
 * The saved networks; a row's delete mark forgets that network.
 */
public class WiFiSettingActivity extends Activity implements ItemActionListener {
    private ListItemAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ArrayList<ListItem> items = new ArrayList<ListItem>();
        // Rows carry only the SSID text, in the order getSavedSsids returns them.
        for (String ssid : WifiController.getInstance().getSavedSsids()) {
            items.add(new ListItem(ssid));
        }
        adapter = new ListItemAdapter(this, this);
        adapter.addItems(items);
        adapter.notifyDataSetChanged();
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        setContentView(list);
    }

    @Override
    public void onItemAction(int position) {
        adapter.notifyDataSetChanged();
    }
}
