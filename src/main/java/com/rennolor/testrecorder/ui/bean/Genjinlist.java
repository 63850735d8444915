/*
 * Models a customer's follow-up history as rows, one per event, told apart by type. There is no
 * code or msg field, so only the rows are read.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Follow-up records of one customer: {rows: [{id, type, typeId, title, content, remark,
 * createTime, createBy}]}. type: 1 call, 2, 3 stage change, 4 added, 5 manual.
 */
public class Genjinlist {

    private List<RowsBean> rows;

    public List<RowsBean> getRows() {
        return rows;
    }

    public static class RowsBean {

        private int id;
        /**
         * An absent type reads as 0, which matches none of the listed codes.
         */
        private int type;
        private int typeId;
        private String title;
        private String content;
        private String remark;
        private String createTime;
        private String createBy;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public int getTypeId() {
            return typeId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getRemark() {
            return remark;
        }

        /**
         * The only setter, so remark is the one field that can change after loading.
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
    }
}
