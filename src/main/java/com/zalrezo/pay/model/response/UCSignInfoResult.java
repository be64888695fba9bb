/*
 * Holds the server's sign-in rows as beans with getters only. Each bean carries its complete flag,
 * its completeDay and its integral, and the list's order is the order the server sent.
 */
package com.zalrezo.pay.model.response;

import java.util.List;

/**
 * The sign-in table, one bean per day.
 */
public class UCSignInfoResult {
    private List<UserSignInfoBean> userSignInfo;

    public List<UserSignInfoBean> getUserSignInfo() {
        return userSignInfo;
    }

    /**
     * Static, so a bean can be created without an outer UCSignInfoResult.
     */
    public static class UserSignInfoBean {
        /**
         * 1 signed, 0 not.
         */
        private int complete;
        private int completeDay;
        private int integral;

        public int getComplete() {
            return complete;
        }

        public int getCompleteDay() {
            return completeDay;
        }

        public int getIntegral() {
            return integral;
        }
    }
}
