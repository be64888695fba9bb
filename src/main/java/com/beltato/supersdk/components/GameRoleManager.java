/*
 * Forwards the game's role data of a given type, first to the channel component and then, for some
 * types, to the SDK's own upload request. The two steps sit in separate try blocks, so an
 * exception in the channel call is logged and the upload is still attempted. init must have set
 * the component, or every call is dropped.
 */
package com.beltato.supersdk.components;

import android.content.Context;
import android.text.TextUtils;

import com.beltato.log.LogUtil;
import com.beltato.supersdk.face.IGetInfo;
import com.beltato.supersdk.manager.SDKConfigLoader;
import com.beltato.supersdk.model.UpLoadData;
import com.beltato.supersdk.request.PayRequestBuilder;
import com.beltato.supersdk.utils.CheckSDKUtils;

public class GameRoleManager {

    private IGetInfo gameRoleComponent;
    private static GameRoleManager instance;

    public static GameRoleManager getInstance() {
        if (instance == null) {
            instance = new GameRoleManager();
        }
        return instance;
    }

    public void init() {
        gameRoleComponent = (IGetInfo) SDKConfigLoader.getInstance().getComponent("4");
    }

    /**
     * Type 6 uploads only when both role name and role id are non-empty, type 1 always uploads,
     * and every other type goes to the channel only. Null data or a missing component cancels the
     * whole call, including the channel step.
     */
    public void uploadGameRole(Context context, UpLoadData data, int type) {
        LogUtil.d("setUserGameRole", "cp传入上报数据 类型：" + type);
        if (gameRoleComponent == null || data == null) {
            LogUtil.e("setUserGameRole", "角色数据采集，出现条件不符合采集要求采集取消");
            return;
        }
        LogUtil.d("setUserGameRole", "传入参数UpLoadData:" + data.toString());

        CheckSDKUtils.setSuperCheckEnable("kpsuper_setUserGameRole");

        try {
            gameRoleComponent.setUserGameRole(context, data, type);
            LogUtil.d("setUserGameRole", "子渠道数据收集正常结束！");
        } catch (Exception e) {
            LogUtil.e("setUserGameRole", "子渠道数据收集出现异常：" + e.getMessage());
        }

        try {
            if (type == 6) {
                if (!TextUtils.isEmpty(data.getRoleName()) && !TextUtils.isEmpty(data.getRoleId())) {
                    PayRequestBuilder.uploadRoleData(context, data);
                    LogUtil.d("setUserGameRole", "开始游戏，靠谱数据上报请求已发出！");
                }
            }
            if (type == 1) {
                PayRequestBuilder.uploadRoleData(context, data);
                LogUtil.d("setUserGameRole", "创建角色，靠谱数据上报请求已发出！");
            }
        } catch (Exception e) {
            LogUtil.e("setUserGameRole", "靠谱数据上报出现异常:" + e.getMessage());
        }
    }
}
