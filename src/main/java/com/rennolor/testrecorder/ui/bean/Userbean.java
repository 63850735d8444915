/*
 * Maps the getInfo reply. Userbean and UserBean are both Serializable, so the whole profile can be
 * handed to other screens as an Intent extra, and every nested field must stay Serializable for
 * that to work.
 */
package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of getInfo: {code, msg, permissions: [..], user: {userId, deptId, userName, nickName, avatar,
 * phonenumber, email, wechatNum, companyName, postion, workNum, sex "0" male/"1" female, trades, isPay}}.
 */
public class Userbean implements Serializable {

    private int code;
    /**
     * Null when the reply omits permissions, so an empty list and an absent one differ.
     */
    private List<String> permissions;
    private UserBean user;

    public int getCode() {
        return code;
    }

    public List<String> getPermissions() {
        return permissions;
    }

    public UserBean getUser() {
        return user;
    }

    public static class UserBean implements Serializable {

        /**
         * userId is text here, while other beans hold user ids as int or Integer, so compare it
         * with equals and convert it when matching.
         */
        private String userId;
        private int deptId;
        private String userName;
        private String nickName;
        private String avatar;
        private String phonenumber;
        private String email;
        private String wechatNum;
        private String companyName;
        private String postion;
        private String workNum;
        /**
         * Compare as a string, for example "1".equals(sex), since it is not an int.
         */
        private String sex;
        /**
         * A primitive int, so a missing trades key reads as 0.
         */
        private int trades;
        private String isPay;

        public String getUserId() {
            return userId;
        }

        public int getDeptId() {
            return deptId;
        }

        public String getUserName() {
            return userName;
        }

        public String getNickName() {
            return nickName;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getPhonenumber() {
            return phonenumber;
        }

        public String getEmail() {
            return email;
        }

        public String getWechatNum() {
            return wechatNum;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getPostion() {
            return postion;
        }

        public String getWorkNum() {
            return workNum;
        }

        public String getSex() {
            return sex;
        }

        public int getTrades() {
            return trades;
        }

        public String getIsPay() {
            return isPay;
        }
    }
}
