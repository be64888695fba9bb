package com.beltato.supersdk.manager;

import android.text.TextUtils;

import com.beltato.supersdk.model.SDKConfigObject;
import com.beltato.supersdk.net.NetUtilImpl;
import com.beltato.supersdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Reads the developer config, a flat JSON object of strings in the asset kpsuper_config.json, and
 * creates the channel components and plugins it names by reflection.
 */
public class SDKConfigLoader {
    private static final String CONFIG_FILE = "kpsuper_config.json";
    private static SDKConfigLoader instance;
    private SDKConfigObject config;

    public static SDKConfigLoader getInstance() {
        if (instance == null) {
            instance = new SDKConfigLoader();
        }
        return instance;
    }

    /**
     * Reads the asset through the context KPSuperSDKManager.init received. It runs once: a config
     * already loaded is kept, so overrides from KPSuperSDK.setConfigData survive a second init.
     */
    public void loadConfig() throws Exception {
        if (config != null) {
            return;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A missing asset throws to the caller and config stays null, so a later call tries again.
        NetUtilImpl.copy(KPSuperSDKManager.getInstance().getContext().getAssets().open(CONFIG_FILE), out);
        JSONObject json = new JSONObject(out.toString("UTF-8"));
        SDKConfigObject loaded = new SDKConfigObject();
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // getString turns numbers and booleans into text, and a nested object into its JSON
            // text.
            loaded.put(key, json.getString(key));
        }
        // Assigned only after the whole file is read, so a failure partway leaves no half-filled
        // config.
        config = loaded;
    }

    public SDKConfigObject getConfig() {
        return config;
    }

    /**
     * A new instance of the class named under key; null when the key is absent or empty, or the
     * class cannot be made.
     */
    public Object getComponent(String key) {
        String className = config == null ? null : config.getString(key);
        if (TextUtils.isEmpty(className)) {
            return null;
        }
        // Trimmed, so spaces around the class name in the JSON are allowed.
        return newInstance(className.trim());
    }

    /**
     * Instances of the comma-separated classes under key, leaving out those that cannot be made;
     * an empty list when none are configured.
     */
    public List<Object> getPlugins(String key) {
        List<Object> plugins = new ArrayList<>();
        String classNames = config == null ? null : config.getString(key);
        if (TextUtils.isEmpty(classNames)) {
            return plugins;
        }
        // E.g. "a.B, c.D,," yields instances of a.B and c.D; empty entries are skipped.
        for (String className : classNames.split(",")) {
            Object plugin = className.trim().isEmpty() ? null : newInstance(className.trim());
            if (plugin != null) {
                plugins.add(plugin);
            }
        }
        return plugins;
    }

    private static Object newInstance(String className) {
        try {
            // The class needs an accessible no-argument constructor; otherwise the failure is
            // logged and null is returned.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Exception | LinkageError e) {
            // LinkageError is caught too, so a class whose dependencies are absent at runtime is
            // logged instead of crashing the app.
            LogUtil.e("SDKConfigLoader: cannot create " + className + ": " + e);
            return null;
        }
    }
}
