package com.rennolor.testrecorder.ui.bean;

/**
 * EventBus event for a received SMS: msg names the kind ("yanzhengma"), data carries the code.
 */
public class SmsMsg {

    private String msg;
    private String data;

    public SmsMsg(String msg, String data) {
        this.msg = msg;
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public String getData() {
        return data;
    }
}
