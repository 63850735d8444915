/*
 * Models the reply to closing a customer. data holds just two time strings and no id.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * Reply of closing a customer: {code, msg, data: {lastdate, updateTime}}.
 */
public class Jieshu {

    private int code;
    private String msg;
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

        /**
         * Same names as the Kehulist.RowsBean fields that have setters, so the two values can be
         * copied onto a row.
         */
        private String lastdate;
        private String updateTime;

        public String getLastdate() {
            return lastdate;
        }

        public String getUpdateTime() {
            return updateTime;
        }
    }
}
