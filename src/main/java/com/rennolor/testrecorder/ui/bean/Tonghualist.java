/*
 * Maps the talk-record list; its rows match Recordlist's except that the duration is talkTime and
 * there is no recordUrl.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Talk records: {msg, rows: [{id, customer: {name}, talkTime seconds, sTime, eTime, remark,
 * createTime, createBy}]}.
 */
public class Tonghualist {

    private String msg;
    private List<RowsBean> rows;

    public String getMsg() {
        return msg;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int id;
        private CustomerBean customer;
        /**
         * Whole seconds as an int, and a missing key reads as 0, so a zero-length talk and an
         * absent value look the same; 125 means two minutes five seconds.
         */
        private int talkTime;
        private String sTime;
        private String eTime;
        private String remark;
        private String createTime;
        private String createBy;

        public int getId() {
            return id;
        }

        public CustomerBean getCustomer() {
            return customer;
        }

        public int getTalkTime() {
            return talkTime;
        }

        public String getSTime() {
            return sTime;
        }

        public String getETime() {
            return eTime;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * Lets a caller replace the remark on a held row, for example after editing it, so a list
         * can show the new text without fetching again.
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

        public static class CustomerBean {

            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
