package com.beltato.supersdk.plugins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;
import com.beltato.supersdk.pluginface.PluginITask;

import java.util.Map;

/**
 * Share plugin (config key "PluginOther"): shares the map's "text" through Android's share
 * chooser, titled with the map's "title" if any.
 */
public class SharePlugin implements PluginITask {

    @Override
    public boolean takes(KPSuperConstants.KPPluginType type) {
        return type == KPSuperConstants.KPPluginType.KP_PLUGIN_SHARE;
    }

    @Override
    public void doPluginTask(Context context, Map<String, Object> map, KPPluginTaskListener listener) {
        Object text = map == null ? null : map.get("text");
        if (context == null || text == null || TextUtils.isEmpty(text.toString())) {
            if (listener != null) {
                listener.onTaskResult(-1, "nothing to share");
            }
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Object title = map.get("title");
        Intent chooser = Intent.createChooser(send, title == null ? null : title.toString());
        // Outside an activity the chooser needs a task of its own.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(chooser);
        } catch (ActivityNotFoundException e) {
            if (listener != null) {
                listener.onTaskResult(-1, "no share screen");
            }
            return;
        }
        if (listener != null) {
            listener.onTaskResult(0, "share");
        }
    }
}
