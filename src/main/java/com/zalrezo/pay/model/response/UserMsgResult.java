/*
 * Holds one message's id, title, time and content, read-only. Only mstatus has a setter, so the
 * client can change a row's status in place without fetching the message again.
 */
package com.zalrezo.pay.model.response;

/**
 * A message of the platform to the user; mstatus 0 is unread.
 */
public class UserMsgResult {
    private String mid;
    private String mtitle;
    private String mtime;
    private String mcontent;
    private int mstatus;

    public String getMid() {
        return mid;
    }

    public String getMtitle() {
        return mtitle;
    }

    public String getMtime() {
        return mtime;
    }

    public String getMcontent() {
        return mcontent;
    }

    public int getMstatus() {
        return mstatus;
    }

    public void setMstatus(int mstatus) {
        this.mstatus = mstatus;
    }
}
