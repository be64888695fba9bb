package com.beltato.supersdk.plugincomponents;

import android.content.Context;

import com.beltato.supersdk.callback.KPAuthCallBack;
import com.beltato.supersdk.face.IAuth;
import com.beltato.supersdk.manager.SDKConfigLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the auth of every plugin under "PluginAuth" that is an IAuth. The caller's callback also
 * gets the core auth's result, so with no plugin it is not called here at all.
 */
public class KPPluginAuth {
    private static KPPluginAuth instance;
    private final List<IAuth> plugins = new ArrayList<>();

    public static KPPluginAuth getInstance() {
        if (instance == null) {
            instance = new KPPluginAuth();
        }
        return instance;
    }

    public void init() {
        plugins.clear();
        for (Object plugin : SDKConfigLoader.getInstance().getPlugins("PluginAuth")) {
            if (plugin instanceof IAuth) {
                plugins.add((IAuth) plugin);
            }
        }
    }

    public void auth(Context context, KPAuthCallBack callBack) {
        for (IAuth plugin : plugins) {
            plugin.auth(context, callBack);
        }
    }
}
