package com.beltato.supersdk.manager;

import android.app.Activity;
import android.content.Context;

import com.beltato.supersdk.install.InstallApkHelper;
import com.beltato.supersdk.utils.download.DownloadInfo;

/**
 * Tracks the resumed activity and the current update download. A completed download is installed
 * from an activity; an install flagged as pending opens at the next resumed activity.
 */
public class ActivityTracker {
    private static ActivityTracker instance;
    private Activity currentActivity;
    private DownloadInfo downloadInfo;
    private boolean downloaded;
    private boolean pendingInstall;

    public static ActivityTracker getInstance() {
        if (instance == null) {
            instance = new ActivityTracker();
        }
        return instance;
    }

    public void setCurrentActivity(Activity activity) {
        this.currentActivity = activity;
        // A pending install fires once, at the first non-null activity after it was flagged; the
        // flag is cleared before the installer opens.
        if (pendingInstall && activity != null) {
            pendingInstall = false;
            showInstall(activity);
        }
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    // Null once the installer has been opened for it.
    public void setDownloadInfo(DownloadInfo info) {
        this.downloadInfo = info;
        // A new download starts as incomplete, so showInstall waits for onDownloadComplete.
        this.downloaded = false;
    }

    public void onDownloadComplete() {
        this.downloaded = true;
    }

    public void setPendingInstall(boolean pendingInstall) {
        this.pendingInstall = pendingInstall;
    }

    /**
     * Installs the completed download from the given activity, or else from the resumed one. The
     * helper is kept in InstallApkHelper.instance, so the result of the unknown-sources screen
     * (KPSuperSDK.onActivityResult, request 1089) opens the installer for the same file.
     */
    public void showInstall(Context context) {
        // A non-activity context falls back to the resumed activity. With no activity, no
        // download, or an incomplete one, nothing happens.
        Activity activity = context instanceof Activity ? (Activity) context : currentActivity;
        if (downloadInfo == null || !downloaded || activity == null)
            return;
        if (InstallApkHelper.instance == null) {
            InstallApkHelper.instance = new InstallApkHelper();
        }
        // Path and activity are set on every call, so the reused helper always installs the
        // current download.
        InstallApkHelper.instance.setPath(downloadInfo.getPath());
        InstallApkHelper.instance.setActivity(activity);
        InstallApkHelper.instance.installApk();
    }
}
