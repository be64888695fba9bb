/*
 * Lists the platform's gifts through a ListLoader, one text row per gift, and opens a details
 * dialog for the row that is tapped. load is both the first request and the loader's retry action,
 * so a tap on the empty or failed overlay sends the same request again.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.kpresponse.GiftInfo;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.Arrays;

/**
 * The gift centre: the platform's gifts, each row its name (marked once taken); a tap opens the
 * gift's details.
 */
public class GiftCenterDialog extends BaseBlurDialog {

	private View rootView;
	private View closeButton;
	private ListView listView;
	private ListLoader loader;

	public GiftCenterDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		rootView = res.getLayoutView("kp_gift_center");
		closeButton = res.getWidgetView(rootView, "kp_centre_close");
		listView = (ListView) res.getWidgetView(rootView, "kp_centre_list");
		// this::load becomes the retry action behind the empty and failed overlays.
		loader = new ListLoader(mContext, this::load, listView);
		load();
		return rootView;
	}

	private void load() {
		loader.load(listView, "/platform/gifts", GiftInfo[].class,
				data -> new ArrayAdapter<GiftInfo>(mContext, android.R.layout.simple_list_item_1, Arrays.asList(data)) {
					@Override
					public View getView(int position, View convertView, ViewGroup parent) {
						TextView row = (TextView) super.getView(position, convertView, parent);
						GiftInfo gift = getItem(position);
						// A gift that has been taken gets a suffix after its name marking it as
						// already claimed. Other gifts show the bare name.
						row.setText(gift.getGiftName() + (gift.isGet() ? "（已领取）" : ""));
						// The colour is set on every call, so recycled rows get it as well.
						row.setTextColor(Color.DKGRAY);
						return row;
					}
				});
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(v -> dismiss());
		// The item is read from the adapter at the tapped position, so it is the GiftInfo shown in
		// that row.
		listView.setOnItemClickListener((parent, view, position, id) -> DialogManager.getInstance()
				.showGiftDetailsDialog(mContext, (GiftInfo) parent.getItemAtPosition(position)));
	}

}
