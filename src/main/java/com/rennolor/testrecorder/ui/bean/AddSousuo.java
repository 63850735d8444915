package com.rennolor.testrecorder.ui.bean;

/**
 * Reply of a lead search: {code, msg, data: the new search id}.
 */
public class AddSousuo {

    private int code;
    private String msg;
    private long data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public long getData() {
        return data;
    }
}
