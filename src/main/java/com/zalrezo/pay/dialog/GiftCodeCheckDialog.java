/*
 * Drives the captcha step of claiming a gift package. On creation it shows a progress dialog and
 * requests a code, then draws the returned code as an image in a CheckView, and finally submits
 * the user's typed code with the gift id through GiftCodeManager. One GetCodeCallBack registered
 * with CallbackManager handles both kinds of response, told apart by isCheckCode. A captcha is
 * drawn, while a gift number is written into giftInfo, the details dialog is refreshed and this
 * dialog closes. setGiftInfo must be called before a submit or a gift response, since both read
 * giftInfo. Screen density, read in the constructor, picks the captcha size setting.
 */
package com.zalrezo.pay.dialog;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltato.supersdk.dialog.BaseNothingDialog;
import com.zalrezo.pay.callback.GetCodeCallBack;
import com.zalrezo.pay.manager.CallbackManager;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.manager.GiftCodeManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.widget.CheckView;
import com.zalrezo.pay.widget.CustomText;
import com.beltato.supersdk.utils.resloader.ReflectResource;

//充值流程获取礼包-验证码
public class GiftCodeCheckDialog extends BaseNothingDialog implements View.OnClickListener {
    View rootView;
    //验证码view
    private CheckView refreshView;
    //提交按钮
    private TextView submitButton;
    //输入验证码输入框
    private CustomText codeInput;
    //关闭按钮
    private ImageView closeButton;
    /**
     * The gift being claimed. It is set through setGiftInfo, updated in place when the gift number
     * arrives, and then passed to the details dialog.
     */
    private GiftInfo giftInfo;
    //验证码参数
    private String checkCode = "-1";
    //根据屏幕密度初始化验证码字体大小
    private DisplayMetrics displayMetrics = new DisplayMetrics();

    public GiftCodeCheckDialog(Context context) {
        super(context);
        // An Application context has no window, so metrics come from its resources. Otherwise the
        // context is unwrapped to an Activity and the default display is measured, which requires
        // mContext to wrap an Activity.
        if (mContext instanceof Application) {
            displayMetrics = mContext.getApplicationContext().getResources().getDisplayMetrics();
        } else {
            getActivity(mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close also shuts any progress dialog left from a pending code request before closing
        // this dialog.
        if (id == closeButton.getId()) {
            //关闭加载对话框
            DialogManager.getInstance().closeProgressDialog();
            //关闭礼包码输入框
            DialogManager.getInstance().closeGiftPackageCheckCodeDialog();
        } else if (id == submitButton.getId()) {
            //提交验证码方法
            GiftCodeManager.getInstance().submitCheckCode(mContext, giftInfo.getGiftId() + "", codeInput.getText().toString().trim());
        } else if (id == refreshView.getId()) {
            //重新获取验证码
            DialogManager.getInstance().showProgressDialog("", mContext);
            //获取验证码
            com.zalrezo.pay.manager.UserRequestManager.getInstance().requestCheckCode(mContext);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before bindViews looks up widgets in rootView.
        rootView = ReflectResource.getInstance(mContext).getLayoutView("kp_bag_get_float");
        setContentView(rootView);
        bindViews();
        // The callback is registered before requestCode sends the request, so it is in place for
        // the response.
        bindListeners();
        //请求网络获取验证码
        requestCode();
    }

    private void bindListeners() {
        refreshView.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        //验证码接口回调
        CallbackManager.getInstance().setGetCodeCallBack(new GetCodeCallBack() {

            @Override
            public void onRequestSuccess(String code, boolean isCheckCode) {
                //是验证码
                if (isCheckCode) {
                    // The captcha replaces the initial -1 in checkCode. The progress dialog is
                    // closed before the empty check, so it also closes when the code is empty.
                    checkCode = code;
                    LogUtil.i(code);
                    //关闭加载框
                    DialogManager.getInstance().closeProgressDialog();
                    //显示验证码
                    if (TextUtils.isEmpty(checkCode) || checkCode.length() == 0) {
                        // For an empty code nothing is drawn and the previous image stays.
                        return;
                    }
                    // Each character becomes its own string for CheckView; for example, a code
                    // "a7Kq" gives {"a", "7", "K", "q"}.
                    String[] codeArray = new String[checkCode.length()];
                    for (int i = 0; i < checkCode.length(); i++) {
                        //将验证码拆分成单个字符
                        codeArray[i] = checkCode.substring(i, i + 1);
                    }
                    //设置验证码显示图片
                    refreshView.getValidataAndSetImage(codeArray);
                } else {
                    //显示获取礼包码
                    //礼包码赋值
                    giftInfo.setGiftNo(code);
                    //设置已经领取
                    giftInfo.setIsGet(true);
                    //刷新礼包详情界面
                    DialogManager.getInstance().onRefershGetGiftDetailsDialog(mContext, giftInfo);
                    //关闭验证码提交界面
                    DialogManager.getInstance().closeGiftPackageCheckCodeDialog();
                }
            }

            @Override
            public void onRequestFailure() {
                // On failure only the progress dialog closes. This dialog stays open, and tapping
                // the captcha image requests a new code.
                DialogManager.getInstance().closeProgressDialog();
            }
        });
    }

    private void bindViews() {
        //关闭按钮
        closeButton = (ImageView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_close_check_code_iv");
        //提交验证码输入框
        codeInput = (CustomText) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_checkcode_input_et");
        //提交按钮
        submitButton = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_submit_code_tv");
        //验证码图片
        refreshView = (CheckView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_check_gift_code_refresh_tv");
        //初始化字体大小
        if (displayMetrics.densityDpi < 300) {
            // Densities below 300 dpi pass 300 as the second argument and higher ones pass 1500;
            // for example, a 240 dpi screen gets 300 and a 480 dpi screen gets 1500. Text is
            // black, with an opaque grey of 153, 153, 153.
            refreshView.settingCheckView(Color.BLACK, 300, Color.argb(255, 153, 153, 153));
        } else {
            refreshView.settingCheckView(Color.BLACK, 1500, Color.argb(255, 153, 153, 153));
        }
    }

    /**
     * 转换出Activity对象
     *
     * @param context 当前上下文对象
     */
    private Activity getActivity(Context context) {
        // Walks down ContextWrapper base contexts until an Activity is found. It returns null for
        // a null context or for a chain that holds no Activity.
        if (context == null)
            return null;
        if (context instanceof Activity)
            return (Activity) context;
        if (context instanceof ContextWrapper)
            return getActivity(((ContextWrapper) context).getBaseContext());
        return null;
    }

    /**
     * 请求网络获取验证码
     */
    private void requestCode() {
        //显示加载框界面
        DialogManager.getInstance().showProgressDialog("", mContext);
        //获取验证码
        com.zalrezo.pay.manager.UserRequestManager.getInstance().requestCheckCode(mContext);
    }

    /**
     * Must be called before the first submit or gift response, because both read giftInfo.
     */
    public void setGiftInfo(GiftInfo giftInfo) {
        this.giftInfo = giftInfo;
    }
}
