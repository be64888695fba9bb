/*
 * Loads the VIP data in one request through a ListLoader and fills two views from the answer. The
 * privilege types go into the grid, and the privileges go into the list that the loader manages.
 * The constructor flag can hide the grid from the start; a hidden grid is still filled, just not
 * shown.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrezo.pay.adapter.PrivilegeAdapter;
import com.zalrezo.pay.adapter.VipTypeAdapter;
import com.zalrezo.pay.model.response.NewUCUserInfoResult;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

/**
 * The VIP centre: the privilege types in a grid (at most 5) over the list of privileges, loaded
 * from the platform.
 */
public class VipCenterDialog extends BaseBlurDialog {

	private final boolean showTypes;
	private View rootView;
	private View closeButton;
	private GridView typeGrid;
	private ListView listView;
	private ListLoader loader;

	/**
	 * @param showTypes whether the grid of privilege types shows
	 */
	public VipCenterDialog(Context context, boolean showTypes) {
		super(context);
		this.showTypes = showTypes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		rootView = res.getLayoutView("kp_vip_center");
		closeButton = res.getWidgetView(rootView, "kp_centre_close");
		typeGrid = (GridView) res.getWidgetView(rootView, "kp_vip_type_grid");
		listView = (ListView) res.getWidgetView(rootView, "kp_centre_list");
		// This only sets visibility. The grid still gets its adapter when the data arrives.
		typeGrid.setVisibility(showTypes ? View.VISIBLE : View.GONE);
		// this::load becomes the retry action behind the empty and failed overlays.
		loader = new ListLoader(mContext, this::load, listView);
		load();
		return rootView;
	}

	private void load() {
		loader.load(listView, "/platform/vip", NewUCUserInfoResult.class, data -> {
			// The grid is filled inside the adapter factory, so it changes only when the answer
			// belongs to the latest load and is not null. The loader's overlays cover only the
			// list, never the grid.
			typeGrid.setAdapter(new VipTypeAdapter(mContext, data.getPtypeList()));
			return new PrivilegeAdapter(mContext, data.getPrivilegeList());
		});
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(v -> dismiss());
	}

}
