/*
 * Decides, after the server's addiction check, whether a payment may go ahead, and if so sends it
 * on to PayComponent.checkAndPay, converting the goods id first when there is one.
 * PayComponent.pay creates it and passes it to PayRequestBuilder.checkAddiction, which reports
 * through checkAddictionAndPay. With no message the payment goes straight on. With a message the
 * player's age is fetched. An age below 18, other than -1, blocks the payment: the message is
 * shown in a dialog and the payment is reported as failed.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPGetAddictInfoListener;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.request.AddictCheckBase;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.dialog.SingleNotifyDialog;
import com.beltato.supersdk.model.params.PayParams;

class PayAddictCheckCallback extends AddictCheckBase {
    final PayComponent payComponent;
    final Activity activity;
    final PayParams params;
    final String deepAttach;
    final KPPayCallBack callback;

    PayAddictCheckCallback(PayComponent payComponent, Context context, Activity ctx, PayParams payParams, String deepAttach, KPPayCallBack callback) {
        super(context);
        this.payComponent = payComponent;
        this.activity = ctx;
        this.params = payParams;
        this.deepAttach = deepAttach;
        this.callback = callback;
    }

    @Override
    public void checkAddictionAndPay(String apiCode, String message) {
        // An absent or empty message means there is no addiction notice to act on, so payment
        // proceeds without an age check.
        if (message == null || TextUtils.isEmpty(message)) {
            com.beltato.supersdk.utils.LogUtil.d("csl_goodsid", "商品id:" + this.params.getGoodsId());
            // Without a goods id there is nothing to convert, so checkout starts at once.
            // Otherwise GoodsIdConvertCallback maps the id and then calls checkAndPay itself.
            if (TextUtils.isEmpty(this.params.getGoodsId())) {
                this.payComponent.checkAndPay(this.activity, this.params, this.deepAttach, this.callback);
            } else {
                // The same activity fills both the Context and Activity parameters. The query
                // sends an empty country code and the params' currency.
                PayRequestBuilder.queryGoodsInfo(this.activity, "", this.params.getGoodsCurrency(), new GoodsIdConvertCallback(this.payComponent, this.activity, this.params, this.activity, this.deepAttach, this.callback));
            }
        } else {
            // 有防沉迷提示时, 先查询年龄再决定是否允许支付
            KPSuperSDK.getAddictionInfo(this.activity, new KPGetAddictInfoListener() {
                            @Override
                            public void onGetAddictInfo(int age) {
                                // An age of -1 takes the same path as an adult, so payment goes
                                // on.
                                if (age == -1) {
                                    com.beltato.supersdk.utils.LogUtil.d("csl_goodsid", "商品id:" + params.getGoodsId());
                                    if (TextUtils.isEmpty(params.getGoodsId())) {
                                        payComponent.checkAndPay(activity, params, deepAttach, callback);
                                    } else {
                                        PayRequestBuilder.queryGoodsInfo(activity, "", params.getGoodsCurrency(), new GoodsIdConvertCallback(payComponent, activity, params, activity, deepAttach, callback));
                                    }
                                } else if (age >= 18) {
                                    // 成年人
                                    com.beltato.supersdk.utils.LogUtil.d("csl_goodsid", "商品id:" + params.getGoodsId());
                                    // These are the same steps as the -1 case. For example, age 18
                                    // pays, while age 17 falls through to the dialog below.
                                    if (TextUtils.isEmpty(params.getGoodsId())) {
                                        payComponent.checkAndPay(activity, params, deepAttach, callback);
                                    } else {
                                        PayRequestBuilder.queryGoodsInfo(activity, "", params.getGoodsCurrency(), new GoodsIdConvertCallback(payComponent, activity, params, activity, deepAttach, callback));
                                    }
                                } else {
                                    // Reached for every age under 18 except -1, for example 17 or
                                    // -2. The server's message is shown instead of paying.
                                    LogUtil.d("supersdk_pay", "防沉迷开关开启, 不允许支付");
                                    new SingleNotifyDialog(activity)
                                            .setShowContent(message, true, new DialogInterface.OnDismissListener() {
                                                @Override
                                                public void onDismiss(DialogInterface dialog) {
                                                    // Failure is reported only when the dialog is
                                                    // dismissed, so the game is not told until the
                                                    // player closes it.
                                                    if (callback != null) {
                                                        callback.onPayFailed();
                                                    }
                                                }
                                            })
                                            .show();
                                }
                            }
                        });
        }
    }
}
