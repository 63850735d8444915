/*
 * Maps the approver list; code has no field and is dropped, leaving msg and data.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Approvers: {code, msg, data: [{userId, nickName}]}.
 */
public class Renyuanlist {

    private String msg;
    private List<DataBean> data;

    public String getMsg() {
        return msg;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Boxed Integer, so a missing or null userId stays null instead of becoming 0.
         */
        private Integer userId;
        private String nickName;

        public Integer getUserId() {
            return userId;
        }

        public String getNickName() {
            return nickName;
        }
    }
}
