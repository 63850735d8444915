/*
 * Maps one day's totals as three nested objects. Tongjizhou reuses DataBean for each weekday, so a
 * field change here changes the week parse too.
 */
package com.rennolor.testrecorder.ui.bean;

/**
 * One day's totals: {code, msg, data: {punch: {timeLength}, recording: {timeLength}, talk: {talkTime}}}.
 * punch.timeLength comes as text.
 */
public class Tongjitian {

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
         * Each of the three is null when its key is missing.
         */
        private PunchBean punch;
        private RecordingBean recording;
        private TalkBean talk;

        public PunchBean getPunch() {
            return punch;
        }

        public RecordingBean getRecording() {
            return recording;
        }

        public TalkBean getTalk() {
            return talk;
        }

        public static class PunchBean {

            /**
             * Text, unlike the int durations of recording and talk, so it must be parsed before
             * summing with them; Integer.parseInt throws on null or non-numeric text.
             */
            private String timeLength;

            public String getTimeLength() {
                return timeLength;
            }
        }

        public static class RecordingBean {

            private int timeLength;

            public int getTimeLength() {
                return timeLength;
            }
        }

        public static class TalkBean {

            private int talkTime;

            public int getTalkTime() {
                return talkTime;
            }
        }
    }
}
