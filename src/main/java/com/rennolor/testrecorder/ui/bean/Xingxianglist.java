/*
 * Maps the uploaded-image list; each row is an image URL with its caption, time and weeks, all
 * kept as text.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Uploaded images: {code, msg, rows: [{imgUrl, content, createTime, weeks}]}.
 */
public class Xingxianglist {

    private int code;
    private String msg;
    /**
     * Null when absent.
     */
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private String imgUrl;
        private String content;
        private String createTime;
        /**
         * Text, not a number, so grouping by it needs parsing first.
         */
        private String weeks;

        public String getImgUrl() {
            return imgUrl;
        }

        public String getContent() {
            return content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getWeeks() {
            return weeks;
        }
    }
}
