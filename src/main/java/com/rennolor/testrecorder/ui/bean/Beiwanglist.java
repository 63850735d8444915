/*
 * Models a memo list reply. There is no code field, so a caller has only msg and the rows to judge
 * the reply by.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Memos of one customer: {msg, rows: [{id, content, createTime}]}.
 */
public class Beiwanglist {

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
         * Integer rather than int, so a missing id stays null, and unboxing it to an int throws.
         */
        private Integer id;
        private String content;
        private String createTime;

        public Integer getId() {
            return id;
        }

        public String getContent() {
            return content;
        }

        /**
         * The only setter, so content is the one field that can be changed in place.
         */
        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }
    }
}
