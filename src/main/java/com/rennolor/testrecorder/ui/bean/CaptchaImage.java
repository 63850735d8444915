/*
 * Models the captcha reply. img is a String, so any image has to be built from its text.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * Captcha reply: {code, msg, img}.
 */
public class CaptchaImage {

    private int code;
    private String msg;
    private String img;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public String getImg() {
        return img;
    }
}
