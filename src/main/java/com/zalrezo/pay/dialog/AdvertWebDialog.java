/*
 * Shows one page in a WebView under a title bar with a close button. The url and the title are
 * fixed at construction and are used once, when the view is built.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * A news or advert page in a WebView under its title; links open in the same view.
 */
public class AdvertWebDialog extends BaseBlurDialog {

	private final String url;
	private final String title;
	private View rootView;
	private View closeButton;

	public AdvertWebDialog(Context context, String url, String title) {
		super(context);
		this.url = url;
		this.title = title;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		rootView = res.getLayoutView("kp_advert_web");
		closeButton = res.getWidgetView(rootView, "kp_centre_close");
		((TextView) res.getWidgetView(rootView, "kp_centre_title")).setText(title);
		WebView webView = (WebView) res.getWidgetView(rootView, "kp_advert_wb");
		webView.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps any link that is followed inside this WebView instead of
		// passing it to another app.
		webView.setWebViewClient(new WebViewClient());
		// Loading starts while the view is still being built. This dialog has no loading or error
		// overlay of its own.
		webView.loadUrl(url);
		return rootView;
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(v -> dismiss());
	}

}
