package com.rennolor.testrecorder.ui.bean;

/**
 * Reply of a deregistration: {code, msg}.
 */
public class Logout {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
