/*
 * Reads this package's version name from the package manager and shows it with the app name in a
 * single text view built in code, with no layout file.
 */
package com.sd.wifilocating.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.sd.wifilocating.R;

/**
 * The app's name and version.
 */
public class AboutActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, AboutActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
        TextView text = new TextView(this);
        // about_text takes two format arguments: the app name first, then the version.
        text.setText(getString(R.string.about_text, getString(R.string.app_name), version));
        setContentView(text);
    }
}
