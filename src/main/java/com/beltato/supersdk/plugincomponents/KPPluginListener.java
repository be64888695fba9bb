package com.beltato.supersdk.plugincomponents;

import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.model.UserInfo;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.pluginface.PluginIListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Fans every event out to the plugins under "PluginListener" that are PluginIListeners; with none
 * configured each event does nothing.
 */
public class KPPluginListener implements PluginIListener {
    private static KPPluginListener instance;
    private final List<PluginIListener> plugins = new ArrayList<>();

    public static KPPluginListener getInstance() {
        if (instance == null) {
            instance = new KPPluginListener();
        }
        return instance;
    }

    public void init() {
        plugins.clear();
        for (Object plugin : SDKConfigLoader.getInstance().getPlugins("PluginListener")) {
            if (plugin instanceof PluginIListener) {
                plugins.add((PluginIListener) plugin);
            }
        }
    }

    @Override
    public void onRegistSuccess(UserInfo userInfo) {
        for (PluginIListener plugin : plugins) {
            plugin.onRegistSuccess(userInfo);
        }
    }

    @Override
    public void onLoginSuccess(UserInfo userInfo) {
        for (PluginIListener plugin : plugins) {
            plugin.onLoginSuccess(userInfo);
        }
    }

    @Override
    public void onLoginFailed() {
        for (PluginIListener plugin : plugins) {
            plugin.onLoginFailed();
        }
    }

    @Override
    public void onLoginCanceled() {
        for (PluginIListener plugin : plugins) {
            plugin.onLoginCanceled();
        }
    }

    @Override
    public void onPaySuccess(PayParams payParams, String extraGameInfo) {
        for (PluginIListener plugin : plugins) {
            plugin.onPaySuccess(payParams, extraGameInfo);
        }
    }

    @Override
    public void onPayFailed(PayParams payParams, String extraGameInfo) {
        for (PluginIListener plugin : plugins) {
            plugin.onPayFailed(payParams, extraGameInfo);
        }
    }

    @Override
    public void onPayCancel(PayParams payParams, String extraGameInfo) {
        for (PluginIListener plugin : plugins) {
            plugin.onPayCancel(payParams, extraGameInfo);
        }
    }

    @Override
    public void onLogout(boolean isSwitchAccount) {
        for (PluginIListener plugin : plugins) {
            plugin.onLogout(isSwitchAccount);
        }
    }

    @Override
    public void onUploadData(UpLoadData upLoadData, int type) {
        for (PluginIListener plugin : plugins) {
            plugin.onUploadData(upLoadData, type);
        }
    }
}
