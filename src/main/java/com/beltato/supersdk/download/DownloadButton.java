/*
 * Shows the state of one download as button text and turns clicks into download actions.
 * setDownloadInfo passes the DownloadInfo to both the display helper and the click helper, then
 * has the info call back into the display helper. The display helper's per-state methods set the
 * text and report progress, and on completion they hand off to ActivityTracker for installation.
 * Clicks go to DownloadInfo.onClick with the click helper, while pause and cancel go to
 * BaseDownloadOperate. The helper's download receiver is registered only while the view is
 * attached. setDownloadInfo must run before any click, and setmProgressBarCallBack before any
 * downloading update, since those paths dereference the stored info and callback without checks.
 */
package com.beltato.supersdk.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.beltato.supersdk.callback.ProgressBarCallBack;
import com.beltato.supersdk.manager.ActivityTracker;
import com.beltato.supersdk.utils.Utils;
import com.beltato.supersdk.utils.download.BaseDownloadClickHelper;
import com.beltato.supersdk.utils.download.BaseDownloadOperate;
import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;
import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.abst.ADownloadDisplayHelper;
import com.beltato.supersdk.utils.download.intf.IDownloadView;
import com.beltato.supersdk.utils.resloader.ReflectResource;

import java.text.DecimalFormat;

public class DownloadButton extends TextView implements IDownloadView<DownloadInfo>, View.OnClickListener {
    /**
     * Null until setDownloadInfo; getState, onClick and checkDownloadState dereference it
     * directly.
     */
    private DownloadInfo mDownloadInfo;
    /**
     * Non-static inner helper, so its text lookups read this button's mContext and its progress
     * path reads mProgressBarCallBack.
     */
    private DownloadButtonDisplayHelper mDisplayHelper = new DownloadButtonDisplayHelper(this);
    private BaseDownloadClickHelper<DownloadInfo> mClickHelper = new BaseDownloadClickHelper<DownloadInfo>(this) {
        @Override
        public void onDownloadedClick() {
        }
    };
    /**
     * Context passed to pause, cancel and the resource lookups; it is set only through setContext,
     * not taken from the constructors.
     */
    private Context mContext;
    /**
     * Read by onDownloadingDisplay with no null check.
     */
    ProgressBarCallBack mProgressBarCallBack;

