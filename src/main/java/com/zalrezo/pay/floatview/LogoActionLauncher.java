package com.zalrezo.pay.floatview;

import android.app.Activity;

import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.LogoParamInfo;

/**
 * Runs the action of the logo tip's action button: "gift", "activity", "vip" and "home" open that
 * centre, "web" opens the info's url in the advert web dialog under its title. No info, no Activity
 * or another action does nothing.
 */
class LogoActionLauncher {

	static void launch(Activity activity, LogoParamInfo info) {
		// The null check on the action is needed because a switch on a null String throws
		// NullPointerException.
		if (activity == null || info == null || info.getAction() == null) {
			return;
		}
		DialogManager manager = DialogManager.getInstance();
		switch (info.getAction()) {
		case "gift":
			manager.showmGiftPackageCenterDialog(activity);
			break;
		case "activity":
			manager.showVIPActivityCenterDialog(activity);
			break;
		case "vip":
			// true shows the grid of privilege types.
			manager.showVipCenterDialog(activity, true);
			break;
		case "home":
			// A null tab opens the messages tab, HomeDialog's fallback.
			manager.showHomeDialog(activity, null);
			break;
		case "web":
			manager.showAdvertWebDialog(activity, info.getUrl(), info.getTitle());
			break;
		default:
			break;
		}
	}
}
