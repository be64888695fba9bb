/*
 * Methods named after Application's attachBaseContext, onCreate and onConfigurationChanged, for a
 * channel to implement.
 */
package com.beltato.supersdk.face;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Channel component "7": the host Application's callbacks.
 */
public interface IApp {
    void onProxyAttachBaseContext(Context base);

    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration newConfig);
}
