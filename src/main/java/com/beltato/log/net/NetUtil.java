package com.beltato.log.net;

import com.beltato.log.callback.NetCallback;

/**
 * Holds the NetCallback that the log module uses for all HTTP calls.
 */
public class NetUtil {

    private static final NetUtil netUtil = new NetUtil();
    /**
     * Volatile, so a callback set on one thread is seen by the init and upload threads; while it
     * is null, both return without doing anything.
     */
    private volatile NetCallback netCallback;

    public static NetUtil getNetUtil() {
        return netUtil;
    }

    public void setNetCallBack(NetCallback netCallback) {
        this.netCallback = netCallback;
    }

    public NetCallback getNetCallBack() {
        return netCallback;
    }
}
