/*
 * Maps one tender's detail down to its HTML body and phone text, the two values
 * ZhaobiaoList.RowsBean has setters for.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * One tender's detail: {code, msg, data: {n11 HTML body, n14 phones}}.
 */
public class ZhaobiaoListSq {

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

        private String n11;
        /**
         * Phones are joined with "，", as in the list.
         */
        private String n14;

        public String getN11() {
            return n11;
        }

        public String getN14() {
            return n14;
        }
    }
}
