/*
 * Runs the payment flow and goods-info lookups through a lazily created singleton holding an IPay
 * component from SDKConfigLoader. pay guards against repeat calls, wraps the caller's callback
 * with stats recording, and starts the addiction check. PayAddictCheckCallback and
 * GoodsIdConvertCallback then lead back to checkAndPay, which picks a pay way. From there
 * payDirect creates the order when needed and calls the IPay component. The stored boolean
 * pay_interface_status is shared across these steps as a busy flag. init must run first, or
 * payDirect returns silently and getGoodsInfo reports a configuration error.
 */
package com.beltato.supersdk.components;

import android.app.Activity;
import android.content.Context;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.api.KPSuperSDK;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.callback.KpGoodsInfoCallback;
import com.beltato.supersdk.request.OrderRequestCallback;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.request.PayWaysCallback;
import com.beltato.supersdk.face.IPay;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.model.response.GoodsInfoResult;
import com.beltato.supersdk.pay.PayWaysDialog;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.CheckSDKUtils;
import com.beltato.supersdk.utils.InterfaceStatsParams;
import com.beltato.supersdk.utils.StatusHelper;

import java.util.List;

public class PayComponent {
    private static PayComponent instance;

    private IPay payDelegate;

    public static PayComponent getInstance() {
        if (instance==null){
            instance = new PayComponent();
        }
        return instance;
    }

    public void init(){
        // Overwrites any earlier component. The cast throws ClassCastException if the loaded
        // component is not an IPay.
        payDelegate = (IPay) SDKConfigLoader.getInstance().getComponent("3");
    }

