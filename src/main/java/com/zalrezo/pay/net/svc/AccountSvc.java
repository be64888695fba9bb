package com.zalrezo.pay.net.svc;

import android.content.Context;

import com.zalrezo.pay.manager.UserRequestManager;
import com.beltato.supersdk.request.PayRequestBuilder;

import java.util.Collections;

/**
 * Account requests of the user centre.
 */
public class AccountSvc {

    /**
     * 调用修改消息状态接口: marks the message mid read at the server (the tapped row is not sent).
     */
    public static void queryMsgInfo(Context context, String mid, int position, final ZQuerySvcCallback callback) {
        // Only mid is sent, and position is not used. The tapped row must be updated by whoever
        // shows it. No answer type is given because onSuccess ignores the data.
        UserRequestManager.getInstance().query(context, "/platform/msg/read", Collections.singletonMap("mid", mid), null,
                new PayRequestBuilder.ResponseCallback<Object>() {
                    @Override
                    public void onSuccess(Object data, String msg) {
                        callback.onSuccess();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        callback.onFailure(code, msg);
                    }
                });
    }
}
