package com.zalrezo.pay.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Display options of the platform's images; ImageLoader itself is set up by the super SDK.
 */
public class ImageLoaderOptions {

    /**
     * List images are kept both in memory and on disk, so scrolling back needs no reload.
     */
    public static DisplayImageOptions getListOptions(Context context) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }

    /**
     * Account images (the QR code) change, so they are not kept on disk.
     */
    public static DisplayImageOptions getAccountImageOptions(Context context) {
        // Memory only: the image is fetched again after the process restarts.
        return new DisplayImageOptions.Builder().cacheInMemory(true).build();
    }
}
