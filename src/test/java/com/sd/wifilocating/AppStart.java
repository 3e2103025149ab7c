/*
 * Runs the app under Robolectric against scan results read from a text file, then prints the app
 * name with the status text and each laid-out list row.
 */
package com.sd.wifilocating;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.widget.ListView;
import android.widget.TextView;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start (not a test: mvn test leaves it out). Runs the app in Robolectric with the nearby
 * networks of the file that -Dscan names, one "SSID,capabilities,level" a line, and prints what
 * the connect screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void run() throws Exception {
        List<ScanResult> results = new ArrayList<ScanResult>();
        // The default path stubs/scan.txt is resolved against the working directory.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("scan", "stubs/scan.txt")))) {
            String[] fields = line.split(",");
            // Lines without exactly three comma-separated fields are skipped, so an SSID that
            // contains a comma is dropped; only the level is trimmed.
            if (fields.length == 3) {
                // Reuses AppTest's builder, so every result gets the same BSSID.
                ScanResult result = AppTest.scanResult(fields[0], fields[1]);
                // A level that is not a number throws NumberFormatException and ends the run.
                result.level = Integer.parseInt(fields[2].trim());
                results.add(result);
            }
        }
        Context app = RuntimeEnvironment.getApplication();
        // The results are set before setupActivity so that the first screen is drawn from them.
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setScanResults(results);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        System.out.println(app.getString(R.string.app_name) + " | "
                + ((TextView) activity.findViewById(R.id.tv_status)).getText());
        ListView list = (ListView) activity.findViewById(R.id.lv_access_points);
        // Only the rows the ListView has laid out are children, so a long scan prints just the
        // visible ones.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i)).getText());
        }
    }
}
