/*
 * Shows one gift in one of two states, chosen by its taken flag: the code line when the gift is
 * taken, the get button when it is not. refresh may be called before or after the view exists. It
 * stores the info first, so onCreateView draws whatever was passed last. The get button sends the
 * latest stored info to the code-check dialog.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * One gift: its name and content, and its code once taken; until then a button that opens the
 * captcha check to take it.
 */
public class GiftDetailsDialog extends BaseBlurDialog {

	private GiftInfo giftInfo;
	private View rootView;
	private View closeButton;
	private TextView titleText;
	private TextView contentText;
	private TextView codeText;
	private View getButton;

	public GiftDetailsDialog(Context context, GiftInfo giftInfo) {
		super(context);
		this.giftInfo = giftInfo;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		rootView = res.getLayoutView("kp_gift_details");
		closeButton = res.getWidgetView(rootView, "kp_centre_close");
		titleText = (TextView) res.getWidgetView(rootView, "kp_centre_title");
		contentText = (TextView) res.getWidgetView(rootView, "kp_gift_content_tv");
		codeText = (TextView) res.getWidgetView(rootView, "kp_gift_code_tv");
		getButton = res.getWidgetView(rootView, "kp_gift_get_tv");
		// Draws the info kept by the constructor, or by a refresh made before the view existed.
		refresh(giftInfo);
		return rootView;
	}

	/** Shows info; before the views exist it is only kept. */
	public void refresh(GiftInfo info) {
		giftInfo = info;
		// rootView stays null until onCreateView runs, so an early refresh ends here with only the
		// info stored.
		if (rootView == null) {
			return;
		}
		titleText.setText(info.getGiftName());
		contentText.setText(info.getGiftContent());
		codeText.setText("礼包码：" + info.getGiftNo());
		// The code line and the get button are set to opposite visibilities, so exactly one of
		// them shows at any time.
		codeText.setVisibility(info.isGet() ? View.VISIBLE : View.GONE);
		getButton.setVisibility(info.isGet() ? View.GONE : View.VISIBLE);
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(v -> dismiss());
		// giftInfo is read at click time, so the check dialog gets the info from the most recent
		// refresh.
		getButton.setOnClickListener(v -> DialogManager.getInstance().showGiftCodeCheckDialog(mContext, giftInfo));
	}

}
