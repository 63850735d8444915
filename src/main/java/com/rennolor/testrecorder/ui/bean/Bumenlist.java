/*
 * Models a department tree two levels deep. Top-level entries carry only their children, and each
 * child gives the id and label of one department.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Department tree: {code, msg, data: [{children: [{id, label}]}]}.
 */
public class Bumenlist {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {

        /**
         * May be null, so check it before iterating.
         */
        private List<ChildrenBean> children;

        public List<ChildrenBean> getChildren() {
            return children;
        }

        public static class ChildrenBean {

            private int id;
            private String label;

            public int getId() {
                return id;
            }

            public String getLabel() {
                return label;
            }
        }
    }
}
