package com.beltato.supersdk.face;

import android.content.Context;

import com.beltato.supersdk.model.UpLoadData;

/**
 * Channel component "4": role reports (type 1 create role, 2 level up, 6 enter game).
 */
public interface IGetInfo {
    void setUserGameRole(Context context, UpLoadData data, int type);

    /**
     * Overload taking the role fields directly instead of an UpLoadData.
     */
    void setUserGameRole(Context context, String roleId, String roleName, String roleLevel, int state);
}
