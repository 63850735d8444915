package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Deal-stage dictionary: {code, msg, data: [{dictValue, dictLabel, remark}]}.
 * zt marks the stage picked on screen; the server does not send it.
 */
public class DealPro {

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
        private String dictLabel;
        private String remark;
        private int zt;

        public String getDictValue() {
            return dictValue;
        }

        public String getDictLabel() {
            return dictLabel;
        }

        public String getRemark() {
            return remark;
        }

        public int getZt() {
            return zt;
        }

        public void setZt(int zt) {
            this.zt = zt;
        }
    }
}
