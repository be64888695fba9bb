/*
 * Draws a floating logo overlay that docks to the left or right screen edge, shows an
 * unread-message badge on the side it faces, and can show a tip banner with a title, an action
 * button and a self-closing countdown. createView measures the screen, inflates and binds the
 * widgets, reapplies the stored LogoParamInfo and wires the click handlers. As the logo moves, the
 * overridden hooks refreshPosition, onEdgeCheck and resetEdgeState switch drawables and dock it.
 * The LogoParamInfo and the countdown are static, so a recreated logo picks up the tip state of
 * the previous one. A Handler brings timer and worker-thread work back to the UI thread, and a
 * receiver registered while attached refreshes the badge.
 */
package com.zalrezo.pay.floatview;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrezo.pay.base.BaseFloatView;
import com.zalrezo.pay.data.GameMsgStore;
import com.zalrezo.pay.constants.PayConstants;
import com.zalrezo.pay.manager.DialogManager;
import com.zalrezo.pay.model.response.LogoParamInfo;
import com.zalrezo.pay.service.PushMsgService;
import com.beltato.supersdk.utils.CLog;
import com.zalrezo.pay.util.KPSDKLoginCache;
import com.beltato.supersdk.utils.LogUtil;
import com.zalrezo.pay.util.UserStatsParams;
import com.zalrezo.pay.util.UserStatsParams.UserAct;
import com.zalrezo.pay.util.UserUtil;
import com.zalrezo.pay.widget.BadgeView;
import com.beltato.supersdk.utils.ScreenUtils;
import com.beltato.supersdk.utils.ToastUtil;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.util.Timer;
import java.util.TimerTask;

