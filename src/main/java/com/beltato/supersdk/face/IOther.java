/*
 * Contract for a channel's remaining duties. These are exit, confirmed through KPExitCallBack,
 * release, id queries, and the age lookup for anti-addiction. They also include hooks named after
 * Activity lifecycle, result, permission and key callbacks.
 */
package com.beltato.supersdk.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;

import com.beltato.supersdk.callback.KPExitCallBack;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;

/**
 * Channel component "6": exit, release, user queries and the activity lifecycle.
 */
public interface IOther {
    void exitGame(Activity activity, KPExitCallBack callBack);

    void release();

    String getGameId();

    String getUserId();

    String getSessionId();

    /**
     * The listener receives the player's age, or -1 when it is unknown.
     */
    void getAddictionInfo(Context context, KPGetAddictInfoListener listener);

    void onPause(Activity activity);

    void onResume(Activity activity);

    void onRestart(Activity activity);

    void onStop(Activity activity);

    void onDestroy(Activity activity);

    void onCreate(Activity activity);

    void onStart(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * The return follows Activity.onKeyDown, where true means the key event was consumed.
     */
    boolean onKeyDown(int keyCode, KeyEvent event);
}
