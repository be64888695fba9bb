/*
 * Runs the payment itself in a full-screen WebView. onCreateView builds a signed GET URL from the
 * order's PayParams, the chosen channel code and the base parameters, keeps it in payUrl, and
 * loads it while a LoadingDialog is shown. ProgressChromeClient hides the loader when a page
 * reaches 100 percent, and PayWebViewClient shows it again for each link it loads itself. The back
 * key opens a QuickPayDialog whose quit goes through WebDialogExitListener. Destroying the dialog
 * reports onPayCancel and tears down the loader and the WebView.
 */
package com.beltato.supersdk.pay;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.callback.KPPayCallBack;
import com.beltato.supersdk.model.params.PayParams;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.NetAddressUriSetting;
import com.beltato.supersdk.utils.TelephoneUtil;
import com.beltato.supersdk.utils.net.model.HttpRequestModel;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.net.URL;

public class WebPayDialog extends BaseBlurDialog implements DialogInterface.OnKeyListener {

    private View rootView;
    private View titleView; //网页标题栏
    private WebView webView;//支付展示区
    /**
     * One loader instance is reused across page loads. It is created in onCreateView, and
     * shouldOverrideUrlLoading recreates it only if it is null.
     */
    private LoadingDialog loadingDialog = null;

    private String payType, deepAttach;
    private PayParams payParams;
    private KPPayCallBack payCallBack;
    QuickPayDialog quickPayDialog;//退出确认窗
    /**
     * Holds the signed start URL, whose host is the reference that isPayHost compares against; it
     * stays null until onCreateView builds it.
     */
    private String payUrl;

    public WebPayDialog(Context context, String payType, PayParams payParams, String deepAttach, KPPayCallBack payCallBack) {
        super(context);
        this.payType = payType;
        this.payParams = payParams;
        this.payCallBack = payCallBack;
        this.deepAttach = deepAttach == null ? "" : deepAttach;
    }

    @Override
    public void initListener() {
        getDialog().setOnKeyListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = ReflectResource.getInstance(mContext).getLayoutView("super_pay_web_layout");


        titleView = ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_my_voucher_title");
        webView = (WebView) ReflectResource.getInstance(mContext).getWidgetView(rootView, "beltato_advert_wb");


        titleView.setVisibility(View.GONE);

        webView.setWebViewClient(new PayWebViewClient());
        webView.setDownloadListener(new DownloadLinkListener());
        webView.setWebChromeClient(new ProgressChromeClient());
        //设置支持javascript
        WebSettings webSetting = webView.getSettings();
        webSetting.setJavaScriptEnabled(true);

        // Pages are fetched from the network and not from the cache, while DOM storage stays on
        // for the page scripts.
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSetting.setDomStorageEnabled(true);
        webView.requestFocus();
        webView.requestFocusFromTouch();
        // The page gets this dialog as the "beltato" script object. Later navigation keeps it only
        // on the pay URL's host.
        webView.addJavascriptInterface(this, "beltato");

        //加载网页内容
        loadingDialog = new LoadingDialog(mContext);
        // Unlike LoadingDialog's default, this loader is cancelable, so the user can dismiss it
        // while the page loads.
        loadingDialog.setCancelable(true);
        loadingDialog.show();

        //生成支付方式跳转地址
        HttpRequestModel model = new HttpRequestModel();
        model.setRequestType(HttpRequestModel.HttpType.HTTP_GET);
        // The base address comes from NetAddressUriSetting under key "306". Every order field
        // below goes into the signed parameter set as text, with non-string values converted by ""
        // + value.
        model.setUrl(NetAddressUriSetting.getInstance(mContext).loadKey("306"));
        model.getSignParams().put("amount", "" + payParams.getAmount());
        model.getSignParams().put("orderid", payParams.getOrderid());
        model.getSignParams().put("gamename", payParams.getGamename());
        model.getSignParams().put("rolename", payParams.getRolename());//角色名
        model.getSignParams().put("goodsid", payParams.getGameGoodsId());//商品ID
        model.getSignParams().put("goodscount", "" + payParams.getGoodsCount());//购买数量
        model.getSignParams().put("deepattach", deepAttach);
        model.getSignParams().put("gameserver", payParams.getGameserver());
        model.getSignParams().put("paytype", "" + payType);

        // "1" or "0" according to TelephoneUtil.isTianTianOrBeltaTo.
        model.getSignParams().put("isvm", (TelephoneUtil.isTianTianOrBeltaTo(mContext)?"1":"0"));


        model.getSignParams().put("roleid", "" + payParams.getRoleId());
        model.getSignParams().put("serverid", "" + payParams.getGameServerid());
        model.getSignParams().put("userlevel", "" + payParams.getUserlevel());
        model.getSignParams().put("goodscurrency", "" + payParams.getGoodsCurrency());
        // Base parameters are added last, then PayRequestBuilder turns the model into the final
        // GET URL. payUrl must be set before any link loads, because isPayHost reads it during
        // later navigation.
        PayRequestBuilder.addBaseParams(mContext, model);
        payUrl = PayRequestBuilder.build(model).doGetUrl();
        LogUtil.d("superpay", "请求url:" + payUrl);
        webView.loadUrl(payUrl);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any destroy with a callback still set is reported as a cancel, and clearing the field
        // keeps it from being reported again.
        if (payCallBack != null)
            payCallBack.onPayCancel();
        payCallBack = null;
        // The loader and the page go with the dialog.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        if (webView != null)
            webView.destroy();
    }


    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                //显示退出提示
                Log.e("superexit", "支付Web界面quit" + (quickPayDialog != null && quickPayDialog.isShown()));
                // A prompt opens only when none is showing, but the back key-up is consumed either
                // way, so the dialog's default back handling never closes it.
                if (quickPayDialog == null || !quickPayDialog.isShown()) {
                    quickPayDialog = new QuickPayDialog(mContext);
                    quickPayDialog.exitCallback = new WebDialogExitListener(WebPayDialog.this);
                    quickPayDialog.customShow();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Hosts are compared without regard to case, so "Pay" and "pay" count as the same. A URL
     * without a host, or any URL checked before payUrl exists, is treated as a different host.
     */
    private boolean isPayHost(String url) {
        if (payUrl == null) return false;
        String host = Uri.parse(url).getHost();
        return host != null && host.equalsIgnoreCase(Uri.parse(payUrl).getHost());
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setLayout(width, height);
        }
    }

