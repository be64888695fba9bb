package com.beltato.supersdk.plugincomponents;

import android.content.Context;
import android.content.res.Configuration;

import com.beltato.supersdk.face.IApp;
import com.beltato.supersdk.manager.SDKConfigLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Forwards application callbacks to every plugin under "PluginApp" that is an IApp.
 */
public class KPPluginApp implements IApp {
    private static KPPluginApp instance;
    private final List<IApp> plugins = new ArrayList<>();

    public static KPPluginApp getInstance() {
        if (instance == null) {
            instance = new KPPluginApp();
        }
        return instance;
    }

    public void init() {
        plugins.clear();
        for (Object plugin : SDKConfigLoader.getInstance().getPlugins("PluginApp")) {
            if (plugin instanceof IApp) {
                plugins.add((IApp) plugin);
            }
        }
    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        for (IApp plugin : plugins) {
            plugin.onProxyAttachBaseContext(base);
        }
    }

    @Override
    public void onProxyCreate() {
        for (IApp plugin : plugins) {
            plugin.onProxyCreate();
        }
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        for (IApp plugin : plugins) {
            plugin.onProxyConfigurationChanged(newConfig);
        }
    }
}
