/*
 * Lists payment records, each row showing the record time, the amount underlined, and the payment
 * method as an icon and label picked by the record's type. Tapping the amount calls
 * showPayTypeInfo with that record's list of payment parts. showPayTypeInfo builds a popup under
 * the row showing the names and prices of the first one or two parts. The popup is built anew on
 * each tap, and the field keeps only the latest one.
 */
package com.zalrezo.pay.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalrezo.pay.model.PayType;
import com.zalrezo.pay.model.response.PayRecardResult;
import com.zalrezo.pay.model.response.PayTypeResult;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

/**
 *@Description 充值记录列表的适配器
 */
public class PayRecordAdapter extends BaseListAdapter<PayRecardResult> {
	
	/**
	 * Holds the most recently shown popup; each tap replaces it with a new instance.
	 */
	private PopupWindow popupWindow;

	public PayRecordAdapter(Context context,  List<PayRecardResult> list) {
		super(context);
		this.list = list;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		PayRecordViewHolder holder;

		if (view == null) {
			// Row views are inflated by layout name through ReflectResource and their three text
			// widgets cached in the holder, which recycled views get back from the tag.
			view = ReflectResource.getInstance(this.context).getLayoutView("pay_recard_item_layout");
			holder = new PayRecordViewHolder();
			holder.timeText = (TextView) ReflectResource.getInstance(this.context).getWidgetView(view, "beltato_time_tv");

			holder.amountText = (TextView) ReflectResource.getInstance(this.context).getWidgetView(view, "beltato_amount_tv");
			holder.payMethodText = (TextView) ReflectResource.getInstance(this.context).getWidgetView(view, "beltato_pay_method_tv");
			view.setTag(holder);
		} else {
			holder = (PayRecordViewHolder) view.getTag();
		}
		
		final PayRecardResult payRecard  = this.list.get(position);
		holder.timeText.setText(payRecard.getRtime());
		// Set on every bind, so recycled rows carry the underline too.
		holder.amountText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
		holder.amountText.setText(payRecard.getAmount() + "");
		
		// Record types are compared as ints parsed from the PayType string constants; a type
		// matching no branch shows no icon and no text, so a recycled row keeps none of its old
		// record's.
		if (payRecard.getRtype() == Integer.parseInt(PayType.TYPE_ALIPAY)
				|| payRecard.getRtype() == Integer.parseInt(PayType.TYPE_ALIPAY_CODE)) {
			//支付宝支付
			Drawable drawable = ReflectResource.getInstance(this.context).getDrawable("pay_ico_alipay");
			// setCompoundDrawables draws nothing unless the drawable has bounds, so each branch
			// first sizes its icon to its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.payMethodText.setCompoundDrawables(drawable, null, null, null);
			holder.payMethodText.setText("支付宝");
		} else if (payRecard.getRtype() == Integer.parseInt(PayType.TYPE_BANK_CARD)) {
			//银行卡支付
			Drawable drawable = ReflectResource.getInstance(this.context).getDrawable("pay_ico_cardpay");
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.payMethodText.setCompoundDrawables(drawable, null, null, null);
			holder.payMethodText.setText("银行卡");
		} else if (payRecard.getRtype() == Integer.parseInt(PayType.TYPE_VOUCHERS)) {
			//代金券支付
			Drawable drawable = ReflectResource.getInstance(this.context).getDrawable("pay_ico_djq");
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.payMethodText.setCompoundDrawables(drawable, null, null, null);
			holder.payMethodText.setText("代金券");
		} else if (payRecard.getRtype() == Integer.parseInt(PayType.TYPE_KP_COIN)) {
			//靠谱币支付
			Drawable drawable = ReflectResource.getInstance(this.context).getDrawable("pay_ico_kpb");
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.payMethodText.setCompoundDrawables(drawable, null, null, null);
			holder.payMethodText.setText("靠谱币");
		} else if (payRecard.getRtype() == Integer.parseInt(PayType.TYPE_WEIXIN)
				|| payRecard.getRtype() == Integer.parseInt(PayType.TYPE_WEIXIN_CODE) || payRecard.getRtype() == Integer.parseInt(PayType.TYPE_WEIXIN_H5)
				|| payRecard.getRtype() == Integer.parseInt(PayType.TYPE_WEIXIN_XZH5)) {
			//微信支付
			Drawable drawable = ReflectResource.getInstance(this.context).getDrawable("pay_ico_wx");
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.payMethodText.setCompoundDrawables(drawable, null, null, null);
			holder.payMethodText.setText("微信支付");
		} else if (payRecard.getRtype() == Integer.parseInt(PayType.TYPE_GROUP)) {
			//组合支付
			Drawable drawable = ReflectResource.getInstance(this.context).getDrawable("pay_ico_zh");
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			holder.payMethodText.setCompoundDrawables(drawable, null, null, null);
			holder.payMethodText.setText("组合支付");
		} else {
			holder.payMethodText.setCompoundDrawables(null, null, null, null);
			holder.payMethodText.setText("");
		}
				
		// The listener is created anew on each bind and captures this row's view and record, so a
		// recycled row's amount opens the popup for its current record.
		final View anchorView = view;
		holder.amountText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				showPayTypeInfo(anchorView, payRecard.getPay());
			}
		});

		return view;
	}
	
	/**显示支付方式的详情
	 * @param view PopupWindow的锚点
	 * @param list　支付方式的集合
	 */
	private void showPayTypeInfo(View view, ArrayList<PayTypeResult> list) {
		// A fresh popup layout is inflated on every call, so no state carries over from an earlier
		// popup.
		View popView = ReflectResource.getInstance(context).getLayoutView("pay_type_info");
		// The popup is a fixed 250dp by 35dp, and the centering offset at the end uses the same
		// 250dp width.
		int width = ScreenUtils.dip2px(context, 250);
		int height = ScreenUtils.dip2px(context, 35);
		popupWindow = new PopupWindow(popView, width, height, true);
		popupWindow.setOutsideTouchable(true);//点击外部关闭
		
		// The popup takes focus and dismisses on outside touches; setting a background drawable is
		// what lets outside touches dismiss it on older platform versions.
		popupWindow.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("kp_bg_transparent"));
		popupWindow.setFocusable(true);	
		
		LinearLayout contentLayout = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(popView, "pay_layout_content");
		LinearLayout layoutLeft = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(popView, "pay_layout_left");
		LinearLayout layoutRight = (LinearLayout) ReflectResource.getInstance(context).getWidgetView(popView, "pay_layout_right");
		TextView tvLeft = (TextView) ReflectResource.getInstance(context).getWidgetView(popView, "pay_type_name_left");
		TextView tvPriceLeft = (TextView) ReflectResource.getInstance(context).getWidgetView(popView, "pay_type_value_left");
		TextView tvRight = (TextView) ReflectResource.getInstance(context).getWidgetView(popView, "pay_type_name_right");
		TextView tvPriceRight = (TextView) ReflectResource.getInstance(context).getWidgetView(popView, "pay_type_value_right");
		
		//获取锚点View在屏幕上的左上角坐标位置  
        int[] location = new int[2];  
        view.getLocationOnScreen(location);
        
		int mScreenHeidth = ScreenUtils.getScreenHeight(context);
		// When the row's top lies within 50dp of the screen bottom, the bottom tip background is
		// used, otherwise the top one; at density 3 with a 1920px screen, a row at y 1800 gives
		// 1800 + 150 = 1950 > 1920, so the bottom variant is chosen.
		if (location[1]+ ScreenUtils.dip2px(context, 50) > mScreenHeidth) {
			contentLayout.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("kp_icon_tips_bt"));
		} else {
			contentLayout.setBackgroundDrawable(ReflectResource.getInstance(context).getDrawable("kp_icon_tips_top"));
		}
		
		// Precondition: the list must hold at least one entry, since entry 0 is read without a
		// check.
		tvLeft.setText(list.get(0).getPayname() + "：");
		tvPriceLeft.setText(list.get(0).getPayprice());
		// One entry shows only the left half; two or more fill both halves from entries 0 and 1,
		// and any later entries are not shown.
		if (list.size() < 2) {
			layoutLeft.setVisibility(View.VISIBLE);
			layoutRight.setVisibility(View.GONE);
		} else {
			layoutLeft.setVisibility(View.VISIBLE);
			layoutRight.setVisibility(View.VISIBLE);
			tvRight.setText(list.get(1).getPayname() + "：");
			tvPriceRight.setText(list.get(1).getPayprice());
		}
		
		int screenWidth = ScreenUtils.getScreenWidth(context);
		// The x offset is measured from the anchor's left edge and centers the 250dp popup when
		// the row starts at the screen's left; on a 1080px screen at density 3 it is 540 - 375 =
		// 165, and the y offset of -10 pulls the popup ten pixels up over the row's bottom edge.
		int margin = screenWidth/2-ScreenUtils.dip2px(context, 250)/2;
		popupWindow.showAsDropDown(view, margin, -10);
		
	}

	/**
	 * Cached row widgets, stored as the row view's tag.
	 */
	public class PayRecordViewHolder {
		TextView timeText;
		TextView amountText;
		TextView payMethodText;
	}
	
	
}
