package com.beltato.supersdk.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Process;

import com.beltato.supersdk.callback.PermissionInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Requests the permissions an interface names, with its request code, and reports the outcome to
 * it.
 */
public class PermissionHelper {
    private final Activity activity;
    private final PermissionInterface permissionInterface;

    public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
        this.activity = activity;
        this.permissionInterface = permissionInterface;
    }

    /**
     * Checked afresh on each call, so permissions granted meanwhile drop out. Order follows
     * getPermissions.
     */
    private String[] missingPermissions() {
        List<String> missing = new ArrayList<>();
        for (String p : permissionInterface.getPermissions()) {
            // Uses this process's own pid and uid, so it checks the app's own grant.
            if (activity.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)
                missing.add(p);
        }
        return missing.toArray(new String[0]);
    }

    /**
     * True while one of the permissions is not granted yet.
     */
    public boolean needRequestPermission() {
        return missingPermissions().length > 0;
    }

    /**
     * Asks the system for the missing permissions; with none missing, success is reported at once.
     */
    public void requestPermissions() {
        String[] missing = missingPermissions();
        // With nothing missing, no system dialog and no system answer follow, so success is
        // reported here, synchronously.
        if (missing.length == 0)
            permissionInterface.requestPermissionsSuccess();
        else
            activity.requestPermissions(missing, permissionInterface.getPermissionsRequestCode());
    }

    /**
     * Handles the system's answer for this helper's request code: success when every permission was
     * granted, fail otherwise (an empty answer means the request was interrupted).
     */
    public void requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Answers for other request codes are ignored, so several helpers can share one result
        // callback.
        if (requestCode != permissionInterface.getPermissionsRequestCode())
            return;
        // Starts false for an empty answer, so an interrupted request reports fail.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted)
            permissionInterface.requestPermissionsSuccess();
        else
            permissionInterface.requestPermissionsFail();
    }
}
