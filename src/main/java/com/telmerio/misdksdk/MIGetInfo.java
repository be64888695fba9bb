/*
 * Implements IGetInfo by passing UpLoadData role reports on to MISDK.setUserGameRole.
 */
package com.telmerio.misdksdk;

import android.content.Context;

import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.model.UpLoadData;

public class MIGetInfo implements IGetInfo {


    @Override
    public void setUserGameRole(Context context, UpLoadData data, int state) {

        // Any exception from the report, such as one from a null data argument, is printed and
        // swallowed so it never reaches the game.
        try {

            MISDK.getInstance().setUserGameRole(context,data, state);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void setUserGameRole(Context context, String roleId, String roleName, String roleLevel, int state) {

    }

}
