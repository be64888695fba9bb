/*
 * Starts installation of an APK file through LuckInstallActivity, first securing the
 * unknown-sources permission on API 26 and later. setPath and setActivity must be called before
 * installApk, which dereferences the activity. When permission is missing, it opens the settings
 * screen with request code 1089. onInstallPermissionResult checks for that code and launches the
 * installer if permission has since been granted.
 */
package com.beltato.supersdk.install;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.beltato.supersdk.activity.LuckInstallActivity;
import com.beltato.supersdk.manager.ActivityTracker;
import com.beltato.supersdk.utils.LogUtil;

public class InstallApkHelper {

    private String path = null;
    private Activity activity = null;
    public static InstallApkHelper instance;
    public InstallApkHelper(){

    }

    public void setPath(String path){
        this.path = path;
    }

    public void setActivity(Activity activity){
        this.activity = activity;
    }

    public void installApk(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (this.activity.getPackageManager().canRequestPackageInstalls()) {
                launchInstaller();
            } else {
                // Opens this app's own unknown-sources page; installApk then returns without
                // installing and leaves the retry to onInstallPermissionResult.
                Uri packageURI = Uri.parse("package:"
                        + this.activity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,packageURI);
                this.activity.startActivityForResult(intent, 1089);
            }
        }else{
            launchInstaller();
        }
    }


    private void launchInstaller() {
        LogUtil.i("InstallAPK>>>>>>>>>>>>>>>>>>>>>>");
        // Clears the tracker's stored download info before the installer starts.
        ActivityTracker.getInstance().setDownloadInfo(null);
        Intent intent = new Intent(this.activity, LuckInstallActivity.class);
        // The path goes in as an extra; it is null if setPath was never called.
        intent.putExtra("path", this.path);
        this.activity.startActivity(intent);
    }


    public void onInstallPermissionResult(int requestCode){
        // Returns quietly when setActivity was never called.
        if (activity==null)
            return;

        if (requestCode == 1089 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int targetVersion = this.activity.getApplicationInfo().targetSdkVersion;
            // Apps targeting below API 26 launch regardless of the permission answer.
            if (this.activity.getPackageManager().canRequestPackageInstalls() || targetVersion < Build.VERSION_CODES.O) {
                launchInstaller();
            }
        }
    }


}
