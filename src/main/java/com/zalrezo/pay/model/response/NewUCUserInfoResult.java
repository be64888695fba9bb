/*
 * The VIP centre's data: a list of privileges and a list of privilege types. There are no setters,
 * and each getter returns the held list itself, so callers share it.
 */
package com.zalrezo.pay.model.response;

import java.util.List;

/**
 * The VIP centre's data: the privileges and the privilege types.
 */
public class NewUCUserInfoResult {
    /**
     * Null until filled by whatever builds this object.
     */
    private List<PrivilegeListBean> privilegeList;
    private List<VipPTypeListResult> ptypeList;

    public List<PrivilegeListBean> getPrivilegeList() {
        return privilegeList;
    }

    public List<VipPTypeListResult> getPtypeList() {
        return ptypeList;
    }

    /**
     * One privilege's image, name, description and title, readable only through its getters.
     */
    public static class PrivilegeListBean {
        private String pImg;
        private String pName;
        private String pDesc;
        private String title;

        public String getPImg() {
            return pImg;
        }

        public String getPName() {
            return pName;
        }

        public String getPDesc() {
            return pDesc;
        }

        public String getTitle() {
            return title;
        }
    }
}
