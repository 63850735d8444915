/*
 * Maps a week of daily totals keyed "1" to "7" in the reply; SerializedName binds each digit key
 * to a Java field, since a field name cannot be a digit.
 */
package com.rennolor.testrecorder.ui.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A week's totals: {code, msg, data: {"1": day, ..., "7": day}}, each day shaped as Tongjitian's data.
 */
public class Tongjizhou {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Each day is null when its key is missing, so a loop over getDay1 to getDay7 needs a null
         * check for each day.
         */
        @SerializedName("1")
        private Tongjitian.DataBean day1;
        @SerializedName("2")
        private Tongjitian.DataBean day2;
        @SerializedName("3")
        private Tongjitian.DataBean day3;
        @SerializedName("4")
        private Tongjitian.DataBean day4;
        @SerializedName("5")
        private Tongjitian.DataBean day5;
        @SerializedName("6")
        private Tongjitian.DataBean day6;
        @SerializedName("7")
        private Tongjitian.DataBean day7;

        /**
         * There is no indexed accessor, so a caller wanting day n has to switch across the seven
         * getters.
         */
        public Tongjitian.DataBean getDay1() {
            return day1;
        }

        public Tongjitian.DataBean getDay2() {
            return day2;
        }

        public Tongjitian.DataBean getDay3() {
            return day3;
        }

        public Tongjitian.DataBean getDay4() {
            return day4;
        }

        public Tongjitian.DataBean getDay5() {
            return day5;
        }

        public Tongjitian.DataBean getDay6() {
            return day6;
        }

        public Tongjitian.DataBean getDay7() {
            return day7;
        }
    }
}
