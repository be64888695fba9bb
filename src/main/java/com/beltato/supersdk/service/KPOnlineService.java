/*
 * Reports the user online to the URL_ONLINE address when the service starts, then every five
 * minutes on the main looper. Each report carries the regtime and timestamp extras of the latest
 * start, and onDestroy ends the reports.
 */
package com.beltato.supersdk.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.NetAddressUriSetting;

import java.util.HashMap;
import java.util.Map;

/**
 * 在线时长上报: started at login with the user's "regtime" and "timestamp", it reports the user
 * online at once and then every five minutes, until stopService on logout.
 */
public class KPOnlineService extends Service {

    /**
     * 5 * 60 * 1000 = 300000 ms between reports.
     */
    private static final long INTERVAL = 5 * 60 * 1000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept across starts, so a start with a null intent reuses the last values; post copies them
     * at each call.
     */
    private final Map<String, String> params = new HashMap<String, String>();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            String url = NetAddressUriSetting.getInstance(KPOnlineService.this).loadKey(PayRequestBuilder.URL_ONLINE);
            PayRequestBuilder.post(url, params, null, null);
            // Rescheduling itself is what forms the loop; each post does its network work on its
            // own thread, so the main looper is not held up.
            handler.postDelayed(this, INTERVAL);
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            params.put("regtime", intent.getStringExtra("regtime"));
            params.put("timestamp", intent.getStringExtra("timestamp"));
        }
        // Removing the pending report first keeps a single chain of reports when the service is
        // started again, instead of one chain per start.
        handler.removeCallbacks(report);
        report.run();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(report);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
