/*
 * Maps the trade dictionary, which has the same shape as Source in a separate class; the reply's
 * msg has no field.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Trade dictionary: {code, msg, data: [{dictValue, dictLabel, remark}]}.
 */
public class Trades {

    private int code;
    /**
     * Null when the reply has no data key, so check before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        private String dictValue;
        private String dictLabel;
        private String remark;

        public String getDictValue() {
            return dictValue;
        }

        public String getDictLabel() {
            return dictLabel;
        }

        public String getRemark() {
            return remark;
        }
    }
}
