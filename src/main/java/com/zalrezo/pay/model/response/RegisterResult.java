/*
 * An immutable pair of the new account's id and name. The constructor sets both once, and they are
 * only read after that.
 */
package com.zalrezo.pay.model.response;

/**
 * The new account of a registration.
 */
public class RegisterResult {
    private final String userid;
    private final String username;

    public RegisterResult(String userid, String username) {
        this.userid = userid;
        this.username = username;
    }

    public String getUserid() {
        return userid;
    }

    public String getUsername() {
        return username;
    }
}
