package com.rennolor.testrecorder.ui.bean;

/**
 * One company: {code, msg, data: {n01..n24 as in QiyeList, n26 remark}}.
 */
public class QiyeXqing {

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

    /** The search row's fields, plus the remark. */
    public static class DataBean extends QiyeList.RowsBean {

        private String n26;

        public String getN26() {
            return n26;
        }
    }
}
