// Stand-in for the MI channel's host game-center SDK, which no registry serves: only the members the channel calls.
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {

    private final String uid, sessionId;

    public MiAccountInfo(String uid, String sessionId) {
        this.uid = uid;
        this.sessionId = sessionId;
    }

    public String getUid() {
        return uid;
    }

    public String getSessionId() {
        return sessionId;
    }

    @Override
    public String toString() {
        return "MiAccountInfo{uid=" + uid + ", sessionId=" + sessionId + "}";
    }
}
