/*
 * A display helper ties a download view to the state broadcasts. Once registered, each broadcast
 * the view accepts updates the helper's own DownloadInfo and calls the display method for that
 * state. Register and unregister are meant to be called in pairs, and mReceiverContext records
 * whether the receiver is registered.
 */
package com.beltato.supersdk.utils.download.abst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.view.View;

import com.beltato.supersdk.utils.download.DownloadInfo;
import com.beltato.supersdk.utils.download.intf.IDownloadView;

/**
 * Shows a download on its view. While registered it receives the download's state broadcasts,
 * copies those the view accepts into its DownloadInfo and displays the new state. The view must be
 * a View, whose context registers the receiver.
 */
public abstract class ADownloadDisplayHelper<T extends DownloadInfo> {
    private final IDownloadView<T> mView;
    /**
     * Not null exactly while the receiver is registered, which makes a repeated register or an
     * unregistered unregister do nothing.
     */
    private Context mReceiverContext;
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        @SuppressWarnings("unchecked")
        public void onReceive(Context context, Intent intent) {
            DownloadInfo got = DownloadInfo.fromIntent(intent);
            // The helper's own info, supplied by the subclass; when it is null the broadcast is
            // ignored.
            T info = getDownloadInfo();
            // got comes from fromIntent and so is a plain DownloadInfo whatever T is; the cast is
            // unchecked.
            if (info != null && mView.checkDownloadState((T) got)) {
                info.update(got.getState().getState(), got.getdSize(), got.getfSize());
                info.display(ADownloadDisplayHelper.this);
            }
        }
    };

    public ADownloadDisplayHelper(IDownloadView<T> view) {
        this.mView = view;
    }

    public void registerDownloadReceiver() {
        if (mReceiverContext != null)
            return;
        // The receiver is registered on the application context, and unregisterDownloadReceiver
        // removes it from that same context.
        mReceiverContext = ((View) mView).getContext().getApplicationContext();
        IntentFilter filter = new IntentFilter(DownloadInfo.ACTION);
        // From API 33, RECEIVER_NOT_EXPORTED accepts only this app's own broadcasts.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            mReceiverContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            mReceiverContext.registerReceiver(mReceiver, filter);
    }

    public void unregisterDownloadReceiver() {
        if (mReceiverContext == null)
            return;
        mReceiverContext.unregisterReceiver(mReceiver);
        // Cleared so that a later register works again.
        mReceiverContext = null;
    }

    public abstract T getDownloadInfo();

    public abstract void setDownloadInfo(T info);

    /**
     * One display callback per State, called through DownloadState.display.
     */
    public abstract void onDownloadCancelingDisplay();

    public abstract void onDownloadConnectDisplay();

    public abstract void onDownloadFailedDisplay();

    public abstract void onDownloadNewDisplay();

    public abstract void onDownloadNoneDisplay();

    public abstract void onDownloadPausedDisplay();

    public abstract void onDownloadPausingDisplay();

    public abstract void onDownloadWaitDisplay();

    public abstract void onDownloadedDisplay();

    public abstract void onDownloadingDisplay();
}