    public DownloadButton(Context context) {
        super(context);
        init();
    }

    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DownloadButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // All three constructors end here, so every instance is its own click listener.
        DownloadButton.this.setOnClickListener(this);
    }

    @Override
    public void cancel() {
        BaseDownloadOperate.cancelDownloadTask(mContext, mDownloadInfo);
    }

    @Override
    public BaseDownloadStateFactory.State getState() {
        // Unwraps twice: the info holds a state object whose own getState yields the enum value.
        return mDownloadInfo.getState().getState();
    }

    @Override
    protected void onAttachedToWindow() {
        // Registered before the superclass runs its attach work and undone in
        // onDetachedFromWindow, so updates arrive only while the view is in a window.
        mDisplayHelper.registerDownloadReceiver();
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View v) {
        // Which click-helper method runs is left to DownloadInfo; the helper already holds the
        // same info from setDownloadInfo.
        mDownloadInfo.onClick(mClickHelper);
    }

    @Override
    protected void onDetachedFromWindow() {
        mDisplayHelper.unregisterDownloadReceiver();
        super.onDetachedFromWindow();
    }

    @Override
    public void pause() {
        BaseDownloadOperate.pauseDownloadTask(mContext, mDownloadInfo);
    }

    public void setContext(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * Only forwards to the superclass; since a view keeps one click listener, setting another one
     * here replaces the button itself and stops onClick from reaching the download.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    public void setmProgressBarCallBack(ProgressBarCallBack mProgressBarCallBack) {
        this.mProgressBarCallBack = mProgressBarCallBack;
    }

    // 检查下载的状态
    @Override
    public boolean checkDownloadState(DownloadInfo info) {
        // Downloads are matched by identification alone, so two info objects with equal
        // identification count as the same download even if other fields differ.
        if (mDownloadInfo.getIdentification().equals(info.getIdentification()))
            return true;
        return false;
    }

    @Override
    public DownloadInfo getDownloadInfo() {
        return mDownloadInfo;
    }

    @Override
    public void setDownloadInfo(DownloadInfo mDownloadInfo) {
        this.mDownloadInfo = mDownloadInfo;
        // Both helpers get the new info before display is called, so whichever display method it
        // triggers reads the new info rather than the previous one.
        mDisplayHelper.setDownloadInfo(mDownloadInfo);
        mClickHelper.setDownloadInfo(mDownloadInfo);
        this.mDownloadInfo.display(mDisplayHelper);
    }

    public class DownloadButtonDisplayHelper extends ADownloadDisplayHelper<DownloadInfo> {
        private DownloadButton mDownloadButton;
        /**
         * Set only through setDownloadInfo; read by the downloaded and downloading displays.
         */
        private DownloadInfo mInfo;

        public DownloadButtonDisplayHelper(DownloadButton downloadButton) {
            super(downloadButton);
            this.mDownloadButton = downloadButton;
        }

        @Override
        public DownloadInfo getDownloadInfo() {
            return mInfo;
        }

        @Override
        public void onDownloadCancelingDisplay() {
            // Text is looked up by resource name through ReflectResource with the outer button's
            // context; the other state displays follow the same pattern.
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("kp_super_update_canceling"));
        }

        @Override
        public void onDownloadConnectDisplay() {
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("kp_super_update_connecting"));
        }

        @Override
        public void onDownloadFailedDisplay() {
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("kp_super_update_fail"));
        }

        @Override
        public void onDownloadNewDisplay() {
            // Literal matching what onDownloadingDisplay would format for zero downloaded bytes.
            this.mDownloadButton.setText("0.00%");
        }

        @Override
        public void onDownloadNoneDisplay() {
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("kp_super_update_unknowfail"));
        }

        @Override
        public void onDownloadPausedDisplay() {
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("kp_super_update_btncontinue"));
        }

        /**
         * Left empty, so the pausing state keeps whatever text was shown before.
         */
        @Override
        public void onDownloadPausingDisplay() {

        }

        @Override
        public void onDownloadWaitDisplay() {
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("beltato_update_wait"));
        }

        @Override
        public void onDownloadedDisplay() {
            this.mDownloadButton.setText(ReflectResource.getInstance(mContext).getString("kp_super_update_compete"));
            // The info is stored in ActivityTracker before onDownloadComplete and the install
            // choice, so the tracker holds it whichever branch runs.
            ActivityTracker.getInstance().setDownloadInfo(mInfo);
            ActivityTracker.getInstance().onDownloadComplete();
            try {
                // Installs at once only when the context's class is in the foreground and the
                // screen is unlocked; otherwise the install is marked pending. Any exception from
                // these checks is swallowed, and then neither happens.
                if (Utils.isForeground(mContext, mContext.getClass().getName()) && !Utils.screenIsLock(mContext))
                    ActivityTracker.getInstance().showInstall(mContext);
                else
                    ActivityTracker.getInstance().setPendingInstall(true);
            } catch (Exception e) {
            }
        }

        @Override
        public void onDownloadingDisplay() {
            // The percentage uses float division because of 100f: dSize 512 of fSize 2048 gives
            // 25.00, and 1 of 3 gives the text 33.33 while the callback gets 33 after the int cast
            // truncates. A zero fSize yields a non-finite float instead of throwing.
            DecimalFormat df = new DecimalFormat("0.00");
            String progress = df.format(mInfo.getdSize() * 100f / mInfo.getfSize());
            // The callback is notified before the text changes.
            mProgressBarCallBack.forward((int) (mInfo.getdSize() * 100f / mInfo.getfSize()));
            this.mDownloadButton.setText(progress + "%");
        }

        @Override
        public void setDownloadInfo(DownloadInfo info) {
            this.mInfo = info;
        }
    }
}
