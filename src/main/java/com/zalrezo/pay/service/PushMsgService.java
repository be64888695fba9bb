/*
 * Runs one fetch for each start. With no login it stops at once. Otherwise it asks the platform
 * for game messages. On success, if the same user is still logged in, it stores the unread count
 * through UserUtil and the messages in GameMsgStore under the openid, then broadcasts ACTION_MSG.
 * Each path stops with its own startId, so an earlier fetch finishing does not end the service
 * while a later start is still running.
 */
package com.zalrezo.pay.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zalrezo.pay.data.GameMsgStore;
import com.zalrezo.pay.manager.UserRequestManager;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.request.PayRequestBuilder;

/**
 * Fetches the logged-in user's game messages and unread platform-message count, stores them and
 * broadcasts the change, then stops.
 */
public class PushMsgService extends Service {
    public static final String ACTION_MSG = "com.zalrezo.pay.service.msg";

    /**
     * The gamemsgs answer is parsed into this shape. msgs may be null, and then the stored
     * messages are left as they were.
     */
    static class Answer {
        int msgCount;
        GameMsgInfo.GameMsg[] msgs;
    }

    /**
     * Tells this app's float logo to read the count again.
     */
    public static void sendCountChangeBroadcast(Context context) {
        Intent intent = new Intent(ACTION_MSG);
        // Keeps the broadcast to this app's own receivers.
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (UserUtil.getLoginResult() == null) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        // Captured now, so the answer can be checked against whoever is logged in when it arrives.
        final String openid = UserUtil.getLoginResult().getOpenid();
        UserRequestManager.getInstance().query(this, "/platform/gamemsgs", null, Answer.class, new PayRequestBuilder.ResponseCallback<Answer>() {
            @Override
            public void onSuccess(Answer data, String msg) {
                // A user who logged out or changed meanwhile gets nothing of it.
                if (UserUtil.getLoginResult() != null && openid.equals(UserUtil.getLoginResult().getOpenid())) {
                    UserUtil.setMsgCount(data.msgCount);
                    if (data.msgs != null) {
                        GameMsgStore.getInstance(PushMsgService.this).save(openid, data.msgs);
                    }
                    sendCountChangeBroadcast(PushMsgService.this);
                }
                stopSelf(startId);
            }

            @Override
            public void onFailure(int code, String msg) {
                stopSelf(startId);
            }
        });
        // Not sticky, so a process killed mid-fetch does not restart the service by itself.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
