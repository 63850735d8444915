/*
 * Models a page of collected leads together with a count. total is read on its own and is not
 * derived from rows.size().
 */
package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Collected leads: {code, msg, total, rows: [{id, n01 city, n02 district, n04 name, n05 address,
 * n06 phones ";"-separated, n07 latitude, n08 longitude}]}.
 */
public class GaodeList {

    private int code;
    private String msg;
    private int total;
    private List<RowsBean> rows;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getTotal() {
        return total;
    }

    public List<RowsBean> getRows() {
        return rows;
    }

    /**
     * Serializable, so a row can go through Java serialization; its fields are all Strings or an
     * Integer, which serialize as well.
     */
    public static class RowsBean implements Serializable {

        private Integer id;
        /**
         * There is no n03 field.
         */
        private String n01;
        private String n02;
        private String n04;
        private String n05;
        /**
         * Several phones share this one String with ';' between them, so splitting on ';' yields
         * one entry per phone.
         */
        private String n06;
        /**
         * Latitude and longitude are Strings and must be parsed before numeric use; parsing throws
         * on text that is not a number.
         */
        private String n07;
        private String n08;

        public Integer getId() {
            return id;
        }

        public String getN01() {
            return n01;
        }

        public String getN02() {
            return n02;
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
    }
}
