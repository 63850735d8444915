package com.rennolor.testrecorder.ui.bean;

/**
 * One customer: {code, msg, data: a Kehulist row}.
 */
public class Kehuone {

    private int code;
    private String msg;
    private Kehulist.RowsBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Kehulist.RowsBean getData() {
        return data;
    }
}
