/*
 * Maps the sendSms reply; the reply's msg has no field, and the code inside data is text, separate
 * from the outer int code.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * Reply of sendSms: {code, msg, data: {code, uuid}}.
 */
public class Yanzhengma {

    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        private String code;
        private String uuid;

        public String getCode() {
            return code;
        }

        public String getUuid() {
            return uuid;
        }
    }
}
