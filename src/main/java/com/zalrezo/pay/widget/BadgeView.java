package com.zalrezo.pay.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltato.supersdk.utils.ScreenUtils;

/**
 * A count badge on a corner of a target view. The target is put in a FrameLayout of its own, in
 * its place in the parent, with the badge over it. The badge starts hidden.
 */
public class BadgeView extends TextView {

	private final GradientDrawable background = new GradientDrawable();
	private int position = 2;
	private int horizontalMargin, verticalMargin;

	public BadgeView(Context context, View target) {
		super(context);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		int padding = ScreenUtils.dip2px(context, 4);
		setPadding(padding, 0, padding, 0);
		// The radius is twice the padding: 4dp of padding gives an 8dp radius.
		background.setCornerRadius(padding * 2);
		setBackground(background);
		setVisibility(GONE);

		ViewGroup parent = (ViewGroup) target.getParent();
		// A target with no parent is left alone, and the badge is attached nowhere.
		if (parent != null) {
			int index = parent.indexOfChild(target);
			ViewGroup.LayoutParams params = target.getLayoutParams();
			// The inner params take the target's own size, copied before the outer params are
			// changed to wrap.
			FrameLayout.LayoutParams inner = new FrameLayout.LayoutParams(params.width, params.height);
			// The frame wraps the target, so it takes no room while the target is gone.
			params.width = params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
			// It must leave the parent before it joins the frame, because a view can have only one
			// parent.
			parent.removeViewAt(index);
			FrameLayout frame = new FrameLayout(context);
			frame.addView(target, inner);
			frame.addView(this);
			// Same index and the same params object, so the frame keeps the target's place,
			// margins and weight.
			parent.addView(frame, index, params);
		}
		placeBadge();
	}

	public void setBadgeBackgroundColor(int color) {
		background.setColor(color);
	}

	/** 1: top left, 2: top right. */
	public void setBadgePosition(int position) {
		this.position = position;
		placeBadge();
	}

	public void setBadgeMargin(int horizontal, int vertical) {
		horizontalMargin = horizontal;
		verticalMargin = vertical;
		placeBadge();
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}

	private void placeBadge() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | (position == 1 ? Gravity.LEFT : Gravity.RIGHT));
		// There is no bottom margin, since the badge always sits at the top.
		params.setMargins(horizontalMargin, verticalMargin, horizontalMargin, 0);
		setLayoutParams(params);
	}
}
