/*
 * Maps a user-detail reply down to its role list; the reply's code and msg have no field and are
 * dropped.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * One user with roles: {code, msg, data: {roles: [{roleId, roleName}]}}.
 */
public class Renyuanbean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Null if data or roles is absent, so callers reading roleId need a check at both levels.
         */
        private List<RolesBean> roles;

        public List<RolesBean> getRoles() {
            return roles;
        }

        public static class RolesBean {

            private int roleId;
            private String roleName;

            public int getRoleId() {
                return roleId;
            }

            public String getRoleName() {
                return roleName;
            }
        }
    }
}
