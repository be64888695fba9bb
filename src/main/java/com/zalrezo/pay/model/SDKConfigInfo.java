package com.zalrezo.pay.model;

/**
 * The game's config for authorization. The app key, game name, orientation and switch-account
 * flag are sent; the ids, version and param go with every request as the super SDK's base params
 * anyway; the secret key is never sent (requests are signed with the super SDK's own key).
 */
public class SDKConfigInfo {
    private int screenType;
    private boolean fullScreen;
    private String gameName;
    private String gameId;
    private String param;
    private String channelKey;
    private String appKey;
    /**
     * There is no getter, so nothing can read the key back out of this object.
     */
    private String secretKey;
    private String appVersion;
    private String appId;
    private boolean switchAccount;

    /**
     * Only screenType, gameName, appKey and switchAccount have getters, and those are the values
     * sent.
     */
    public int getScreenType() {
        return screenType;
    }

    public String getGameName() {
        return gameName;
    }

    public String getAppKey() {
        return appKey;
    }

    public boolean isSwitchAccount() {
        return switchAccount;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }
}
