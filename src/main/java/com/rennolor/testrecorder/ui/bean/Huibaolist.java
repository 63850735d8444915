/*
 * Models a list of work reports. Each row splits one report into current, next and other work,
 * tagged with its period type.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Work reports: {msg, rows: [{type 1 day/2 week/3 month, nowWork, nextWork, otherWork, createTime}]}.
 */
public class Huibaolist {

    private String msg;
    private List<RowsBean> rows;

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        /**
         * An int, so a report without a type reads as 0, which is none of 1, 2 or 3.
         */
        private int type;
        private String nowWork;
        private String nextWork;
        private String otherWork;
        private String createTime;

        public int getType() {
            return type;
        }

        public String getNowWork() {
            return nowWork;
        }

        public String getNextWork() {
            return nextWork;
        }

        public String getOtherWork() {
            return otherWork;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
