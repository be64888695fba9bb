package com.zalrezo.pay.manager;

import android.content.Context;

import com.zalrezo.pay.callback.GetCodeCallBack;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.ToastUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Claims gift codes with the captcha the player typed.
 */
public class GiftCodeManager {
    private static final GiftCodeManager instance = new GiftCodeManager();

    public static GiftCodeManager getInstance() {
        return instance;
    }

    /**
     * 提交验证码: the gift code goes to the current GetCodeCallBack as (giftNo, false); a refusal
     * shows the server's message and reports onRequestFailure.
     */
    public void submitCheckCode(final Context context, String giftId, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("giftid", giftId);
        params.put("code", code);
        UserRequestManager.getInstance().query(context, "/platform/gift/code", params, String.class, new PayRequestBuilder.ResponseCallback<String>() {
            @Override
            public void onSuccess(String data, String msg) {
                GetCodeCallBack cb = CallbackManager.getInstance().getGetCodeCallBack();
                if (cb != null) {
                    cb.onRequestSuccess(data, false);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.showToast(msg, context);
                GetCodeCallBack cb = CallbackManager.getInstance().getGetCodeCallBack();
                if (cb != null) {
                    cb.onRequestFailure();
                }
            }
        });
    }
}
