package com.rennolor.testrecorder.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Dates as the screens and the server use them: days as "yyyy-MM-dd" (the date pickers' format),
 * moments as "yyyy-MM-dd HH:mm:ss". Weeks run Monday to Sunday.
 */
public class TimeUtils {

    private static final String DAY = "yyyy-MM-dd";
    private static final String MOMENT = "yyyy-MM-dd HH:mm:ss";
    private static final String[] WEEK_NAMES = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String formatDay(Calendar calendar) {
        return new SimpleDateFormat(DAY).format(calendar.getTime());
    }

    /** Today. */
    public static String getnowTime() {
        return formatDay(Calendar.getInstance());
    }

    /** Now, to the second. */
    public static String getnowTimeString() {
        return new SimpleDateFormat(MOMENT).format(new Date());
    }

    /** Monday of the current week. */
    public static String getCurrentMonday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, -daysSinceMonday(calendar));
        return formatDay(calendar);
    }

    /** Sunday of the current week: the end of the range that starts at getCurrentMonday(). */
    public static String getCurrentSunday() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, 6 - daysSinceMonday(calendar));
        return formatDay(calendar);
    }

    private static int daysSinceMonday(Calendar calendar) {
        return (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    /** First day of the current month. */
    public static String getMonthBegin() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        return formatDay(calendar);
    }

    /** Last day of the current month. */
    public static String getMonthEnd() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        return formatDay(calendar);
    }

    /** The day {@code days} days before {@code date} ("yyyy-MM-dd"); date itself if it can't be read. */
    public static String getDateStr(String date, int days) {
        SimpleDateFormat format = new SimpleDateFormat(DAY);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(date));
            calendar.add(Calendar.DAY_OF_MONTH, -days);
            return format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
    }

    /** Weekday of a "yyyy-MM-dd" date, e.g. "星期一"; "" if it can't be read. */
    public static String getWeek(String date) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat(DAY).parse(date));
            return WEEK_NAMES[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /** Whole hours from begin to end, both "yyyy-MM-dd HH:mm:ss"; 0 if either can't be read. */
    public static int gettimehourslong(String end, String begin) {
        SimpleDateFormat format = new SimpleDateFormat(MOMENT);
        try {
            long millis = format.parse(end).getTime() - format.parse(begin).getTime();
            return (int) (millis / (60 * 60 * 1000));
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /** Epoch milliseconds of a "yyyy-MM-dd HH:mm:ss" time; 0 if it can't be read. */
    public static Long stringToLongTime(String time) {
        try {
            return new SimpleDateFormat(MOMENT).parse(time).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0L;
        }
    }
}
