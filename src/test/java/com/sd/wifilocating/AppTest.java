/*
 * Drives MainActivity and its screens under Robolectric's shadow WifiManager. Each test starts
 * from a fresh WifiController and three scan results, acts through list rows, dialogs and menus
 * via the helper methods, and checks saved and enabled networks, toasts, started intents and view
 * texts. Every helper that acts idles the main looper afterwards, so posted work and dialog
 * fragments settle before the assertions run.
 */
package com.sd.wifilocating;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.sd.wifilocating.activity.AboutActivity;
import com.sd.wifilocating.activity.AccessPointDetail;
import com.sd.wifilocating.activity.WiFiSettingActivity;
import com.sd.wifilocating.fragment.AccessPointDialog;
import com.sd.wifilocating.fragment.ConnectFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;
import org.robolectric.shadows.ShadowWifiManager;
import org.robolectric.util.ReflectionHelpers;

import unnamed.ConnectMenuAdapter;
import unnamed.WifiController;

/**
 * The connect screen, the access-point menus and actions, the connect menu and the saved networks,
 * driven from MainActivity. Nearby: Home (secured), Cafe (open) and Office (secured).
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    final Context app = RuntimeEnvironment.getApplication();
    final WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    final ShadowWifiManager wifi = shadowOf(wifiManager);
    MainActivity activity;

    @Before
    public void start() {
        // Clearing the singleton drops the access points and typed passwords cached by an earlier
        // test.
        ReflectionHelpers.setStaticField(WifiController.class, "instance", null);
        // Set before setupActivity so the first screen lists them; this order makes row 0 Home,
        // row 1 Cafe and row 2 Office.
        wifi.setScanResults(Arrays.asList(scanResult("Home", "[WPA2-PSK-CCMP]"), scanResult("Cafe", "[ESS]"),
                scanResult("Office", "[WPA2-PSK-CCMP]")));
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /**
     * Every result shares one BSSID and a level of -50; AppStart and FloatWindowTest reuse this
     * builder.
     */
    public static ScanResult scanResult(String ssid, String capabilities) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.BSSID = "02:00:00:00:00:01";
        result.capabilities = capabilities;
        result.level = -50;
        return result;
    }

    /** Home is saved with the password typed in the app, and connected. */
    void connectHome() {
        // The access point must already be cached under the key "Home,2", so a scan must have run;
        // otherwise get returns null and this throws.
        WifiController.getInstance().getAccessPoint("Home,2").setPassword("pw");
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = "\"Home\"";
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("Home");
        // The saved configuration's id becomes the connection's network id, so isConnected,
        // getConnectedAccessPoint and disconnect all treat Home as joined and saved.
        shadowOf(info).setNetworkId(wifiManager.addNetwork(config));
        wifi.setConnectionInfo(info);
    }

    List<String> rows() {
        ListView list = (ListView) activity.findViewById(R.id.lv_access_points);
        List<String> rows = new ArrayList<String>();
        // Reads only the children the ListView has laid out, and assumes each row is a TextView.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(((TextView) list.getChildAt(i)).getText().toString());
        }
        return rows;
    }

    String status() {
        return ((TextView) activity.findViewById(R.id.tv_status)).getText().toString();
    }

    AccessPointDialog tapRow(int row) {
        ListView list = (ListView) activity.findViewById(R.id.lv_access_points);
        // performItemClick with the row's view, position and id fires the list's item listener as
        // a tap would.
        list.performItemClick(list.getChildAt(row), row, row);
        // The dialog fragment is committed asynchronously; idling lets it attach before the lookup
        // by tag.
        shadowOf(getMainLooper()).idle();
        // Returns null if the tap opened no fragment under the tag "access_point".
        return (AccessPointDialog) activity.getSupportFragmentManager().findFragmentByTag("access_point");
    }

    List<Long> menuIds(int row) {
        AccessPointDialog dialog = tapRow(row);
        List<Long> ids = new ArrayList<Long>();
        // Collects the ids of the menu's ActionItems in display order.
        for (int i = 0; i < AccessPointDialog.getAdapter(dialog).getCount(); i++) {
            ids.add(((unnamed.ActionItem) AccessPointDialog.getAdapter(dialog).getItem(i)).id);
        }
        // Dismissed so that the next tap's lookup by the same tag cannot return this dialog.
        dialog.dismissAllowingStateLoss();
        shadowOf(getMainLooper()).idle();
        return ids;
    }

    void chooseItem(int row, int item) {
        ListView items = ((AlertDialog) tapRow(row).getDialog()).getListView();
        // A null view is enough, because the click reaches the AlertDialog list's item listener by
        // position.
        items.performItemClick(null, item, item);
        shadowOf(getMainLooper()).idle();
    }

    /** Types the texts into the latest dialog's field(s) and presses OK. */
    void answer(String... texts) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        View view = shadowOf(dialog).getView();
        // A lone EditText takes texts[0]; otherwise the i-th child of the view group gets
        // texts[i], so the fields must be its direct children, in order.
        for (int i = 0; i < texts.length; i++) {
            ((EditText) (view instanceof EditText ? view : ((ViewGroup) view).getChildAt(i))).setText(texts[i]);
        }
        // Pressing OK runs the dialog's own checks, which may show a toast instead of acting.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    void clickMenuRow(int id) {
        activity.findViewById(R.id.btn_menu).performClick();
        // The menu dialog must contain a view with this id; otherwise findViewById returns null
        // and the click throws.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void startShowsTheNearbyNetworks() {
        // Status and rows as drawn at start, before anything is connected; the rows follow scan
        // order.
        assertEquals("未连接", status());
        assertEquals(Arrays.asList("Home", "Cafe", "Office"), rows());
        // Started while connected: the new process has no access points until the screen scans.
        connectHome();
        // The new controller is empty, so refresh must rebuild its access points before it looks
        // up the connected one, or the status could not name Home.
        ReflectionHelpers.setStaticField(WifiController.class, "instance", null);
        ((ConnectFragment) activity.getSupportFragmentManager().getFragments().get(0)).refresh();
        assertEquals("已连接：Home", status());
    }

    @Test
    public void menuFollowsTheNetworkState() {
        connectHome();
        // Ids are compared as raw values: the connected, saved row gets three items and the other
        // rows two.
        assertEquals(Arrays.asList(2131296258L, 2131296268L, 2131296260L), menuIds(0));
        assertEquals(Arrays.asList(2131296262L, 2131296258L), menuIds(1));
        assertEquals(Arrays.asList(2131296262L, 2131296258L), menuIds(2));
        WifiController.getInstance().getAccessPoint("Office,2").setPassword("typed");
        // Typing a password for Office changes its first menu item, while the second stays the
        // same.
        assertEquals(Arrays.asList(2131296270L, 2131296258L), menuIds(2));
    }

    @Test
    public void menuItemsDoWhatTheyName() {
        // Row 1 is Cafe; item 1 starts the detail screen, and the started intent is then built
        // into a real activity.
        chooseItem(1, 1);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        ViewGroup screen = (ViewGroup) Robolectric.buildActivity(AccessPointDetail.class, detail).setup().get()
                .findViewById(android.R.id.content);
        // The BSSID and the -50 level come from scanResult; the last line reflects that Cafe is
        // not yet saved.
        assertEquals("SSID：Cafe\nBSSID：02:00:00:00:00:01\n加密方式：无\n信号强度：-50 dBm\n未保存",
                ((TextView) screen.getChildAt(0)).getText().toString());

        chooseItem(1, 0);
        int cafe = wifi.getLastEnabledNetwork().first;
        // Joining open Cafe adds a configuration whose SSID is quoted the way WifiController.quote
        // writes it.
        assertEquals("\"Cafe\"", wifi.getWifiConfiguration(cafe).SSID);

        chooseItem(2, 0);
        answer("");
        // The empty password is refused with a toast and nothing is added, so only Cafe's
        // configuration exists.
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        assertEquals(1, wifiManager.getConfiguredNetworks().size());
        chooseItem(2, 0);
        answer("secret");
        int office = wifi.getLastEnabledNetwork().first;
        // Office's security is neither 0 nor 1, so its new configuration holds the quoted
        // passphrase as preSharedKey.
        assertEquals("\"secret\"", wifi.getWifiConfiguration(office).preSharedKey);

        connectHome();
        chooseItem(0, 1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The send intent is wrapped in a chooser; the inner intent carries the text.
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The password pw was set on Home by connectHome.
        assertEquals("WiFi：Home 密码：pw", sent.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(sent.getStringExtra(Intent.EXTRA_TEXT), WifiController.getInstance().getAccessPoint("Home,2").getShareInfo());
        int home = wifiManager.getConnectionInfo().getNetworkId();
        // Item 2 on the connected row leaves the network, which disables Home's network id.
        chooseItem(0, 2);
        assertFalse(wifi.isNetworkEnabled(home));
    }

    @Test
    public void connectMenuRowsDoWhatTheyName() {
        clickMenuRow(R.id.rl_wifi_setting);
        // Each connect-menu row is reached by opening the menu again through clickMenuRow.
        assertEquals(WiFiSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        clickMenuRow(R.id.rl_about);
        Intent about = shadowOf(activity).getNextStartedActivity();
        ViewGroup screen = (ViewGroup) Robolectric.buildActivity(AboutActivity.class, about).setup().get()
                .findViewById(android.R.id.content);
        // The about activity is built from the started intent; its first content child holds the
        // name line.
        assertEquals("WiFi定位 版本 1.0", ((TextView) screen.getChildAt(0)).getText().toString());

        clickMenuRow(R.id.rl_add);
        answer("", "");
        // An add with an empty name is refused with a toast.
        assertEquals("网络名称不能为空", ShadowToast.getTextOfLatestToast());
        clickMenuRow(R.id.rl_add);
        answer("Lab", "");
        WifiConfiguration lab = wifi.getWifiConfiguration(wifi.getLastEnabledNetwork().first);
        assertEquals("\"Lab\"", lab.SSID);
        // A name with an empty password yields an open configuration: a quoted SSID with key
        // management NONE.
        assertTrue(lab.allowedKeyManagement.get(WifiConfiguration.KeyMgmt.NONE));

        connectHome();
        clickMenuRow(R.id.rl_share_wifi);
        // The share dialog's message is the same text that send produces for Home.
        assertEquals("WiFi：Home 密码：pw", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());

        clickMenuRow(R.id.rl_wifi_off);
        assertFalse(wifiManager.isWifiEnabled());
        assertEquals("WiFi已关闭", status());
        // With Wi-Fi off, the status changes and the list shows no rows, even though scan results
        // remain set.
        assertEquals(0, rows().size());
        clickMenuRow(R.id.rl_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void deletingASavedNetworkForgetsIt() {
        // Three saved networks, none of them nearby, so the settings list shows only saved SSIDs.
        for (String ssid : new String[] {"A", "B", "C"}) {
            WifiConfiguration config = new WifiConfiguration();
            config.SSID = "\"" + ssid + "\"";
            wifiManager.addNetwork(config);
        }
        ViewGroup screen = (ViewGroup) Robolectric.setupActivity(WiFiSettingActivity.class).findViewById(android.R.id.content);
        ListView list = (ListView) screen.getChildAt(0);
        assertEquals(3, list.getChildCount());
        // Clicking row 1's right image goes through RightImageClickListener: B is removed both
        // from the system and from the list.
        list.getChildAt(1).findViewById(R.id.itemimageright).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, list.getChildCount());
        // C moves up into row 1, and getSavedSsids keeps the configured order.
        assertEquals("C", ((TextView) list.getChildAt(1).findViewById(R.id.itemtext)).getText().toString());
        assertEquals(Arrays.asList("A", "C"), WifiController.getInstance().getSavedSsids());
    }

    @Test
    public void twoEntryMenuRendersItsRows() {
        // Each row's first child is an ImageView and its third a label; drawable resource ids are
        // compared as raw values.
        ConnectMenuAdapter adapter = ConnectMenuAdapter.create(app);
        ListView parent = new ListView(app);
        ViewGroup first = (ViewGroup) adapter.getView(0, null, parent);
        ViewGroup last = (ViewGroup) adapter.getView(1, null, parent);
        assertEquals("刷新", ((TextView) first.getChildAt(2)).getText().toString());
        assertEquals("设置", ((TextView) last.getChildAt(2)).getText().toString());
        assertEquals(2130837631, shadowOf(((android.widget.ImageView) first.getChildAt(0)).getDrawable()).getCreatedFromResId());
        assertEquals(2130837630, shadowOf(((android.widget.ImageView) last.getChildAt(0)).getDrawable()).getCreatedFromResId());
    }
}
