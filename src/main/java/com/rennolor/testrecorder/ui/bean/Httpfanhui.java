package com.rennolor.testrecorder.ui.bean;

/**
 * Plain reply {code, msg}; msg may carry a payload such as an uploaded file's URL.
 */
public class Httpfanhui {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
