/*
 * Base for full-frame, non-cancelable dialog fragments that fade in and out. A subclass is built
 * with a Context, which is unwrapped to its Activity, or it gets one later from onAttach. The show
 * methods then attach it to a FragmentManager. onStart dims the window behind, fades the view in
 * over 300 ms and only then calls initListener. customDismiss calls removeListener first and
 * dismisses after a 300 ms fade-out, so subclasses hook their listeners into that pair.
 */
package com.beltato.supersdk.base;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;

import com.beltato.supersdk.utils.ActivityUtils;
import com.beltato.supersdk.utils.LogUtil;

public abstract class BaseBlurDialog extends DialogFragment {

    /**
     * Host activity, set from the constructor's context or replaced by the activity passed to
     * onAttach; customShow without arguments calls getFragmentManager on it.
     */
    public Activity mContext;

    /**
     * Shows with an empty tag, so findFragmentByTag cannot detect an existing instance; a show
     * failure is logged, not thrown.
     */
    public void customShow() {
        setCancelable(false);
        try {
            this.show(mContext.getFragmentManager(), "");
        } catch (Exception e) {
            LogUtil.e("customShow: " + e);
        }
    }

    /**
     * Uses the class name as the tag, unlike the no-argument version; a show failure is only
     * logged with its message.
     */
    public void customShow(FragmentManager fragmentManager) {
        setCancelable(false);
        try {
            this.show(fragmentManager, this.getClass().getName());
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
        }
    }

    /**
     * Shows at most once per class name: the show is skipped if this instance is already added or
     * if the manager already holds a fragment tagged with this class's name. The fragment manager
     * comes from the activity that ActivityUtils finds for the context.
     */
    public void dialogFragmentShow(Context context) {
        setCancelable(false);
        FragmentManager fm = ActivityUtils.scanForActivity(context).getFragmentManager();
        com.beltato.log.LogUtil.d("BaseBlurDialog", this.getClass().getName() + " fragment isAdded：" + this.isAdded() + " findFragmentByTag:" + fm.findFragmentByTag(this.getClass().getName()));
        if (!isAdded() && fm.findFragmentByTag(this.getClass().getName()) == null) {
            this.show(fm, this.getClass().getName());
            // Runs the show now, so a second call sees it in both checks.
            fm.executePendingTransactions();
        }
    }

    /**
     * removeListener runs even when no dialog is showing. Dismiss waits until the 300 ms fade from
     * full to zero opacity ends, so the dialog stays on screen for that time. If starting the
     * animation throws, the exception is logged and dismiss is never reached.
     */
    public void customDismiss() {
        removeListener();
        if (getDialog() != null && getDialog().isShowing()) {
            try {
                AlphaAnimation alpha = new AlphaAnimation(1.0F, 0.0F);
                alpha.setDuration(300);
                alpha.setAnimationListener(new AlphaAnimation.AnimationListener() {
                    @Override
                    public void onAnimationStart(android.view.animation.Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(android.view.animation.Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(android.view.animation.Animation animation) {
                        BaseBlurDialog.this.dismiss();
                    }
                });
                getView().startAnimation(alpha);
            } catch (Exception e) {
                LogUtil.e(e.getMessage());
            }
        }
    }

    /**
     * Empty hook for subclasses; customDismiss calls it before fading out.
     */
    public void removeListener() {
    }

    /**
     * Empty hook for subclasses; onStart calls it once the fade-in has finished.
     */
    public void initListener() {
    }


    public BaseBlurDialog(Context context) {
        mContext = scanForActivity(context);

    }

    /**
     * Follows the ContextWrapper chain through getBaseContext until it reaches an Activity;
     * returns null for a null context or when the chain ends in a context that is neither.
     */
    private Activity scanForActivity(Context context) {
        if (context == null)
            return null;
        else if (context instanceof Activity)
            return (Activity) context;
        else if (context instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) context).getBaseContext());

        return null;
    }

    public BaseBlurDialog() {
        super();
    }

    /**
     * The attaching activity replaces whatever the constructor found, so mContext is also set for
     * instances made with the no-argument constructor.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity != null) {
            mContext = activity;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With STYLE_NO_FRAME the dialog draws no frame, so the subclass's own view is responsible
        // for all of the dialog's drawing.
        setStyle(STYLE_NO_FRAME, 0);

    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the window fully opaque while dimming what lies behind it to half. Clearing
        // FLAG_NOT_FOCUSABLE and FLAG_ALT_FOCUSABLE_IM lets the window take focus and the input
        // method, and the soft keyboard is asked to show.
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.alpha = 1f;
        lp.dimAmount = 0.5f;
        getDialog().getWindow().setAttributes(lp);
        getDialog().getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getDialog().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // Fades the view in over 300 ms; initListener runs only when that fade ends, so subclass
        // listeners are not active while the view is still fading in.
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        alpha.setStartTime(300);
        alpha.setDuration(300);
        alpha.setAnimationListener(new AlphaAnimation.AnimationListener() {
            @Override
            public void onAnimationStart(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationRepeat(android.view.animation.Animation animation) {
            }

            @Override
            public void onAnimationEnd(android.view.animation.Animation animation) {
                initListener();
            }
        });
        getView().startAnimation(alpha);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
