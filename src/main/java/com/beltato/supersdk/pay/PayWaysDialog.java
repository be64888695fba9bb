/*
 * Lets the user pick a payment channel for an order, then hands off to the web payment dialog.
 * onCreateView fills in the product name and amounts from PayParams, shows only the rows for
 * channel codes "1" and "6" found in payTypes, and preselects the first of them. The row and radio
 * listeners keep a single radio checked and record its code in selectedWay. The pay button
 * dismisses this dialog and opens WebPayDialog with selectedWay and the same PayParams, deepAttach
 * and callback. The back button or back key opens a QuickPayDialog whose quit action closes this
 * dialog.
 */
package com.beltato.supersdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.utils.CLog;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayWaysDialog extends BaseBlurDialog implements View.OnClickListener, DialogInterface.OnKeyListener {

    private View rootView;
    private TextView payNameView, realCountView, countView;
    private View backButton, payButton;
    private View alipayLayout, bankLayout;
    private RadioButton alipayRadio, bankRadio;
    /**
     * Holds the channel code handed to WebPayDialog: "1" for the alipay row and "6" for the bank
     * row. It stays "" if payTypes holds neither.
     */
    private String selectedWay = "";
    /**
     * Tapping a row checks its own radio and unchecks the other one; each setChecked passes
     * through radioCheckListener, which records selectedWay for the radio that became checked.
     */
    private View.OnClickListener layoutClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CLog.d("superPay", "LL点击:" + v.getId());
            RadioButton childRadioButton = null;
            if (v == alipayLayout) {
                childRadioButton = alipayRadio;
            } else if (v == bankLayout) {
                childRadioButton = bankRadio;
            }
            if (childRadioButton != null)
                for (RadioButton rb : radioButtons) {
                    rb.setChecked(rb == childRadioButton);
                }
        }
    };
    private CompoundButton.OnCheckedChangeListener radioCheckListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            CLog.d("superPay", "RB点击:" + buttonView.getId() + ";" + isChecked);
            // Uncheck events are ignored, so only the radio that became checked updates the state;
            // the nested setChecked(false) calls come back here with isChecked false and return at
            // once.
            if (!isChecked) return;
            for (RadioButton rb : radioButtons) {
                rb.setChecked(rb == buttonView);
                if (buttonView == alipayRadio) {
                    selectedWay = "1";
                } else if (buttonView == bankRadio) {
                    selectedWay = "6";
                }
            }
        }
    };


    QuickPayDialog quickPayDialog;//退出确认窗

    List<View> layouts = new ArrayList<>();
    List<RadioButton> radioButtons = new ArrayList<>();
    PayParams payParams = null;
    KPPayCallBack payCallBack = null;
    String deepAttach = "";
    private String[] payTypes;//可支付方式

    public PayWaysDialog(Context context, String[] payTypes,
                         PayParams payParams, String deepAttach, KPPayCallBack payCallBack) {
        super(context);
        this.payTypes = payTypes;

        this.payParams = payParams;
        this.payCallBack = payCallBack;
        // A null deepAttach is stored as "", so the value passed on to WebPayDialog is never null.
        this.deepAttach = deepAttach == null ? "" : deepAttach;
    }

    @Override
    public void initListener() {
        super.initListener();
        backButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
        getDialog().setOnKeyListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.equals(backButton)) {
            showExitDialog();
        } else if (v.equals(payButton)) {
            CLog.d("superpay", "开始支付:" + selectedWay);
            // selectedWay is read when the button is tapped, so the latest radio change is used;
            // with no recognized channel it is "".
            BaseBlurDialog dialog = new WebPayDialog(mContext, selectedWay, payParams, deepAttach, payCallBack);
            // This dialog is dismissed before the web dialog is shown, so only one of the two is
            // on screen.
            dismiss();
            dialog.customShow();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("supersdk_pay_ways");
        payNameView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_pay_name");
        backButton = ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_btn_back");
        realCountView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_tv_real_count");
        countView = (TextView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_tv_count");
        payButton = ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_btn_pay");
        // layouts is cleared before it is refilled, so a repeated onCreateView does not add the
        // two rows again.
        layouts.clear();
        alipayLayout = ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_ll_alipay");
        layouts.add(alipayLayout);
        bankLayout = ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_ll_bank");
        layouts.add(bankLayout);

        //设置名称
        //是否用自定义商品名称，不需要折算
        if (payParams.isCustomPrice()) {
            payNameView.setText("" + payParams.getCustomText());
        } else {
            // Proportion and amount are turned into BigDecimal from their decimal text, so the
            // product is exact. For example, proportion 10 and amount 6.0 give 60.0, which goes
            // through Utils.double2int before the currency name is appended.
            BigDecimal proportion = new BigDecimal("" + payParams.getProportion());
            BigDecimal payCount = new BigDecimal("" + payParams.getAmount());
            String payName = Utils.double2int(proportion.multiply(payCount).doubleValue());
            payNameView.setText(payName + payParams.getCurrencyname());
        }
        // Both amount fields show the same value with two decimals in the default locale; for
        // example, 6.0 becomes "6.00".
        realCountView.setText(String.format("%.2f", payParams.getAmount()));
        countView.setText(String.format("%.2f", payParams.getAmount()));
        //layout click listener
        for (View v : layouts) {
            v.setOnClickListener(layoutClickListener);
            // Every row starts hidden, and the payTypes loop below makes visible only the channels
            // on offer.
            v.setVisibility(View.GONE);
        }

        //Radio
        alipayRadio = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_rb_alipay");
        radioButtons.add(alipayRadio);
        bankRadio = (RadioButton) ReflectResource.getInstance(mContext).getWidgetView(rootView, "kp_rb_bank");
        radioButtons.add(bankRadio);


        //是否选择默认
        RadioButton defaultRadio = null;
        //添加payType通道
        for (String payType : payTypes) {
            // The first recognized code becomes the default radio and selectedWay. Later codes
            // only make their row visible, and unknown codes are skipped. For example, {"6","1"}
            // shows both rows, checks the bank radio and sets selectedWay to "6".
            switch (payType) {
                case "1":
                    //默认第一个
                    if (defaultRadio == null) {
                        defaultRadio = alipayRadio;
                        selectedWay = payType;
                    }
                    alipayLayout.setVisibility(View.VISIBLE);
                    break;
                case "6":
                    if (defaultRadio == null) {
                        defaultRadio = bankRadio;
                        selectedWay = payType;
                    }
                    bankLayout.setVisibility(View.VISIBLE);
                    break;
            }
        }
        //设置默认选择
        for (RadioButton rb : radioButtons) {
            // Each radio's checked state is set before its listener is attached, so the initial
            // selection does not go through radioCheckListener. With no recognized code, every
            // radio is left unchecked.
            if (rb == defaultRadio)
                rb.setChecked(true);
            else
                rb.setChecked(false);
            rb.setOnCheckedChangeListener(radioCheckListener);
        }
        return rootView;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only the key-up of back is handled and consumed, so the dialog's default back handling
        // does not close it and the exit prompt opens instead; every other key goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                showExitDialog();
                return true;
            }
        }
        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            // Stretches the dialog window to fill the screen; this is skipped while there is no
            // dialog.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public void removeListener() {
        // Detaches the key listener set in initListener before the base class removes its own
        // listeners.
        getDialog().setOnKeyListener(null);
        super.removeListener();

    }

    //显示退出提示
    private void showExitDialog() {
        CLog.d("superexit", "支付界面quit" + (quickPayDialog != null && quickPayDialog.isShown()));
        // A new prompt is built only when none is showing, so repeated back presses do not stack
        // prompts.
        if (quickPayDialog == null || !quickPayDialog.isShown()) {
            quickPayDialog = new QuickPayDialog(mContext);
            quickPayDialog.exitCallback = new QuickPayDialog.ExitCallback() {
                @Override
                public void onExit() {
                    // Quitting closes this dialog too and drops the reference, so a later back
                    // press builds a fresh prompt.
                    PayWaysDialog.this.customDismiss();
                    quickPayDialog = null;
                }
            };
            quickPayDialog.customShow();
        }
    }
}
