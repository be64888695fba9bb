package com.beltato.supersdk.callback;

/**
 * What PermissionHelper asks for, and how the request ended.
 */
public interface PermissionInterface {
    /**
     * Tells this request's result apart from others in onRequestPermissionsResult.
     */
    int getPermissionsRequestCode();

    String[] getPermissions();

    void requestPermissionsSuccess();

    void requestPermissionsFail();
}
