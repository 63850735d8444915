/*
 * Maps the tender list into Serializable rows, so a row can travel as an Intent extra.
 * ZhaobiaoListSq carries only n11 and n14 for one tender, and the two setters here let those be
 * copied onto a held row.
 */
package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Tenders: {code, msg, rows: [{id, n01 name, n02 time, n03 project no, n04 notice type,
 * n05 method, n06 deadline, n07 agency, n08 region, n09 products, n10 industry, n11 HTML body,
 * n12 attachment URLs "，"-joined, n14 phones "，"-joined}]}.
 */
public class ZhaobiaoList {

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

    public static class RowsBean implements Serializable {

        /**
         * Primitive int, so an absent id reads as 0.
         */
        private int id;
        private String n01;
        private String n02;
        private String n03;
        private String n04;
        private String n05;
        private String n06;
        private String n07;
        private String n08;
        private String n09;
        private String n10;
        /**
         * n12 and n14 join their values with the full-width comma "，", not the ASCII ",", so
         * splitting on "," leaves the string whole.
         */
        private String n11;
        private String n12;
        private String n14;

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

        public String getN06() {
            return n06;
        }

        public String getN07() {
            return n07;
        }

        public String getN08() {
            return n08;
        }

        public String getN09() {
            return n09;
        }

        public String getN10() {
            return n10;
        }

        public String getN11() {
            return n11;
        }

        /**
         * Setters exist only for n11 and n14, the two fields that ZhaobiaoListSq's detail carries,
         * so a caller can fill a list row from that detail.
         */
        public void setN11(String n11) {
            this.n11 = n11;
        }

        public String getN12() {
            return n12;
        }

        public String getN14() {
            return n14;
        }

        public void setN14(String n14) {
            this.n14 = n14;
        }
    }
}
