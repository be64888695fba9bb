package com.beltato.supersdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;

/**
 * Opens the system installer for the APK at the "path" extra, then finishes. The file URI is
 * allowed because KPSuperSDK.onProxyCreate clears the StrictMode VM policy.
 */
public class LuckInstallActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A missing "path" extra makes new File throw, so the activity must be started with it;
        // the MIME type selects the package installer.
        intent.setDataAndType(Uri.fromFile(new File(getIntent().getStringExtra("path"))), "application/vnd.android.package-archive");
        startActivity(intent);
        finish();
    }
}
