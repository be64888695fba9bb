/*
 * Shows and closes the floating view through component "5" from the SDK configuration; both calls
 * do nothing until init has loaded a non-null component.
 */
package com.beltato.supersdk.components;

import android.content.Context;

import com.beltato.supersdk.face.IFloatView;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.utils.CheckSDKUtils;

public class KPFloatView {

    private IFloatView floatViewComponent;
    private static KPFloatView instance;

    public static KPFloatView getInstance() {
        if (instance == null) {
            instance = new KPFloatView();
        }
        return instance;
    }

    public void init() {
        floatViewComponent = (IFloatView) SDKConfigLoader.getInstance().getComponent("5");
    }

    public void closeFloatView(Context context) {
        if (floatViewComponent == null) {
            return;
        }
        // Marks the close call in CheckSDKUtils before forwarding; showFloatView forwards without
        // such a mark.
        CheckSDKUtils.setSuperCheckEnable("kpsuper_closeFloatView");
        floatViewComponent.closeFloatView(context);
    }

    public void showFloatView(Context context) {
        if (floatViewComponent == null) {
            return;
        }
        floatViewComponent.showFloatView(context);
    }

}
