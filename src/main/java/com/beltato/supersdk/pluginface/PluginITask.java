package com.beltato.supersdk.pluginface;

import android.content.Context;

import com.beltato.supersdk.api.KPSuperConstants;
import com.beltato.supersdk.callback.KPPluginTaskListener;

import java.util.Map;

/**
 * A plugin that carries out tasks of some types (e.g. share) for KPPluginOther.doPluginTask.
 */
public interface PluginITask {
    boolean takes(KPSuperConstants.KPPluginType type);

    void doPluginTask(Context context, Map<String, Object> map, KPPluginTaskListener listener);
}
