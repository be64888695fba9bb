/*
 * Builds the activity centre from one inflated layout and switches between its two tabs through
 * showTab, which marks the chosen tab as selected and hands the content to a shared ListLoader.
 * The sign tab asks the platform for sign-in data and picks a grid adapter in landscape or a list
 * adapter in portrait. The news tab reads the locally stored messages and shows them at once, with
 * no request. The news field remembers the open tab, so the loader's retry reloads that same tab.
 */
package com.zalrezo.pay.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.zalrezo.pay.adapter.NewsAdapter;
import com.zalrezo.pay.adapter.SignGridAdapter;
import com.zalrezo.pay.adapter.SignListAdapter;
import com.zalrezo.pay.data.GameMsgStore;
import com.zalrezo.pay.model.kpresponse.GameMsgInfo;
import com.zalrezo.pay.model.response.UCSignInfoResult;
import com.zalrezo.pay.util.UserUtil;
import com.beltato.supersdk.base.BaseBlurDialog;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.ArrayList;
import java.util.List;

/**
 * The activity centre: the sign-in days from the platform (a grid in landscape, a list in
 * portrait) and the game news kept in GameMsgStore, one tab each.
 */
public class ActivityCenterDialog extends BaseBlurDialog {

	private View rootView;
	private View closeButton;
	private View signTab;
	private View newsTab;
	private GridView signGrid;
	private ListView listView;
	private ListLoader loader;
	/**
	 * Set by every showTab call and read by the loader's reload callback when an overlay is
	 * tapped.
	 */
	private boolean news;

	public ActivityCenterDialog(Context context) {
		super(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ReflectResource res = ReflectResource.getInstance(mContext);
		rootView = res.getLayoutView("kp_activity_center");
		closeButton = res.getWidgetView(rootView, "kp_centre_close");
		signTab = res.getWidgetView(rootView, "kp_act_tab_sign");
		newsTab = res.getWidgetView(rootView, "kp_act_tab_news");
		signGrid = (GridView) res.getWidgetView(rootView, "kp_sign_grid");
		listView = (ListView) res.getWidgetView(rootView, "kp_centre_list");
		// The grid and the list are both passed so the loader can hide whichever one is not in
		// use. listView comes first, so the loading, empty and failed overlays are built against
		// it. The lambda reads the news field when it runs, not now.
		loader = new ListLoader(mContext, () -> showTab(news), listView, signGrid);
		// The dialog always opens on the sign tab.
		showTab(false);
		return rootView;
	}

	@Override
	public void initListener() {
		super.initListener();
		closeButton.setOnClickListener(v -> dismiss());
		signTab.setOnClickListener(v -> showTab(false));
		newsTab.setOnClickListener(v -> showTab(true));
	}

	private void showTab(boolean news) {
		this.news = news;
		signTab.setSelected(!news);
		newsTab.setSelected(news);
		if (news) {
			// Without a login there is no openid the news are kept under.
			List<GameMsgInfo> messages = UserUtil.getLoginResult() == null ? new ArrayList<GameMsgInfo>()
					: GameMsgStore.getInstance(mContext).getMessages(UserUtil.getLoginResult().getOpenid());
			// show makes no request and advances the loader's sequence, so the answer to a sign
			// request still in flight is dropped and cannot replace the news.
			loader.show(listView, new NewsAdapter(mContext, messages));
			return;
		}
		// The orientation is read again on each switch to the sign tab, so the choice between grid
		// and list follows the configuration at that moment. The adapter lambda uses it later,
		// when the answer arrives.
		final boolean land = mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
		AbsListView content = land ? signGrid : listView;
		loader.load(content, "/platform/sign", UCSignInfoResult.class, data -> land
				? new SignGridAdapter(mContext, data.getUserSignInfo())
				: new SignListAdapter(mContext, data.getUserSignInfo()));
	}
}
