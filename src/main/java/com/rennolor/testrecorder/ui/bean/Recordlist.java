/*
 * Holds a page of recordings with only rows mapped, so the reply's msg has no field and is dropped
 * during parsing.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Recordings: {msg, rows: [{id, customer: {name}, timeLength seconds, sTime, eTime, remark,
 * createTime, createBy, recordUrl}]}.
 */
public class Recordlist {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int id;
        /**
         * Null when the reply omits customer, so reading the name needs a check first.
         */
        private CustomerBean customer;
        /**
         * Whole seconds as an int, while sTime and eTime stay as the server's text.
         */
        private int timeLength;
        private String sTime;
        private String eTime;
        private String remark;
        private String createTime;
        private String createBy;
        private String recordUrl;

        public int getId() {
            return id;
        }

        public CustomerBean getCustomer() {
            return customer;
        }

        public int getTimeLength() {
            return timeLength;
        }

        /**
         * The accessors getsTime and geteTime keep the field's lower-case first letter, unlike
         * Tonghualist's getSTime.
         */
        public String getsTime() {
            return sTime;
        }

        public String geteTime() {
            return eTime;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * The only setter here, so a caller can change the remark on a held row after it is
         * parsed.
         */
        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getCreateBy() {
            return createBy;
        }

        public String getRecordUrl() {
            return recordUrl;
        }

        public static class CustomerBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
