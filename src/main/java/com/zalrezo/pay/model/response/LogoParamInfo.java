package com.zalrezo.pay.model.response;

/**
 * The float logo's tip: a null title shows none; time is the countdown in seconds; action is
 * "gift", "activity", "vip", "home" or "web" (then url is opened).
 */
public class LogoParamInfo {
    private String title;
    private String actiontitle;
    /**
     * Compared as text. A value other than the five listed matches no action.
     */
    private String action;
    private String url;
    /**
     * An absent time leaves 0.
     */
    private int time;
    private boolean shownew;

    public String getTitle() {
        return title;
    }

    public String getActiontitle() {
        return actiontitle;
    }

    public String getAction() {
        return action;
    }

    public String getUrl() {
        return url;
    }

    public int getTime() {
        return time;
    }

    public boolean isShownew() {
        return shownew;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setActiontitle(String actiontitle) {
        this.actiontitle = actiontitle;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setShownew(boolean shownew) {
        this.shownew = shownew;
    }
}
