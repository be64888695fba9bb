package com.zalrezo.pay.base;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalrezo.pay.util.KPSDKLoginCache;

/**
 * A view floating over the game in a window of its own, added through the WindowManager of the
 * context it was made with. A touch that moves past the touch slop drags the window; one that does
 * not, on no clickable child, is a tap for clickListener. The content comes from createView on the
 * first show, not from the constructor, so the subclass's field initialisers have run by then.
 */
public abstract class BaseFloatView extends FrameLayout {

	protected Context appContext;
	protected WindowManager.LayoutParams windowParams;
	/** The window's x, kept while dragging and snapping. */
	protected int currentX;
	/** Runs on a tap that no child took. */
	protected View.OnClickListener clickListener;

	private final WindowManager windowManager;
	private final int touchSlop;
	private float downX, downY;
	private int startX, startY;
	private boolean dragging;

	public BaseFloatView(Context context) {
		super(context);
		appContext = context;
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// The overlay type from Android O, TYPE_PHONE before; both need the overlay permission.
		// Not focusable, so key input stays with the game.
		windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
						: WindowManager.LayoutParams.TYPE_PHONE,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
		// Top-left gravity makes x and y count from the screen's corner, as dragging and
		// stickToEdge assume.
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
	}

	public abstract View createView(LayoutInflater inflater);

	/** The content and status views of the subclass; null where it has none. */
	public abstract View getContentView();

	public abstract View getEmptyView();

	public abstract View getLoadFailedView();

	public abstract View getLoadingView();

	/** Keeps where the window is; called when a drag ends. */
	public abstract void saveLastPosition();

	/** Adds the view to the window at the position KPSDKLoginCache kept; nothing if shown. */
	public void show() {
		// Already attached; adding the same view twice to the WindowManager throws.
		if (getParent() != null) {
			return;
		}
		// The content is made once and kept across dismiss and show.
		if (getChildCount() == 0) {
			addView(createView(LayoutInflater.from(appContext)));
		}
		KPSDKLoginCache cache = KPSDKLoginCache.getInstance(appContext);
		windowParams.y = cache.getIntKey("last_logo_y", 0);
		// currentX always moves together with windowParams.x.
		currentX = windowParams.x = cache.getIntKey("last_logo_x", 0);
		windowManager.addView(this, windowParams);
	}

	public void dismiss() {
		// No pending hide runs after the view is gone.
		cancelHideTimer();
		if (getParent() != null) {
			windowManager.removeView(this);
		}
	}

	/** Applies windowParams to the window. */
	public void refreshPosition() {
		place(windowParams.x);
	}

	/** Called when a drag ends, after refreshPosition, to snap the view to an edge. */
	public void onEdgeCheck() {
	}

	/** Called when a touch starts, to take back a half-hidden look. */
	protected void resetEdgeState() {
	}

	/** Called when a touch starts, so no pending hide runs while the user handles the view. */
	protected void cancelHideTimer() {
	}

	/** Moves the window to x, e.g. 0 or the screen width. */
	public void stickToEdge(int x) {
		place(x);
	}

	private void place(int x) {
		currentX = windowParams.x = x;
		// While not shown, only the params change.
		if (getParent() != null) {
			windowManager.updateViewLayout(this, windowParams);
		}
	}

	/** Takes the touch from the children once it becomes a drag. */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		track(event);
		// Once this returns true, the child gets a cancel and the rest of the touch comes to
		// onTouchEvent.
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (track(event) && clickListener != null) {
			clickListener.onClick(this);
		}
		// Keeps the whole touch, so the move and up events arrive here.
		return true;
	}

	/** Follows one touch; true when it ends as a tap. */
	private boolean track(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// Raw coordinates are screen-based, so they stay steady while the window under the
			// finger moves.
			downX = event.getRawX();
			downY = event.getRawY();
			startX = windowParams.x;
			startY = windowParams.y;
			dragging = false;
			resetEdgeState();
			cancelHideTimer();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downX;
			float dy = event.getRawY() - downY;
			// A touch past the slop stays a drag until it ends. The offset counts from the down: a
			// finger moved 30 px with a slop of 16 moves the window 30 px.
			if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				dragging = true;
				// y is set before place, so a single updateViewLayout applies both.
				windowParams.y = startY + (int) dy;
				place(startX + (int) dx);
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!dragging) {
				return true;
			}
			dragging = false;
			// Snapped before saving, so the kept position is the one on the edge.
			refreshPosition();
			onEdgeCheck();
			saveLastPosition();
			break;
		// A cancelled touch saves nothing; the next down resets dragging.
		default:
			break;
		}
		return false;
	}
}
