// Stand-in for the MI channel's host game-center SDK, which no registry serves: only the members the channel calls.
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;

public interface OnLoginProcessListener {

    void finishLoginProcess(int code, MiAccountInfo miAccountInfo);
}
