/*
 * Maps the notice list to title, content and creation time, keeping msg but not code.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Notices: {msg, rows: [{noticeTitle, noticeContent, createTime}]}.
 */
public class Tongzhilist {

    private String msg;
    /**
     * Null if the reply has no rows key.
     */
    private List<RowsBean> rows;

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        /**
         * Each value stays as the server's text, so createTime is not parsed into a date.
         */
        private String noticeTitle;
        private String noticeContent;
        private String createTime;

        public String getNoticeTitle() {
            return noticeTitle;
        }

        public String getNoticeContent() {
            return noticeContent;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
