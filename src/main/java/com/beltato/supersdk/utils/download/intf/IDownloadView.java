package com.beltato.supersdk.utils.download.intf;

import com.beltato.supersdk.utils.download.BaseDownloadStateFactory;

/**
 * A view that shows one download. The click and display helpers reach the download through it,
 * and its checkDownloadState decides which state broadcasts belong to it.
 */
public interface IDownloadView<T> {
    void cancel();

    BaseDownloadStateFactory.State getState();

    void pause();

    /**
     * Decides whether a broadcast's info, which has an address, state and sizes but no path,
     * belongs to this view.
     */
    boolean checkDownloadState(T info);

    T getDownloadInfo();

    void setDownloadInfo(T info);
}
