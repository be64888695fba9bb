/*
 * Builds three status overlays (load failed, loading, and empty data) from one shared layout
 * fetched by name through ReflectResource, and puts each into the anchor view's parent so that it
 * fills that parent. Each create method inflates the layout, sets the message text, adds a click
 * listener or starts an animation, hides the view with GONE, and then calls attachToParent. The
 * caller gets the view back and must make it VISIBLE to show it. Parents other than
 * RelativeLayout, LinearLayout or FrameLayout, or their subclasses, make the create call throw.
 */
package com.zalrezo.pay.manager;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.beltato.supersdk.utils.resloader.ReflectResource;

public class ViewFactory {

    /**
     * Adds childView to the anchor's parent and sets it to MATCH_PARENT in both directions,
     * centred; if the anchor has no parent, nothing is attached and the returned view stays
     * detached.
     */
    private static void attachToParent(View childView, View anchorView) {
        View parentView = (View) anchorView.getParent();
        if (parentView != null) {
            // The instanceof checks also match subclasses, so a ScrollView parent, which extends
            // FrameLayout, takes the FrameLayout branch.
            if (parentView instanceof RelativeLayout) {//父控件为 RelativeLayout
                RelativeLayout viewGroup = (RelativeLayout) parentView;
                // addView comes first because a child without layout params gets the parent's
                // default ones here; the copy constructor on the next line reads them, and would
                // get null before this call.
                viewGroup.addView(childView);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(childView.getLayoutParams());
                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                childView.setLayoutParams(layoutParams);
            } else if (parentView instanceof LinearLayout) {//父控件为 LinearLayout
                LinearLayout viewGroup = (LinearLayout) parentView;
                viewGroup.addView(childView);
                // The child is appended as the last child, so a LinearLayout places it after the
                // anchor rather than over it.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(childView.getLayoutParams());
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                childView.setLayoutParams(layoutParams);

            } else if (parentView instanceof FrameLayout) {
                FrameLayout viewGroup = (FrameLayout) parentView;
                viewGroup.addView(childView);
                // Being added last puts the child on top of the anchor and any earlier children in
                // the FrameLayout.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(childView.getLayoutParams());

                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                layoutParams.gravity = Gravity.CENTER;
                childView.setLayoutParams(layoutParams);
            } else {
                // Thrown before anything is added, so a failed call leaves the parent's children
                // unchanged.
                throw new IllegalArgumentException("ParentView.getClass() :" + parentView.getClass()
                        + ",  ParentView must be a RelativeLayout or LinearLayout  or FrameLayout!!!");
            }
        }
    }

    /**
     * 加载失败时的View
     *
     * @param anchorView    以哪个View为准则进行添加，添加到它的父控件中。
     * @param retryListener 点击重试的监听
     */
    public static View createLoadFailedView(Context context, View anchorView, View.OnClickListener retryListener) {
        // Every create call inflates a fresh copy of this layout, so two calls add two separate
        // overlays to the parent.
        View infoView = ReflectResource.getInstance(context).getLayoutView("pay_viewfactory_info_view");
        // The named child is cast to TextView, so the layout must declare it as one or a
        // ClassCastException follows.
        TextView infoTextView = (TextView) ReflectResource.getInstance(context).getWidgetView(infoView, "beltato_viewfactory_info_textview");
        infoTextView.setText("加载失败,请重试");
        // The listener is set on the root of the overlay, so a tap anywhere on it triggers the
        // retry.
        infoView.setOnClickListener(retryListener);
        // Hidden before attaching so the overlay does not cover the anchor until the caller shows
        // it.
        infoView.setVisibility(View.GONE);
        attachToParent(infoView, anchorView);
        return infoView;
    }

    /**
     * 加载进度的View
     *
     * @param anchorView 以哪个View为准则进行添加，添加到它的父控件中。
     */
    public static View createLoadingView(Context context, View anchorView) {
        View infoView = ReflectResource.getInstance(context).getLayoutView("pay_viewfactory_info_view");
        TextView infoTextView = (TextView) ReflectResource.getInstance(context).getWidgetView(infoView, "beltato_viewfactory_info_textview");
        infoTextView.setText("正在努力加载中");

        // Only the loading overlay makes the image visible; the other two leave it as the layout
        // defines it.
        ImageView imageView = (ImageView) ReflectResource.getInstance(context).getWidgetView(infoView, "beltato_viewfactory_info_img");
        imageView.setVisibility(View.VISIBLE);
        // The cast on the next line needs this drawable to be an AnimationDrawable, for example
        // one defined by an animation-list resource.
        imageView.setImageDrawable(ReflectResource.getInstance(context).getDrawable("ani_loading_dialog"));
        ((AnimationDrawable) imageView.getDrawable()).start();

        infoView.setVisibility(View.GONE);
        attachToParent(infoView, anchorView);
        return infoView;
    }

    /**
     * 数据为空的View
     *
     * @param anchorView    以哪个View为准则进行添加，添加到它的父控件中。
     * @param retryListener 点击的监听
     */
    public static View createEmptyView(Context context, View anchorView, View.OnClickListener retryListener) {
        View infoView = ReflectResource.getInstance(context).getLayoutView("pay_viewfactory_info_view");
        TextView infoTextView = (TextView) ReflectResource.getInstance(context).getWidgetView(infoView, "beltato_viewfactory_info_textview");
        infoTextView.setText("这个页面暂无数据");
        // As in the load-failed view, a tap anywhere on the overlay goes to the listener.
        infoView.setOnClickListener(retryListener);
        infoView.setVisibility(View.GONE);
        attachToParent(infoView, anchorView);
        return infoView;
    }
}
