/*
 * Holds a network's fixed identity, its SSID and security level. It also holds the BSSID and
 * level, which same-package code fills in, and the password and share text the app records. Its
 * key, the SSID and security joined by a comma, is how screens and dialogs look it up again in
 * WifiController.
 */
package unnamed;

/**
 * One nearby network, told apart by its SSID and security. Security is 0 for an open network, 1
 * for WEP, 2 for WPA/WPA2 PSK and 3 for EAP.
 */
public class AccessPoint {
    private final String ssid;
    private final int security;
    String bssid;
    int level;
    private String password = "";
    private String shareInfo;

    public AccessPoint(String ssid, int security) {
        this.ssid = ssid;
        this.security = security;
    }

    static int securityOf(String capabilities) {
        // Checked in this order, so the first match wins: "[WPA2-PSK-CCMP][ESS]" gives 2,
        // "[WPA2-EAP-CCMP]" gives 3 and "[ESS]" gives 0.
        if (capabilities.contains("WEP")) {
            return 1;
        } else if (capabilities.contains("PSK")) {
            return 2;
        } else if (capabilities.contains("EAP")) {
            return 3;
        }
        return 0;
    }

    public String getKey() {
        return ssid + "," + security;
    }

    public String getSsid() {
        return ssid;
    }

    public String getBssid() {
        return bssid;
    }

    public int getLevel() {
        return level;
    }

    public int getSecurity() {
        return security;
    }

    /**
     * The password typed for this network in the app, empty when none.
     */
    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * What was sent when this network was shared from the app, null until then.
     */
    public String getShareInfo() {
        return shareInfo;
    }

    void setShareInfo(String shareInfo) {
        this.shareInfo = shareInfo;
    }

    public boolean isSaved() {
        // Asked of WifiController on every call, so the answer follows its saved configurations,
        // which are found by SSID alone.
        return WifiController.getInstance().getConfig(ssid) != null;
    }

    @Override
    public String toString() {
        return ssid;
    }
}
