// Stand-in for the MI channel's host game-center SDK, which no registry serves: only the members the channel calls.
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {

    void finishPayProcess(int code);
}
