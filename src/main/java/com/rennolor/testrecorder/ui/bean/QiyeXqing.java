package com.rennolor.testrecorder.ui.bean;

/**
 * One company: {code, msg, data: {n01..n24 as in QiyeList, n26 remark}}.
 */
public class QiyeXqing {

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
        private String n26;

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

        public String getN26() {
            return n26;
        }
    }
}
