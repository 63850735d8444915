/*
 * Maps a paged user list, and RowsBean is Serializable so a row can be handed to another screen as
 * an Intent extra.
 */
package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Users: {code, msg, rows: [{userId, userCode, userName, nickName, phonenumber, avatar,
 * roleIds, status ("1" frozen), deptId}]}.
 */
public class Renyuanlist2 {

    private int code;
    private String msg;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean implements Serializable {

        /**
         * Primitive here, so a missing userId reads as 0, while deptId below is boxed and reads as
         * null.
         */
        private int userId;
        private String userCode;
        private String userName;
        private String nickName;
        private String phonenumber;
        private String avatar;
        /**
         * Null when the key is absent, so an empty list and a missing one are distinct.
         */
        private List<Integer> roleIds;
        private String status;
        private Integer deptId;

        public int getUserId() {
            return userId;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getPhonenumber() {
            return phonenumber;
        }

        public String getAvatar() {
            return avatar;
        }

        public List<Integer> getRoleIds() {
            return roleIds;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Lets a caller change the held row's status in place, for example to "1" to show it
         * frozen, without fetching the list again.
         */
        public void setStatus(String status) {
            this.status = status;
        }

        public Integer getDeptId() {
            return deptId;
        }
    }
}
