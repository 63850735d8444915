/*
 * Models role options as id and name pairs. Unlike most of these replies, DataBean has setters, so
 * roles can also be built or edited in code.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Role options: {code, msg, data: [{roleId, roleName}]}.
 */
public class Juselist {

    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * An int, so a missing roleId reads as 0.
         */
        private int roleId;
        private String roleName;

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }
    }
}
