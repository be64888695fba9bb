package com.beltato.supersdk.plugincomponents;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.face.IOther;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.pluginface.PluginITask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Plugin side of OtherDelegate: forwards the activity lifecycle to the plugins under "PluginOther"
 * that are IOthers, and hands tasks (e.g. share) to those that are PluginITasks.
 */
public class KPPluginOther {
    private static KPPluginOther instance;
    private final List<IOther> others = new ArrayList<>();
    private final List<PluginITask> tasks = new ArrayList<>();

    public static KPPluginOther getInstance() {
        if (instance == null) {
            instance = new KPPluginOther();
        }
        return instance;
    }

    public void init() {
        others.clear();
        tasks.clear();
        for (Object plugin : SDKConfigLoader.getInstance().getPlugins("PluginOther")) {
            if (plugin instanceof IOther) {
                others.add((IOther) plugin);
            }
            if (plugin instanceof PluginITask) {
                tasks.add((PluginITask) plugin);
            }
        }
    }

    /**
     * The first plugin that takes the type does the task; with none, a given listener is told the
     * task failed.
     */
    public void doPluginTask(KPSuperConstants.KPPluginType type, Context context, Map<String, Object> map, KPPluginTaskListener listener) {
        for (PluginITask task : tasks) {
            if (task.takes(type)) {
                task.doPluginTask(context, map, listener);
                return;
            }
        }
        if (listener != null) {
            listener.onTaskResult(-1, "no plugin for " + type);
        }
    }

    /**
     * Every plugin sees the key; true when any of them consumed it.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        for (IOther other : others) {
            consumed |= other.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    public void onCreate(Activity activity) {
        for (IOther other : others) {
            other.onCreate(activity);
        }
    }

    public void onStart(Activity activity) {
        for (IOther other : others) {
            other.onStart(activity);
        }
    }

    public void onRestart(Activity activity) {
        for (IOther other : others) {
            other.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        for (IOther other : others) {
            other.onResume(activity);
        }
    }

    public void onPause(Activity activity) {
        for (IOther other : others) {
            other.onPause(activity);
        }
    }

    public void onStop(Activity activity) {
        for (IOther other : others) {
            other.onStop(activity);
        }
    }

    public void onDestroy(Activity activity) {
        for (IOther other : others) {
            other.onDestroy(activity);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (IOther other : others) {
            other.onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onNewIntent(Intent intent) {
        for (IOther other : others) {
            other.onNewIntent(intent);
        }
    }

    public void onConfigurationChanged(Configuration newConfig) {
        for (IOther other : others) {
            other.onConfigurationChanged(newConfig);
        }
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (IOther other : others) {
            other.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    public void release() {
        for (IOther other : others) {
            other.release();
        }
    }
}
