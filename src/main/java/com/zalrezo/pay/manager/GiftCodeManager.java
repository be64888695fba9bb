package com.zalrezo.pay.manager;

import android.content.Context;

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
    public void submitCheckCode(Context context, String giftId, String code) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("giftid", giftId);
        params.put("code", code);
        // codeAnswer(false, context) marks the answer as a gift code, not a captcha, and toasts a
        // refusal on context.
        UserRequestManager.getInstance().query(context, "/platform/gift/code", params, String.class,
                CallbackManager.getInstance().codeAnswer(false, context));
    }
}
