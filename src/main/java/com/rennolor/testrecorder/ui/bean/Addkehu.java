/*
 * Models the reply to creating or updating a customer. Every member is a getter over a private
 * field, so values arrive only by writing the fields directly, and any field left unset keeps its
 * Java default: 0 for the ints, null for the strings and for data.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * Reply of a customer create/update: {code, msg, data: the customer as stored}.
 */
public class Addkehu {

    private int code;
    private String msg;
    /**
     * Stays null when no data object was filled in, so check getData() before reading any customer
     * field from it.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private int id;
        private String createTime;
        private String name;
        private String phone;
        private String email;
        private String wechatNo;
        private String nickname;
        private String sex;
        /**
         * level, dealPro, source and trades are ints, so an absent value reads as 0 and cannot be
         * told apart from a real 0.
         */
        private int level;
        private int dealPro;
        private int source;
        private int trades;
        private String remark;

        public int getId() {
            return id;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getWechatNo() {
            return wechatNo;
        }

        public String getNickname() {
            return nickname;
        }

        public String getSex() {
            return sex;
        }

        public int getLevel() {
            return level;
        }

        public int getDealPro() {
            return dealPro;
        }

        public int getSource() {
            return source;
        }

        public int getTrades() {
            return trades;
        }

        public String getRemark() {
            return remark;
        }
    }
}
