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

        @SerializedName("1")
        private Tongjitian.DataBean _$1;
        @SerializedName("2")
        private Tongjitian.DataBean _$2;
        @SerializedName("3")
        private Tongjitian.DataBean _$3;
        @SerializedName("4")
        private Tongjitian.DataBean _$4;
        @SerializedName("5")
        private Tongjitian.DataBean _$5;
        @SerializedName("6")
        private Tongjitian.DataBean _$6;
        @SerializedName("7")
        private Tongjitian.DataBean _$7;

        public Tongjitian.DataBean get_$1() {
            return _$1;
        }

        public Tongjitian.DataBean get_$2() {
            return _$2;
        }

        public Tongjitian.DataBean get_$3() {
            return _$3;
        }

        public Tongjitian.DataBean get_$4() {
            return _$4;
        }

        public Tongjitian.DataBean get_$5() {
            return _$5;
        }

        public Tongjitian.DataBean get_$6() {
            return _$6;
        }

        public Tongjitian.DataBean get_$7() {
            return _$7;
        }
    }
}
