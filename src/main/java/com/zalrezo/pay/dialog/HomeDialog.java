/*
 * Shows three tabs over one list. Each tab asks a different platform path through a shared
 * ListLoader and wraps the returned array in its own adapter. The tab field holds the current tab
 * name as normalised by showTab. The loader's retry reads that field, so a tap on the empty or
 * failed overlay reloads the open tab. Each tab switch starts a new load, and the loader shows
 * only the answer to the latest one.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.zalrezo.pay.adapter.PayRecordAdapter;
import com.zalrezo.pay.adapter.UserHelpAdapter;
import com.zalrezo.pay.adapter.UserMsgAdapter;
import com.zalrezo.pay.model.response.PayRecardResult;
import com.zalrezo.pay.model.response.UserHelpResult;
import com.zalrezo.pay.model.response.UserMsgResult;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.Arrays;

/**
 * The user centre: the user's messages, pay records and help, one tab each, loaded from the
 * platform into one list.
 */
public class HomeDialog extends BaseBlurDialog {

	/**
	 * Order matters: index i of TABS matches tabViews[i] and the view id suffix, and the first
	 * entry is the fallback tab.
	 */
	private static final String[] TABS = {"msg", "pay", "help"};

	private String tab;
	private View rootView;
	private View closeButton;
	private final View[] tabViews = new View[TABS.length];
	private ListView listView;
	private ListLoader loader;

	/**
	 * @param tab "msg", "pay" or "help" opens that tab; null or another value the messages
	 */
	public HomeDialog(Context context, String tab) {
		super(context);
		this.tab = tab;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		rootView = res.getLayoutView("kp_home_dialog");
		closeButton = res.getWidgetView(rootView, "kp_centre_close");
		listView = (ListView) res.getWidgetView(rootView, "kp_centre_list");
		for (int i = 0; i < TABS.length; i++) {
			// Each view id is the prefix plus the tab name, e.g. "pay" gives kp_home_tab_pay.
			tabViews[i] = res.getWidgetView(rootView, "kp_home_tab_" + TABS[i]);
		}
		// The lambda reads the tab field when it runs, so a retry reloads the tab that is open at
		// that time.
		loader = new ListLoader(mContext, () -> showTab(tab), listView);
		showTab(tab);
		return rootView;
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(v -> dismiss());
		for (int i = 0; i < TABS.length; i++) {
			final String name = TABS[i];
			tabViews[i].setOnClickListener(v -> showTab(name));
		}
	}

	private void showTab(String name) {
		// A null or unknown name falls back to the first entry. For example, showTab(null) sets
		// tab to "msg" and selects only the first tab view.
		tab = Arrays.asList(TABS).contains(name) ? name : TABS[0];
		for (int i = 0; i < TABS.length; i++) {
			tabViews[i].setSelected(TABS[i].equals(tab));
		}
		if (tab.equals("pay")) {
			loader.load(listView, "/platform/payrecords", PayRecardResult[].class,
					data -> new PayRecordAdapter(mContext, Arrays.asList(data)));
		} else if (tab.equals("help")) {
			loader.load(listView, "/platform/help", UserHelpResult[].class,
					data -> new UserHelpAdapter(mContext, Arrays.asList(data)));
		} else {
			loader.load(listView, "/platform/msgs", UserMsgResult[].class,
					data -> new UserMsgAdapter(mContext, Arrays.asList(data)));
		}
	}
}
