/*
 * Lists scanned networks as AccessPoint objects cached by key, so user-set data such as passwords
 * survives rescans. It joins, leaves, forgets and lists saved networks through WifiManager
 * configurations, whose SSIDs are quoted going in and unquoted for comparison. The connected
 * access point is found only among points cached by an earlier getAccessPoints call.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.sd.wifilocating.Application;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The app's view of the Wi-Fi radio: nearby networks, the current connection and the saved
 * configurations, all through the system WifiManager.
 */
public class WifiController {
    /**
     * Created lazily by getInstance; tests reset it to null to drop the cached access points.
     */
    private static WifiController instance;
    /**
     * One access point per key, kept across scans so that a typed password stays with it.
     */
    private final Map<String, AccessPoint> accessPoints = new LinkedHashMap<String, AccessPoint>();

    public static WifiController getInstance() {
        if (instance == null) {
            instance = new WifiController();
        }
        return instance;
    }

    private WifiManager wifiManager() {
        return (WifiManager) Application.getContext().getSystemService(Context.WIFI_SERVICE);
    }

    /**
     * The nearby networks of the last scan in its order, one per key; hidden networks are left out.
     */
    public List<AccessPoint> getAccessPoints() {
        Map<String, AccessPoint> nearby = new LinkedHashMap<String, AccessPoint>();
        for (ScanResult result : wifiManager().getScanResults()) {
            // The point is built before the empty-SSID check because its key is needed for the
            // duplicate test.
            AccessPoint ap = new AccessPoint(result.SSID, AccessPoint.securityOf(result.capabilities));
            // When several results share a key, only the first one in scan order is used.
            if (TextUtils.isEmpty(result.SSID) || nearby.containsKey(ap.getKey())) {
                continue;
            }
            // Reusing the cached instance keeps state set on it, such as a typed password; a new
            // key is added to the cache, and the cache is never pruned.
            if (accessPoints.containsKey(ap.getKey())) {
                ap = accessPoints.get(ap.getKey());
            } else {
                accessPoints.put(ap.getKey(), ap);
            }
            // The BSSID and level are refreshed from this scan even on a cached point.
            ap.bssid = result.BSSID;
            ap.level = result.level;
            nearby.put(ap.getKey(), ap);
        }
        return new ArrayList<AccessPoint>(nearby.values());
    }

    public AccessPoint getAccessPoint(String key) {
        return accessPoints.get(key);
    }

    public void startScan() {
        wifiManager().startScan();
    }

    public boolean isConnected() {
        WifiInfo info = wifiManager().getConnectionInfo();
        // WifiManager reports a network id of -1 when the device is not associated.
        return info != null && info.getNetworkId() != -1;
    }

    /**
     * The known access point with the current connection's SSID, or null.
     */
    public AccessPoint getConnectedAccessPoint() {
        // getSSID may return the name in quotes, so it is unquoted before comparing it with the
        // cached SSIDs.
        String ssid = unquote(wifiManager().getConnectionInfo().getSSID());
        for (AccessPoint ap : accessPoints.values()) {
            if (ap.getSsid().equals(ssid)) {
                return ap;
            }
        }
        return null;
    }

    /**
     * Leaves the current network; it is disabled too, so that the radio does not rejoin it at once.
     */
    public void disconnect() {
        WifiManager wifiManager = wifiManager();
        // The current network is disabled before the disconnect, so auto-join skips it afterwards.
        wifiManager.disableNetwork(wifiManager.getConnectionInfo().getNetworkId());
        wifiManager.disconnect();
    }

    /**
     * Joins the network: with its saved configuration when no password was typed for it, else with
     * a new configuration (open, WEP key or WPA passphrase).
     */
    public void connect(AccessPoint ap) {
        WifiConfiguration config = getConfig(ap.getSsid());
        int networkId;
        // A typed password always wins: a new configuration is added even if one is already saved,
        // so an SSID can end up with several.
        if (config != null && TextUtils.isEmpty(ap.getPassword())) {
            networkId = config.networkId;
        } else {
            config = new WifiConfiguration();
            config.SSID = quote(ap.getSsid());
            // Security codes: 0 is open, 1 is WEP in key slot 0, and anything else is a WPA
            // passphrase; for example, Office with "secret" gets the preSharedKey "\"secret\"".
            if (ap.getSecurity() == 0) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            } else if (ap.getSecurity() == 1) {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.wepKeys[0] = quote(ap.getPassword());
            } else {
                config.preSharedKey = quote(ap.getPassword());
            }
            networkId = wifiManager().addNetwork(config);
        }
        // Passing true asks the system to disable the other networks while it tries this one.
        wifiManager().enableNetwork(networkId, true);
    }

    /**
     * Removes every saved configuration of the SSID.
     */
    public void forget(String ssid) {
        for (WifiConfiguration config : wifiManager().getConfiguredNetworks()) {
            // Configurations are compared by unquoted SSID; a null ssid throws.
            if (ssid.equals(unquote(config.SSID))) {
                wifiManager().removeNetwork(config.networkId);
            }
        }
    }

    public List<String> getSavedSsids() {
        // A LinkedHashSet drops SSIDs saved more than once and keeps the order in which they are
        // configured.
        Set<String> ssids = new LinkedHashSet<String>();
        for (WifiConfiguration config : wifiManager().getConfiguredNetworks()) {
            ssids.add(unquote(config.SSID));
        }
        return new ArrayList<String>(ssids);
    }

    /**
     * Returns the first matching configuration only.
     */
    WifiConfiguration getConfig(String ssid) {
        for (WifiConfiguration config : wifiManager().getConfiguredNetworks()) {
            if (ssid.equals(unquote(config.SSID))) {
                return config;
            }
        }
        return null;
    }

    public boolean isWifiEnabled() {
        return wifiManager().isWifiEnabled();
    }

    public void turnOff() {
        wifiManager().setWifiEnabled(false);
    }

    private static String quote(String s) {
        // For example, Home becomes "\"Home\"", the form WifiConfiguration.SSID and the key fields
        // expect.
        return "\"" + s + "\"";
    }

    private static String unquote(String s) {
        // Quotes are stripped only when both ends have one and the length is over 1, so a lone
        // "\"" or an unquoted name is returned unchanged.
        return s != null && s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
