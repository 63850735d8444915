/*
 * Models customer counts per deal stage, nested two levels deep. data holds the list, and each
 * entry pairs a stage name with its count.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Customer count per deal stage: {code, msg, data: {customerCountVOList: [{dealProName, num}]}}.
 */
public class Kehutongji {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null, so check it before iterating.
         */
        private List<CustomerCountVOListBean> customerCountVOList;

        public List<CustomerCountVOListBean> getCustomerCountVOList() {
            return customerCountVOList;
        }

        public static class CustomerCountVOListBean {

            private String dealProName;
            /**
             * An int, so an entry without num reads as 0 and shows as an empty stage.
             */
            private int num;

            public String getDealProName() {
                return dealProName;
            }

            public int getNum() {
                return num;
            }
        }
    }
}
