package com.beltato.supersdk.utils.download;

import android.view.View;

import com.beltato.supersdk.utils.download.intf.IDownloadView;

/**
 * Click handling for a download view; the DownloadInfo's state picks the handler. The view must be
 * a View, whose context starts the download.
 */
public abstract class BaseDownloadClickHelper<T extends DownloadInfo> {
    private final IDownloadView<T> mView;
    private T mInfo;

    public BaseDownloadClickHelper(IDownloadView<T> view) {
        this.mView = view;
    }

    public void setDownloadInfo(T info) {
        this.mInfo = info;
    }

    // 开始下载; a paused or failed download goes on from its file.
    public void onStartClick() {
        // The view must be a View, and setDownloadInfo must have been called first, because the
        // start reads mInfo's address and path.
        BaseDownloadOperate.startDownloadTask(((View) mView).getContext(), mInfo);
    }

    public void onDownloadingClick() {
        // The view does the pausing itself.
        mView.pause();
    }

    /**
     * For a finished download; the subclass decides what a click does.
     */
    public abstract void onDownloadedClick();
}