    public class PayWebViewClient extends WebViewClient {

        public void onPageStarted(WebView view, String url,
                                  Bitmap favicon) {

        }

        public void onPageFinished(WebView view, String url) {
        }

        /**
         * Alipay app links that contain "startApp" and intent: links skip the branch below and
         * fall through to the base WebViewClient, which returns false and lets the WebView handle
         * them.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            //特殊处理：
            if (url.startsWith("alipays") && url.contains("startApp")) {//支付宝app

            } else if (url.startsWith("intent:")) {

            } else {//普通url
                try {
                    // The URL constructor serves only as a parse check; a link that java.net.URL
                    // rejects, such as one with an unknown scheme, is left to the WebView by
                    // returning false.
                    new URL(url);
                } catch (Exception e) {//不能解析则不是url

                    return false;
                }
                // Adding the object back on a return to the pay host restores it after a page on
                // another host had it removed.
                if (isPayHost(url)) {
                    webView.addJavascriptInterface(WebPayDialog.this, "beltato");
                } else {
                    webView.removeJavascriptInterface("beltato");
                }
                webView.loadUrl(url);
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(mContext);
                    loadingDialog.setCancelable(true);
                }

                // Dismissing first and then showing brings the loader back up for the new load;
                // any exception from either call is swallowed, so the load already started goes
                // on.
                try {
                    loadingDialog.dismiss();
                    loadingDialog.show();
                } catch (Exception e) {
                }
                // Already loaded above, so the WebView is told not to load it a second time.
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
            handler.cancel(); // 证书无效时不加载
        }

    }

    /**
     * Downloads are not run inside the WebView; the URL goes to whichever app handles ACTION_VIEW
     * for it, and the user agent, disposition, MIME type and length are ignored.
     */
    private class DownloadLinkListener implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

            Uri contentUrl = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, contentUrl);
            mContext.startActivity(intent);
        }
    }

    public class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Only a full 100 percent hides the loader; the instance is kept rather than cleared,
            // so the next link load shows it again.
            if (newProgress == 100) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
            }
        }
    }
}
