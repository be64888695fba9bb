/*
 * Holds the fields of a login response, such as account identifiers, access and refresh tokens,
 * token deadline, anti-addiction settings, contact details, game ids and VIP data, through getters
 * and setters. Most string fields start as empty strings, but description, openid, ucuid, img,
 * email, tele, password, lastLoginPackageArr and account start as null, so a reader must handle
 * both. setIsTelLogin is the only setter with logic, keeping the text flag and the boolean
 * telLogin in step, and toString renders the fields as one line.
 */
package com.zalrezo.pay.model.response;

public class LoginResult {
    /**
     * These first string fields have no initializer and stay null until set, unlike the ones that
     * start at "".
     */
    private String description;
    private String openid;
    private String ucuid;
    private long loginlogid;
    private String img;
    private String email;
    private String tele;
    /**
     * From here most strings default to "", so their getters return empty text rather than null
     * when nothing was set.
     */
    private String username = "";
    private String userid = "";
    private String accesstoken = "";
    private String refreshtoken = "";
    private String tokendeadline = "";
    private String ucusername = "";
    private String idcard = "";
    /**
     * Starts at 2 when no value is set; the meaning of 2 is left to the code that reads it.
     */
    private int antiaddiction = 2;
    private String vurl = "";
    private String vdata = "";
    private String sdkgameid = "";
    private String kpzsgameid = "";
    private String gamename = "";
    /**
     * Starts at -1, which keeps an unset count apart from a real count of 0.
     */
    private int msgCount = -1;
    private String antiaddictionisclosable = "";
    /**
     * Primitive, so it reads 0 until setResultcode is called.
     */
    private int resultcode;
    /**
     * The default "0" agrees with the default false of telLogin, so the two match before any
     * setter runs.
     */
    private String isTelLogin = "0";
    private String password;
    /**
     * Written by setIsTelLogin or directly by setTelLogin; the direct setter does not update
     * isTelLogin, so the two can differ after it.
     */
    private boolean telLogin;
    /**
     * Stays null until setVipinfo is called; getVipinfo does not create one.
     */
    private VipInfoResult vipinfo;
    private boolean validEmail;
    private boolean validTel;
    private String lastLoginPackageArr;
    private String account;
    private String timestamp = "";
    private String regtime = "";
    /**
     * The last field; toString lists every field except this one.
     */
    private String uctoken="";

    /**
     * Getters return each field as stored, so the null or "" defaults above carry through to
     * callers.
     */
    public String getAccesstoken() {
        return accesstoken;
    }

    public String getAccount() {
        return account;
    }

    public int getAntiaddiction() {
        return antiaddiction;
    }

    public String getAntiaddictionisclosable() {
        return antiaddictionisclosable;
    }

    public String getDescription() {
        return description;
    }

    public String getEmail() {
        return email;
    }

    public String getGamename() {
        return gamename;
    }

    public String getIdcard() {
        return idcard;
    }

    public String getImg() {
        return img;
    }

    public String getIsTelLogin() {
        return isTelLogin;
    }

    public String getKpzsgameid() {
        return kpzsgameid;
    }

    public String getLastLoginPackageArr() {
        return lastLoginPackageArr;
    }

    public long getLoginlogid() {
        return loginlogid;
    }

    public int getMsgCount() {
        return msgCount;
    }

    public String getOpenid() {
        return openid;
    }

    public String getPassword() {
        return password;
    }

    public String getRefreshtoken() {
        return refreshtoken;
    }

    public String getRegtime() {
        return regtime;
    }

    public int getResultcode() {
        return resultcode;
    }

    public String getSdkgameid() {
        return sdkgameid;
    }

