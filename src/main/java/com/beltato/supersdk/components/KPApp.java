/*
 * Passes application lifecycle events on to component "7" from the SDK configuration. Each method
 * returns silently while that component is null, so events arriving before init, or when no such
 * component is configured, are dropped.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.manager.SDKConfigLoader;

public class KPApp implements IApp {

    private IApp appComponent;
    private static KPApp instance;

    public static KPApp getInstance() {
        if (instance == null) {
            instance = new KPApp();
        }
        return instance;
    }

    /**
     * Must run before the proxy methods for any event to reach the component.
     */
    public void init() {
        appComponent = (IApp) SDKConfigLoader.getInstance().getComponent("7");
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        if (appComponent == null) {
            return;
        }
        appComponent.onProxyAttachBaseContext(base);
    }

    @Override
    public void onProxyCreate() {
        if (appComponent == null) {
            return;
        }
        appComponent.onProxyCreate();
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        if (appComponent == null) {
            return;
        }
        appComponent.onProxyConfigurationChanged(newConfig);
    }
}
