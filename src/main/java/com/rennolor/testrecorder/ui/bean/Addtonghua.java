/*
 * Models the reply to creating a talk record; its only payload is the new record's id, nested one
 * level down.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * Reply of a talk-record create: {code, msg, data: {id}}.
 */
public class Addtonghua {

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
         * An int, so it reads 0 when no id was given.
         */
        private int id;

        public int getId() {
            return id;
        }
    }
}