    public String getTele() {
        return tele;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTokendeadline() {
        return tokendeadline;
    }

    public String getUctoken() {
        return uctoken;
    }

    public String getUcuid() {
        return ucuid;
    }

    public String getUcusername() {
        return ucusername;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }

    public String getVdata() {
        return vdata;
    }

    public VipInfoResult getVipinfo() {
        return vipinfo;
    }

    public String getVurl() {
        return vurl;
    }

    public boolean isTelLogin() {
        return telLogin;
    }

    public boolean isValidEmail() {
        return validEmail;
    }

    public boolean isValidTel() {
        return validTel;
    }

    /**
     * Setters store values without checks, so passing null replaces an empty-string default with
     * null.
     */
    public void setAccesstoken(String accesstoken) {
        this.accesstoken = accesstoken;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setAntiaddiction(int antiaddiction) {
        this.antiaddiction = antiaddiction;
    }

    public void setAntiaddictionisclosable(String antiaddictionisclosable) {
        this.antiaddictionisclosable = antiaddictionisclosable;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setGamename(String gamename) {
        this.gamename = gamename;
    }

    public void setIdcard(String idcard) {
        this.idcard = idcard;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public void setIsTelLogin(String isTelLogin) {
        this.isTelLogin = isTelLogin;
        // Integer.valueOf parses the text: "1" gives true, "0" or "2" give false, and null, "" or
        // " 1" throw NumberFormatException. The string is stored before parsing, so after a throw
        // isTelLogin holds the bad text while telLogin keeps its previous value.
        setTelLogin(Integer.valueOf(isTelLogin) == 1 ? true : false);
    }

    public void setKpzsgameid(String kpzsgameid) {
        this.kpzsgameid = kpzsgameid;
    }

    public void setLastLoginPackageArr(String lastLoginPackageArr) {
        this.lastLoginPackageArr = lastLoginPackageArr;
    }

    public void setLoginlogid(long loginlogid) {
        this.loginlogid = loginlogid;
    }

    public void setMsgCount(int msgCount) {
        this.msgCount = msgCount;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRefreshtoken(String refreshtoken) {
        this.refreshtoken = refreshtoken;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public void setSdkgameid(String sdkgameid) {
        this.sdkgameid = sdkgameid;
    }

    /**
     * Sets only the boolean; callers that use this directly must keep isTelLogin consistent
     * themselves.
     */
    public void setTelLogin(boolean telLogin) {
        this.telLogin = telLogin;
    }

    public void setTele(String tele) {
        this.tele = tele;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTokendeadline(String tokendeadline) {
        this.tokendeadline = tokendeadline;
    }

    public void setUctoken(String uctoken) {
        this.uctoken = uctoken;
    }

    public void setUcuid(String ucuid) {
        this.ucuid = ucuid;
    }

    public void setUcusername(String ucusername) {
        this.ucusername = ucusername;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setValidEmail(boolean validEmail) {
        this.validEmail = validEmail;
    }

    public void setValidTel(boolean validTel) {
        this.validTel = validTel;
    }

    public void setVdata(String vdata) {
        this.vdata = vdata;
    }

    public void setVipinfo(VipInfoResult vipinfo) {
        this.vipinfo = vipinfo;
    }

    public void setVurl(String vurl) {
        this.vurl = vurl;
    }

    /**
     * Builds the text by hand, with msgCount and resultcode first and then the declaration order.
     * Strings appear in single quotes, while numbers, booleans and vipinfo appear bare; vipinfo
     * shows through its own toString or as null. A field added to the class appears here only if
     * it is also added to this list.
     */
    @Override
    public String toString() {
        return "LoginResult{" +
                "msgCount=" + msgCount +
                ", resultcode=" + resultcode +
                ", description='" + description + '\'' +
                ", openid='" + openid + '\'' +
                ", ucuid='" + ucuid + '\'' +
                ", loginlogid=" + loginlogid +
                ", img='" + img + '\'' +
                ", email='" + email + '\'' +
                ", tele='" + tele + '\'' +
                ", username='" + username + '\'' +
                ", userid='" + userid + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                ", refreshtoken='" + refreshtoken + '\'' +
                ", tokendeadline='" + tokendeadline + '\'' +
                ", ucusername='" + ucusername + '\'' +
                ", idcard='" + idcard + '\'' +
                ", antiaddiction=" + antiaddiction +
                ", vurl='" + vurl + '\'' +
                ", vdata='" + vdata + '\'' +
                ", sdkgameid='" + sdkgameid + '\'' +
                ", kpzsgameid='" + kpzsgameid + '\'' +
                ", gamename='" + gamename + '\'' +
                ", antiaddictionisclosable='" + antiaddictionisclosable + '\'' +
                ", isTelLogin='" + isTelLogin + '\'' +
                ", password='" + password + '\'' +
                ", telLogin=" + telLogin +
                ", vipinfo=" + vipinfo +
                ", validEmail=" + validEmail +
                ", validTel=" + validTel +
                ", lastLoginPackageArr='" + lastLoginPackageArr + '\'' +
                ", account='" + account + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", regtime='" + regtime + '\'' +
                '}';
    }
}