    /**
     * 支付
     * @param activity         上下文的activity
     * @param payParams        支付参数
     * @param deepAttach       支付透传参数
     * @param callBack         回调
     * @throws Exception       使用自定义商品价格但商品名称为空时抛出
     */
    public void pay(Activity activity, PayParams payParams, String deepAttach, KPPayCallBack callBack) throws Exception {
        // Checked before any state changes, so a rejected call leaves the busy flag untouched and
        // throws to the caller.
        if(payParams.isCustomPrice()&&(payParams.getCustomText()==null||"".equals(payParams.getCustomText()))){
            throw new Exception("使用自定义商品价格时, 商品名称不能为空");
        }

        CheckSDKUtils.setSuperCheckEnable("kpsuper_pay");
        // A set flag means an earlier call set it and nothing has cleared it yet, neither the
        // timer below nor a payDirect outcome. In that case this call is reported as cancelled.
        boolean payCanceled = StatusHelper.getInstance(activity).loadBooleanKey("pay_interface_status", false);
        if (!payCanceled) {
            StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", true);
        }
        final Context context = activity.getApplicationContext();
        // Clears the flag about three seconds after every pay call, whatever happens to the
        // payment. For example, a second call one second after the first is cancelled. The
        // application context is used so the thread keeps no activity reference.
        new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(3000);
                    StatusHelper.getInstance(context).saveBooleanKey("pay_interface_status", false);
                } catch (InterruptedException e) {
                }
            }
        }.start();
        // Each outcome is recorded by InterfaceStatsParams before being passed on. callBack must
        // not be null here, unlike in payDirect.
        KPPayCallBack callback = new KPPayCallBack() {
            @Override
            public void onPayCancel() {
                InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.PAY_CANCEL);
                callBack.onPayCancel();
            }

            @Override
            public void onPayFailed() {
                InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.PAY_FAIL);
                callBack.onPayFailed();
            }

            @Override
            public void onPaySuccess() {
                InterfaceStatsParams.getStats(activity).saveAct(InterfaceStatsParams.InterfaceAct.PAY_SUCCESS);
                callBack.onPaySuccess();
            }
        };
        // Checked after the timer starts and the wrapper exists, so a rejected call still records
        // PAY_CANCEL.
        if (payCanceled) {
            callback.onPayCancel();
            return;
        }
        // Keeps the game's own goods id, since GoodsIdConvertCallback may later replace getGoodsId
        // with the channel's id.
        payParams.setGameGoodsId(payParams.getGoodsId()); // 保存原始商品id
        // The same activity serves as both Context and Activity. Everything after this runs from
        // the addiction check's callbacks.
        PayRequestBuilder.checkAddiction(activity, new PayAddictCheckCallback(this, activity, activity, payParams, deepAttach, callback));
    }

    /**
     * For channels other than "beltato", asks the server for pay ways: none means pay directly,
     * otherwise the user picks one in a dialog.
     */
    final void checkAndPay(Activity activity, PayParams payParams, String deepAttach, KPPayCallBack callBack){
        // This is an exact, case-sensitive match, and getDeepChannel must not return null.
        if (!KPSuperSDK.getDeepChannel().equals("beltato")) {
            CLog.d("payParam", "开始判断支付");
            PayRequestBuilder.queryPayWays(activity, new PayWaysCallback(activity) {

                @Override
                public void onPayWaysResult(String[] payWays) {
                    CLog.d("payParam", "判断支付方式返回状态:" + payWays);
                    // A null or empty list of pay ways means the default third-party payment is
                    // used.
                    if (payWays == null || payWays.length == 0) {
                        payDirect(activity, payParams, deepAttach,callBack);
                    } else {
                        // The dialog receives the params, deepAttach and callback and decides what
                        // follows.
                        new PayWaysDialog(activity, payWays, payParams,deepAttach, callBack).customShow();
                    }
                }
            });
        } else {
            payDirect(activity, payParams, deepAttach, callBack);
        }
    }
    
    /**
     * Sets the lock flag for the whole third-party payment and clears it on each outcome, a failed
     * order creation included.
     */
    public void payDirect(Activity activity, PayParams payParams, String deepAttach, KPPayCallBack callBack){
        // Returns without calling back, so with no IPay component the caller's callback never
        // fires.
        if (payDelegate == null) {
            return;
        }
        // Set before the order request, so a pay call made during order creation or payment is
        // reported as cancelled.
        StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", true);
        final KPPayCallBack callback = new KPPayCallBack() {
            @Override
            public void onPayCancel() {
                // callBack may be null here. The flag is cleared only after the caller is
                // notified, so a pay call made from inside the callback is still cancelled.
                if (callBack != null) {
                    callBack.onPayCancel();
                }
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
            }

            @Override
            public void onPayFailed() {
                LogUtil.d("supersdk_pay", "第三方支付失败");
                if (callBack != null) {
                    callBack.onPayFailed();
                }
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
            }

            @Override
            public void onPaySuccess() {
                LogUtil.d("supersdk_pay", "第三方支付成功");
                if (callBack != null) {
                    callBack.onPaySuccess();
                }
                StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
            }
        };
        LogUtil.d("supersdk_pay", "开始创建订单");
        // 该渠道无需创建订单, 直接支付
        if (KPSuperSDK.getDeepChannel().equals("beltato")) {
            // With no server order, deepAttach goes straight into the params instead of coming
            // back from createOrder.
            payParams.setDeepattach(deepAttach);
            payDelegate.Pay(activity, payParams, callback);
        } else {
            // 先创建订单, 成功后再调起支付
            OrderRequestCallback orderCall = new OrderRequestCallback(activity) {
                @Override
                public void onOrderCreated(String oid, String orderTime, String deepAttach) {
                    // Order id, time and deepAttach all come from the server's response and
                    // overwrite the params before IPay.Pay reads them.
                    payParams.setOrderid(oid);
                    payParams.setOrderTime(orderTime);
                    payParams.setDeepattach(deepAttach);
                    LogUtil.d("supersdk_pay", "开始第三方支付");
                    payDelegate.Pay(activity, payParams, callback);
                }

                @Override
                public void onOrderFailed() {
                    // Order failure reports straight to the caller, bypassing the wrapper above,
                    // and clears the flag itself.
                    if (callBack != null) {
                        callBack.onPayFailed();
                    }
                    StatusHelper.getInstance(activity).saveBooleanKey("pay_interface_status", false);
                }

            };
            // Posted to the activity's UI thread, so createOrder runs there whatever thread
            // payDirect was called on. If this is already the UI thread, runOnUiThread runs it at
            // once.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    PayRequestBuilder.createOrder(activity, payParams, deepAttach, orderCall);
                }
            });
        }
    }

    /**
     * 获取商品信息， 使用自定义商品信息时，无需调用
     * @param activity    上下文
     * @param goodsIds    商品ID列表
     * @param callback    返回结果
     */
    public void getGoodsInfo(Activity activity, List<String> goodsIds, KpGoodsInfoCallback callback) {
        if (payDelegate == null) {
            if (callback != null) {
                // Without an IPay component the callback gets a result holding only an error
                // message; with a null callback this call does nothing.
                callback.onResult(new GoodsInfoResult().setErrorMsg("配置错误 001"));
            }
            return;
        }
        // The handler may answer directly or run a second goods-info query before reporting.
        GoodsInfoResultHandler resultHandler = new GoodsInfoResultHandler(this, activity, goodsIds, callback);
        payDelegate.getGoodsInfo(activity, goodsIds, resultHandler);
    }
}
