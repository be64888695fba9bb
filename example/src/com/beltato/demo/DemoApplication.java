package com.beltato.demo;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.api.KPSuperSDK;

/**
 * The demo game's Application: hands its three hooks to the SDK, as a game must.
 */
public class DemoApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // The SDK receives the base context before onCreate, once super has attached it.
        KPSuperSDK.onProxyAttachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after attachBaseContext has run.
        KPSuperSDK.onProxyCreate();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        KPSuperSDK.onProxyConfigurationChanged(newConfig);
    }
}
