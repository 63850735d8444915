/*
 * Renwu itself maps nothing; ContentBean is the unit that travels, and because it is Serializable
 * it can be put into an Intent or Bundle as an extra.
 */
package com.rennolor.testrecorder.ui.bean;

import java.io.Serializable;

/**
 * A calling task; only its content entries are read.
 */
public class Renwu {

    public static class ContentBean implements Serializable {

        /**
         * Kept as the raw int from the reply; nothing here interprets it.
         */
        private int type;
        private String pic;
        /**
         * Snake-case field names mirror the reply's keys directly, since no SerializedName renames
         * them.
         */
        private String project_name;
        private int sign_up_count;
        private String slogan;
        private String date_time;
        private String start_time;
        private String end_time;
        private String target_label;
        /**
         * Cost and the times stay as text, so any arithmetic or date handling needs parsing first.
         */
        private String cost;

        public int getType() {
            return type;
        }

        public String getPic() {
            return pic;
        }

        public String getProject_name() {
            return project_name;
        }

        public int getSign_up_count() {
            return sign_up_count;
        }

        public String getSlogan() {
            return slogan;
        }

        public String getDate_time() {
            return date_time;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public String getTarget_label() {
            return target_label;
        }

        public String getCost() {
            return cost;
        }
    }
}
