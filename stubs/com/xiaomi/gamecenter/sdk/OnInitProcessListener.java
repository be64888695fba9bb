// Stand-in for the MI channel's host game-center SDK, which no registry serves: only the members the channel calls.
package com.xiaomi.gamecenter.sdk;

import java.util.List;

public interface OnInitProcessListener {

    void finishInitProcess(List<String> list, int status);

    void onMiSplashEnd();
}