public class LogoFloatView extends BaseFloatView implements
		View.OnClickListener {

	/**
	 * Seconds left before the tip banner closes itself. It is static, so it is shared by every
	 * instance and survives view recreation. applyLogoParam resets it from the info's time only
	 * when a different info object arrives, and CountdownThread decrements it once per second.
	 */
	public static int countdownSeconds = 5;

	/**
	 * The caller's context, kept apart from appContext, which the base class receives as the
	 * application context. Dialogs and findActivity use this one because they need an Activity.
	 */
	private Context context;

	private TextView leftLogo;
	private View handleView;
	private TextView rightLogo;
	private TextView userButton;
	private TextView helpButton;
	private TextView giftButton;
	private ImageView vipImage;

	private TextView closeText;

	private BadgeView leftBadge;
	private BadgeView rightBadge;
	private BadgeView userBadge;

	/**
	 * Static, so the tip and "new" flags persist when the logo is recreated, and createView
	 * reapplies it. A non-null title means the tip should show, which is why every dismissal path
	 * sets the title to null.
	 */
	private static LogoParamInfo logoParamInfo = null;

	/**
	 * Set by refreshPosition; resetEdgeState returns it to 0 and restores the normal logo
	 * drawable.
	 */
	private int edgeState = 0;// 0: 正常，1: 隐藏在左边，2: 隐藏在右边

	/**
	 * When true, refreshPosition picks the selected variants of the logo drawables; resetAfterHide
	 * clears it.
	 */
	private boolean selected = false;

	/**
	 * Milliseconds onEdgeCheck's timer waits before asking the handler to fade out the expanded
	 * handle view.
	 */
	public long hideDelay = 5000L;

	/**
	 * Pending fade timer. onEdgeCheck replaces it, and cancelHideTimer cancels it.
	 */
	public Timer hideTimer;

	/**
	 * The running countdown, or null. applyLogoParam starts a new one only when this is null or
	 * has stopped; closing the tip or detaching stops it by clearing running.
	 */
	public CountdownThread countdownThread = null;

	private View newLeftIcon;
	private View newRightIcon;

	private View leftDivider;
	private View rightDivider;

	private View logoView;

	/**
	 * Background ticker that posts one countdown step to the UI thread each second until the count
	 * reaches zero or running is cleared from outside.
	 */
	class CountdownThread extends Thread {

		/**
		 * Volatile because the UI thread clears it while this thread reads it in its loop.
		 */
		public volatile boolean running = true;

		@Override
		public void run() {
			while (running) {
				try {
					// The posted body runs on the UI thread because it touches views; the
					// decrement happens there too, so countdownSeconds is only changed on the main
					// thread. Once it reaches zero the tip hides, the title is cleared and
					// running is set false, which ends this loop.
					closeText.post(new Runnable() {

						@Override
						public void run() {
							try {
								// Example: starting at 5, the first four ticks show the close
								// label with 4s, 3s, 2s and 1s, and the fifth tick hides the tip.
								countdownSeconds--;
								if (countdownSeconds <= 0) {
									running = false;
									tipView.setVisibility(View.GONE);
									if (logoParamInfo != null) {
										logoParamInfo.setTitle(null);
									}
								} else {
									closeText
											.setText("关闭" + "("
													+ countdownSeconds + "s)");
								}
							} catch (Exception e) {
								e.getMessage();
							}
						}
					});
					// The first step is posted before any sleep, so the label drops from 5 to 4
					// almost as soon as the thread starts.
					Thread.sleep(1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			running = false;
		}

	}

	private View tipView;
	private TextView actionButton;
	private TextView titleView;
	public DisplayMetrics displayMetrics;

	/**
	 * The base class gets the application context and the caller's context is kept for Activity
	 * lookups. Passing the application context itself throws IllegalArgumentException.
	 */
	public LogoFloatView(Context context) {
		super(context.getApplicationContext());
		if (context.getClass().equals("Application")
				|| context.equals(context.getApplicationContext())) {
			throw new IllegalArgumentException(
					"LogoFloat iew of Context can't be ApplicationContext!!!");
		}
		this.context = context;
	}

	@Override
	public View createView(LayoutInflater inflater) {
		displayMetrics = new DisplayMetrics();

		// With an Application context the resource metrics are used; otherwise the enclosing
		// Activity's real display metrics are read.
		if (appContext instanceof Application) {
			displayMetrics = appContext.getApplicationContext().getResources()
					.getDisplayMetrics();

		} else {
			Activity activity = findActivity(appContext);
			WindowManager windowManager = activity.getWindowManager();
			// get default display pixel metrics
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		}

		logoView = ReflectResource.getInstance(appContext).getLayoutView(
				"pay_logo_view_layout");
		bindViews(logoView);
		applyLogoParam(logoParamInfo);
		initListeners();
		return logoView;
	}

	/**
	 * Looks widgets up by resource name through ReflectResource, not by generated ids. It hides
	 * the tip, the "new" markers, the handle and the right-side logo, sets up the red badges, and
	 * builds the fade animation whose end returns the logo to its collapsed look.
	 */
	private void bindViews(View view) {
		leftLogo = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "beltato_pay_logo_bt");
		handleView = ReflectResource.getInstance(appContext).getWidgetView(
				view, "beltato_pay_logo_handle_view");
		userButton = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "beltato_pay_logo_user_bt");
		helpButton = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "beltato_pay_logo_action_bt");
		giftButton = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "beltato_pay_logo_gift_bt");
		rightLogo = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "beltato_pay_logo_right_bt");
		vipImage = (ImageView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "beltato_pay_logo_vip_iv");

		leftDivider = ReflectResource.getInstance(appContext).getWidgetView(
				view, "beltato_pay_logo_v_left");
		rightDivider = ReflectResource.getInstance(appContext).getWidgetView(
				view, "beltato_pay_logo_v_right");

		tipView = ReflectResource.getInstance(appContext).getWidgetView(view,
				"kp_logo_tip");
		titleView = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "kp_logo_tv_tip_title");
		closeText = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "kp_logo_tv_tip_cancel");
		closeText.setText("关闭");
		actionButton = (TextView) ReflectResource.getInstance(appContext)
				.getWidgetView(view, "kp_logo_tv_tip_action");

		newLeftIcon = ReflectResource.getInstance(appContext).getWidgetView(
				view, "beltato_logo_iv_new_left");
		newRightIcon = ReflectResource.getInstance(appContext).getWidgetView(
				view, "beltato_logo_iv_new_right");
		tipView.setVisibility(View.GONE);
		newLeftIcon.setVisibility(View.GONE);
		newRightIcon.setVisibility(View.GONE);

		leftBadge = new BadgeView(appContext, leftLogo);
		rightBadge = new BadgeView(appContext, rightLogo);
		userBadge = new BadgeView(appContext, userButton);

		leftBadge.setBadgeBackgroundColor(Color.RED);
		leftBadge.setTextSize(10);
		leftBadge.setBadgePosition(2);
		leftBadge.setBadgeMargin(0, 0);

		rightBadge.setBadgeBackgroundColor(Color.RED);
		rightBadge.setTextSize(10);
		rightBadge.setBadgePosition(1);
		rightBadge.setBadgeMargin(0, 0);

		userBadge.setBadgeBackgroundColor(Color.RED);
		userBadge.setTextSize(8);
		userBadge.setBadgePosition(2);
		userBadge.setBadgeMargin(0, ScreenUtils.dip2px(appContext, -4));

		handleView.setVisibility(View.GONE);
		rightLogo.setVisibility(View.GONE);
		rightDivider.setVisibility(View.GONE);
		leftLogo.setVisibility(View.VISIBLE);
		leftDivider.setVisibility(View.VISIBLE);
		// The view starts in the left-edge layout, so the left badge is the active one.
		showBadge(leftBadge);

		// A 300 ms fade from opaque to transparent, played on the handle view when the handler
		// gets message 1.
		fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(300);

		fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// When the fade ends, the handle is actually hidden and the logo and badge return
				// to their normal state.
				resetAfterHide();
			}
		});
	}

	private AlphaAnimation fadeAnimation;

	public LogoParamInfo getLogoParamInfo() {
		return logoParamInfo;
	}

	@Override
	public View getContentView() {
		return null;
	}

	@Override
	public View getEmptyView() {
		return null;
	}

	@Override
	public View getLoadFailedView() {
		return null;
	}

	@Override
	public View getLoadingView() {
		return null;
	}

	/**
	 * Stores the window position in the login cache. An x of 40 or less is saved as 0, so a logo
	 * near the left edge is remembered as docked there: x 30 saves 0, x 41 saves 41.
	 */
	public void saveLastPosition() {
		KPSDKLoginCache.getInstance(getContext()).saveIntKey(
				"last_logo_y", windowParams.y);
		KPSDKLoginCache.getInstance(getContext()).saveIntKey(
				"last_logo_x", windowParams.x > 40 ? windowParams.x : 0);
	}

	/**
	 * Picks the side by comparing currentX with half the screen width. On a 1080-pixel screen,
	 * currentX 500 restores the left logo and badge, and 600 restores the right ones.
	 */
	public void resetAfterHide() {
		handleView.setVisibility(View.GONE);
		if (currentX < displayMetrics.widthPixels / 2) {
			leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("pay_left_logo"));
			showBadge(leftBadge);
		} else {
			rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("pay_left_logo"));
			showBadge(rightBadge);
		}
		edgeState = 0;
		selected = false;
	}

	/**
	 * Shows the user button in its hover state. The drawable's bounds must be set by hand because
	 * setCompoundDrawables, unlike the intrinsic-bounds variant, draws nothing without bounds.
	 */
	public void setUserButtonIcon() {
		Drawable drawableAction = ReflectResource.getInstance(appContext)
				.getDrawable("pay_logo_user_hover");
		drawableAction.setBounds(0, 0,
				drawableAction.getMinimumWidth(),
				drawableAction.getMinimumHeight());
		userButton.setCompoundDrawables(null, drawableAction, null, null);
		int hoverColor = ReflectResource.getInstance(appContext).getColor(
				"kp_pay_logo_hover");
		userButton.setTextColor(hoverColor);

	}

	/**
	 * Puts the help button back to its normal icon and color.
	 */
	public void setHelpIcon() {
		Drawable drawableAction = ReflectResource.getInstance(appContext)
				.getDrawable("pay_logo_help");
		drawableAction.setBounds(0, 0,
				drawableAction.getMinimumWidth(),
				drawableAction.getMinimumHeight());
		helpButton.setCompoundDrawables(null, drawableAction, null, null);
		int hoverColor = ReflectResource.getInstance(appContext).getColor(
				"kp_pay_logo");
		helpButton.setTextColor(hoverColor);

	}

	/**
	 * Puts the gift button back to the message icon and normal color.
	 */
	public void setMessageIcon() {
		Drawable drawableAction = ReflectResource.getInstance(appContext)
				.getDrawable("pay_logo_mes");
		drawableAction.setBounds(0, 0,
				drawableAction.getMinimumWidth(),
				drawableAction.getMinimumHeight());
		giftButton.setCompoundDrawables(null, drawableAction, null, null);
		int hoverColor = ReflectResource.getInstance(appContext).getColor(
				"kp_pay_logo");
		giftButton.setTextColor(hoverColor);

	}

	/**
	 * Every widget click goes to onClick. clickListener is a separate handler that records the
	 * home statistic, clears the "new" flag and opens the home dialog, without the button-icon
	 * changes onClick makes.
	 */
	private void initListeners() {
		tipView.setOnClickListener(this);
		closeText.setOnClickListener(this);
		actionButton.setOnClickListener(this);
		userButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		giftButton.setOnClickListener(this);
		vipImage.setOnClickListener(this);

		clickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserStatsParams.getUserStatsParams(appContext).saveUserAct(
						UserAct.BTN_FLOAT_HOME);

				// Uses the stored caller context. Without an Activity no dialog can be shown, so a
				// toast is shown instead.
				Activity activity = findActivity(context);

				if (activity == null) {
					ToastUtil.showToast("参数错误", appContext);
					return;
				}

				if (logoParamInfo != null) {
					logoParamInfo.setShownew(false);
				}

				DialogManager.getInstance().showHomeDialog(activity, null);

			}
		};
	}

	/**
	 * On a worker thread, waits 3 seconds and then asks the UI handler to refresh the position. It
	 * then starts PushMsgService if a user is logged in and the message count is still -1.
	 */
	public void scheduleMessageCheck() {
		new Thread() {
			public void run() {
				super.run();
				try {
					Thread.sleep(3000);

					handler.sendEmptyMessage(0);

					if (UserUtil.getLoginResult() != null
							&& UserUtil.getMsgCount() == -1) {
						Intent intent = new Intent(appContext,
								PushMsgService.class);
						appContext.startService(intent);
					}

				} catch (InterruptedException e) {
					LogUtil.e(e.getMessage());
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * A default Handler is bound to the Looper of the thread that creates the view, so worker
	 * threads and timers send messages here instead of touching views. Message 0 refreshes the
	 * position and message 1 starts the handle fade.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case 0:
				refreshPosition();
				break;
			case 1:
				handleView.startAnimation(fadeAnimation);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void refreshPosition() {
		super.refreshPosition();
		if (UserUtil.getLoginResult() == null) {
			return;
		}

		if (windowParams.x > displayMetrics.widthPixels / 2) {
			edgeState = 0;

			leftLogo.setVisibility(View.GONE);
			leftDivider.setVisibility(View.GONE);
			rightLogo.setVisibility(View.VISIBLE);
			rightDivider.setVisibility(View.VISIBLE);
			tipView.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("kp_bg_index_tip_right"));

			// The badge is shown only while the handle is collapsed.
			if (handleView.getVisibility() != View.VISIBLE) {
				showBadge(rightBadge);
			}

			handleView.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("pay_bg_logo_right"));
			if (selected) {
				rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo_select"));
			} else {
				rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo"));

			}
		} else {
			edgeState = 0;
			leftLogo.setVisibility(View.VISIBLE);
			leftDivider.setVisibility(View.VISIBLE);
			rightLogo.setVisibility(View.GONE);
			rightDivider.setVisibility(View.GONE);
			tipView.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("kp_bg_index_tip_left"));

			if (handleView.getVisibility() != View.VISIBLE) {
				showBadge(leftBadge);
			}
			handleView.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("pay_bg_logo_open"));

			if (selected) {
				leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo_select"));
			} else {
				leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo"));

			}
		}
		int[] coords = new int[2];
		getLocationOnScreen(coords);

		if (windowParams.x <= 10) {
			edgeState = 1;
			if (selected) {
				leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo_select_hide"));
			} else {
				leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo_hide"));

			}
		}
		if (windowParams.x > displayMetrics.widthPixels - 56) {
			edgeState = 2;
			if (selected) {
				rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_right_logo_select_hide"));
			} else {
				rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_right_logo_hide"));

			}

			stickToEdge(displayMetrics.widthPixels);
		}
	}

	@Override
	public void onEdgeCheck() {
		super.onEdgeCheck();
		int[] coords = new int[2];
		getLocationOnScreen(coords);

		if (coords[0] <= 15) {
			leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("pay_left_logo_hide"));
			stickToEdge(0);
		}
		if (currentX > displayMetrics.widthPixels - 56) {
			rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
					appContext).getDrawable("pay_right_logo_hide"));
			stickToEdge(displayMetrics.widthPixels);
		}

		if (handleView.getVisibility() == View.VISIBLE) {
			if (hideTimer != null) {
				hideTimer.cancel();
				hideTimer = null;
			}
			final Timer timer = hideTimer = new Timer();
			hideTimer.schedule(new TimerTask() {

				@Override
				public void run() {
					handler.sendEmptyMessage(1);
					// Its own timer: the field belongs to the UI thread, which may have replaced it.
					timer.cancel();
				}
			}, hideDelay, 60000);
		}

	}

	@Override
	protected void resetEdgeState() {
		super.resetEdgeState();
		if (getParent() == null) {
			return;
		}
		if (edgeState != 0) {
			edgeState = 0;
			if (leftLogo != null) {
				leftLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo"));
			}
			if (rightLogo != null) {
				rightLogo.setBackgroundDrawable(ReflectResource.getInstance(
						appContext).getDrawable("pay_left_logo"));

			}
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		CLog.d("gamemsg_listener", "注册消息数监听");
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zalrezo.pay.service.msg");
		appContext.getApplicationContext()
				.registerReceiver(msgReceiver, filter);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// A closed logo posts no more countdown ticks.
		if (countdownThread != null) {
			countdownThread.running = false;
			countdownThread = null;
		}

		// unregisterReceiver throws when the receiver is not registered; that exception is ignored
		// here.
		try {
			appContext.getApplicationContext().unregisterReceiver(msgReceiver);
			CLog.d("gamemsg_listener", "解除消息数监听");
		} catch (Exception e) {
		}
	}

	/**
	 * Refreshes the badge whenever the message broadcast arrives while the view is attached.
	 */
	BroadcastReceiver msgReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			CLog.d("gamemsg", "悬浮窗收到新消息, 更新消息数");
			refreshBadge();
		}
	};

	/**
	 * Re-reads the message count into whichever badge showBadge last activated. Nothing happens
	 * before the first showBadge call.
	 */
	private void refreshBadge() {
		if (currentBadge != null) {
			showBadge(currentBadge);
		}
	}

	/**
	 * Hides the tip and passes the current info to LogoActionLauncher. The title is cleared even
	 * when no Activity is found, so the tip does not come back.
	 */
	public void openLogoDetail() {
		tipView.setVisibility(View.GONE);
		Activity activity = findActivity(context);
		if (activity == null) {
			CLog.d("logoParam", "activity读取错误");
		} else {
			LogoActionLauncher.launch(activity, logoParamInfo);
		}
		if (logoParamInfo != null) {
			logoParamInfo.setTitle(null);
		}
	}

	@Override
	public void onClick(View view) {

		if (view.getId() == userButton.getId()) {

			UserStatsParams.getUserStatsParams(appContext).saveUserAct(
					UserAct.BTN_FLOAT_HOME);
			// Highlights the user button and resets the other two before the dialog opens.
			setUserButtonIcon();
			setHelpIcon();
			setMessageIcon();

			Activity activity = findActivity(context);

			if (activity == null) {
				ToastUtil.showToast("参数错误", appContext);
				return;
			}
			newLeftIcon.setVisibility(View.GONE);
			newRightIcon.setVisibility(View.GONE);
			if (logoParamInfo != null) {
				logoParamInfo.setShownew(false);
			}

			DialogManager.getInstance().showHomeDialog(activity, null);
		} else if (view.getId() == helpButton.getId()) {
			UserStatsParams.getUserStatsParams(appContext).saveUserAct(
					UserAct.BTN_FLOAT_ACT);
			DialogManager.getInstance().showVIPActivityCenterDialog(context);
		} else if (view.getId() == giftButton.getId()) {
			UserStatsParams.getUserStatsParams(appContext).saveUserAct(
					UserAct.BTN_FLOAT_GIFT);
			DialogManager.getInstance().showmGiftPackageCenterDialog(context);
		} else if (view.getId() == vipImage.getId()) {

			UserStatsParams.getUserStatsParams(appContext).saveUserAct(
					UserAct.BTN_FLOAT_VIP);

			DialogManager.getInstance().showVipCenterDialog(context, true);

		} else if (view.getId() == actionButton.getId()) {
			openLogoDetail();
		} else if (view.getId() == closeText.getId()) {
			UserStatsParams.getUserStatsParams(appContext).saveUserAct(
					UserAct.HOME_TIP_CANCEL);
			tipView.setVisibility(View.GONE);
			// 关闭倒计时自动销毁
			if (countdownThread != null && countdownThread.running) {
				countdownThread.running = false;
				countdownThread = null;
			}
			// Clearing the title stops applyLogoParam from reopening the tip if the same info is
			// applied again.
			if (logoParamInfo != null) {
				logoParamInfo.setTitle(null);
			}
		}

	}

	/**
	 * The badge showBadge last chose; refreshBadge reuses it when a broadcast arrives.
	 */
	private BadgeView currentBadge = null;

	/**
	 * Carries the current "new" flag over to the incoming info, so new info cannot bring back a
	 * marker that was already cleared. Null input is ignored.
	 */
	public void updateLogoParam(LogoParamInfo paramInfo) {
		if (paramInfo == null) {
			return;
		}
		if (getLogoParamInfo() != null) {
			paramInfo.setShownew(getLogoParamInfo().isShownew());
		}
		applyLogoParam(paramInfo);
	}

	/**
	 * Stores the info in the static field and reflects it in the view. The "new" markers follow
	 * isShownew, and a non-null title shows the tip and starts a countdown if none is running. The
	 * countdown restarts from getTime only for a different object, so reapplying the same one, as
	 * createView does, keeps the seconds left.
	 */
	public void applyLogoParam(LogoParamInfo paramInfo) {
		if (paramInfo == null) {
			return;
		}

		if (paramInfo != logoParamInfo) {
			LogoFloatView.countdownSeconds = paramInfo.getTime();
		}
		logoParamInfo = paramInfo;
		if (paramInfo.isShownew()) {
			newLeftIcon.setVisibility(View.VISIBLE);
			newRightIcon.setVisibility(View.VISIBLE);
		} else {
			newLeftIcon.setVisibility(View.GONE);
			newRightIcon.setVisibility(View.GONE);
		}

		if (paramInfo.getTitle() != null) {
			tipView.setVisibility(View.VISIBLE);
			titleView.setText("" + paramInfo.getTitle());

			actionButton.setText("" + paramInfo.getActiontitle());
			if (countdownThread == null || !countdownThread.running) {
				countdownThread = new CountdownThread();
				countdownThread.start();
			}
		}
	}

	@Override
	protected void cancelHideTimer() {
		super.cancelHideTimer();
		if (hideTimer != null) {
			hideTimer.cancel();
			hideTimer = null;
		}
	}

	/**
	 * Unwraps ContextWrapper layers recursively until it finds an Activity. It returns null for
	 * null or for any other kind of context.
	 */
	private Activity findActivity(Context context) {
		if (context == null) {
			return null;
		}
		if (context instanceof Activity) {
			return (Activity) context;
		}
		if (context instanceof ContextWrapper) {
			return findActivity(((ContextWrapper) context).getBaseContext());
		}
		return null;
	}

	/**
	 * Makes the given badge the current one and hides whichever of the left and right badges it is
	 * not. It then shows the stored message count, or hides the badge when the count is not
	 * positive or PayConstants.ISSUE is set. Example: a count of 3 shows "3".
	 */
	private void showBadge(BadgeView badge) {
		if (leftBadge != badge) {
			leftBadge.hide();
		}

		if (rightBadge != badge) {
			rightBadge.hide();
		}
		currentBadge = badge;
		int count = GameMsgStore.getInstance(appContext).getMsgCount();
		if (count > 0 && !PayConstants.ISSUE) {
			badge.setText(count + "");
			badge.show();
		} else {
			badge.hide();
		}

	}

}
