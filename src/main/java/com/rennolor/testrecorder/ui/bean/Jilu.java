/*
 * Models the lead search history. A plain reply also fits it and leaves rows null, so rows must be
 * checked before use.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Lead search history: {code, msg, rows: [{id, type 1..10, content, searchValue, createTime}]}.
 * Also read for plain {code, msg} replies.
 */
public class Jilu {

    private int code;
    private String msg;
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

        /**
         * Integer, so null means the row had no id.
         */
        private Integer id;
        /**
         * Integer, so a missing type stays null, and unboxing it to compare with an int throws
         * NullPointerException.
         */
        private Integer type;
        private String content;
        private String searchValue;
        private String createTime;

        public Integer getId() {
            return id;
        }

        public Integer getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getSearchValue() {
            return searchValue;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
