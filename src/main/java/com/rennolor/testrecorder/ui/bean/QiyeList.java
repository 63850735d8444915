/*
 * Maps the company-search reply onto plain objects whose private fields have no setters, so only a
 * reflective JSON mapper matching keys to field names fills them. QiyeXqing.DataBean extends
 * RowsBean, so the detail reply reuses every field here, and renaming or retyping one changes both
 * parsings.
 */
package com.rennolor.testrecorder.ui.bean;

import java.util.List;

/**
 * Company search: {code, msg, rows: [{id, n01 company, n02 status, n03 legal representative,
 * n04 capital, n05 founded, n07 region, n10 phone, n13 email, n14 credit code, n19 type,
 * n20 industry, n24 address}]}.
 */
public class QiyeList {

    private int code;
    private String msg;
    /**
     * Null when the reply carries no rows key, so callers must check before iterating.
     */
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

        /**
         * The numbered keys skip n06, n08, n09, n11, n12 and others; reply keys with no matching
         * field are dropped during parsing.
         */
        private int id;
        private String n01;
        private String n02;
        private String n03;
        private String n04;
        private String n05;
        private String n07;
        private String n10;
        private String n13;
        private String n14;
        private String n19;
        private String n20;
        private String n24;

        public int getId() {
            return id;
        }

        public String getN01() {
            return n01;
        }

        public String getN02() {
            return n02;
        }

        public String getN03() {
            return n03;
        }

        public String getN04() {
            return n04;
        }

        public String getN05() {
            return n05;
        }

        public String getN07() {
            return n07;
        }

        public String getN10() {
            return n10;
        }

        public String getN13() {
            return n13;
        }

        public String getN14() {
            return n14;
        }

        public String getN19() {
            return n19;
        }

        public String getN20() {
            return n20;
        }

        public String getN24() {
            return n24;
        }
    }
}
