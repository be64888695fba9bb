package com.beltato.dkp;

import android.content.Context;

import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.model.UpLoadData;

/**
 * Reports the game role to the payment library; the role-name overload is not used by this
 * channel.
 */
public class DKPGetInfo implements IGetInfo {

    @Override
    public void setUserGameRole(Context context, UpLoadData data, int type) {
        // Only server name, role id, role name and level are passed. The type, VIP level, party
        // and creation time are dropped.
        DKPSDK.getInstance().setUserGameRole(context, data.getServerName(), data.getRoleId(), data.getRoleName(), data.getRoleLevel());
    }

    @Override
    public void setUserGameRole(Context context, String roleId, String roleName, String roleLevel, int state) {
    }
}
