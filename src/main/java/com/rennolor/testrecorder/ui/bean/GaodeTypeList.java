package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Leads of a past search: {code, msg, rows: [{id, content: JSON of a GaodeTypeContent}]}.
 */
public class GaodeTypeList {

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

        private Integer id;
        private String content;

        public Integer getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
