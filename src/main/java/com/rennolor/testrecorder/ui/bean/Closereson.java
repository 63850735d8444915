/*
 * Models the close-reason dictionary. Each entry pairs a dictValue with a remark and has no label,
 * unlike the DealPro entries.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Close-reason dictionary: {code, msg, data: [{dictValue, remark}]}.
 */
public class Closereson {

    /**
     * The only status field kept; msg is not mapped.
     */
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String dictValue;
        private String remark;

        public String getDictValue() {
            return dictValue;
        }

        public String getRemark() {
            return remark;
        }
    }
}
