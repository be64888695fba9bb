package com.beltato.supersdk.model;

/**
 * The logged-in user handed to the game. The fields match the platform's UserInfo; deepattatch
 * carries the channel's extra login data (JSON for some plugins).
 */
public class UserInfo {

    private String appid;
    private String channelKey;
    private String description;
    private String devicetype;
    private String iconurl;
    private String imei;
    private String openid;
    private int r;
    private String regtime;
    private String sign;
    private String tag;
    private String tagid;
    private String timestamp;
    private String token;
    private String userid;
    private String username;
    private String verifyurl;
    private String version;
    private String deepattatch;
    private boolean showUserIDLog;

    /**
     * The user id the server verifies the login with.
     */
    public static String getDeprecatedUserID(UserInfo userInfo) {
        return userInfo.userid;
    }

    public String getAppid() {
        return appid;
    }

    public String getChannelKey() {
        return channelKey;
    }

    public String getDescription() {
        return description;
    }

    public String getDevicetype() {
        return devicetype;
    }

    public String getIconurl() {
        return iconurl;
    }

    public String getImei() {
        return imei;
    }

    public String getOpenid() {
        return openid;
    }

    public int getR() {
        return r;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getSign() {
        return sign;
    }

    public String getTag() {
        return tag;
    }

    public String getTagid() {
        return tagid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getToken() {
        return token;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getVerifyurl() {
        return verifyurl;
    }

    public String getVersion() {
        return version;
    }

    public String getDeepattatch() {
        return deepattatch;
    }

    public boolean isShowUserIDLog() {
        return showUserIDLog;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public void setChannelKey(String channelKey) {
        this.channelKey = channelKey;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDevicetype(String devicetype) {
        this.devicetype = devicetype;
    }

    public void setIconurl(String iconurl) {
        this.iconurl = iconurl;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setR(int r) {
        this.r = r;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setTagid(String tagid) {
        this.tagid = tagid;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setVerifyurl(String verifyurl) {
        this.verifyurl = verifyurl;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setDeepattatch(String deepattatch) {
        this.deepattatch = deepattatch;
    }

    public void setShowUserIDLog(boolean showUserIDLog) {
        this.showUserIDLog = showUserIDLog;
    }
}
