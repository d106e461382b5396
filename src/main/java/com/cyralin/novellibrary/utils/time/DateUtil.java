/*
 * Formats dates with Calendar and SimpleDateFormat in the device's default time zone. isToday
 * decides the "today" case of format3String, which first turns the input into a Date and then
 * picks a shorter pattern the closer the date is to now.
 */
package com.cyralin.novellibrary.utils.time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 今天的日期 yyyy-MM-dd
     */
    public static String getToday() {
        // A new formatter is created on each call because SimpleDateFormat is not thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 毫秒时间是否在今天
     */
    public static boolean isToday(long millis) {
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(millis);
        // Comparing the year and the day of the year separates the same calendar day in different
        // years.
        return now.get(Calendar.YEAR) == day.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == day.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * 消息时间：今天显示 HH:mm，今年显示 MM-dd，更早显示 yyyy-MM-dd。
     * 接受毫秒或秒的数字串，以及 yyyy-MM-dd HH:mm:ss 格式；无法识别时原样返回。
     */
    public static String format3String(String time) {
        if (time == null || time.trim().length() == 0) {
            return "";
        }
        String value = time.trim();
        Date date = null;
        // Only an input made of digits alone takes this branch. A value with more than 19 digits
        // does not fit in a long, and parseLong throws.
        if (value.matches("\\d+")) {
            long t = Long.parseLong(value);
            // Lengths are read as seconds or milliseconds. A 10-digit value is taken as seconds
            // and multiplied by 1000, while a 13-digit value is already in milliseconds.
            if (value.length() <= 10) {
                t *= 1000;
            }
            date = new Date(t);
        } else {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(value);
            } catch (ParseException e) {
                // Text that is neither digits nor in the yyyy-MM-dd HH:mm:ss form comes back
                // trimmed and otherwise unchanged.
                return value;
            }
        }
        Calendar now = Calendar.getInstance();
        Calendar day = Calendar.getInstance();
        day.setTime(date);
        String pattern;
        // Patterns are checked in order. A time earlier today gives "HH:mm", another day in the
        // current year gives "MM-dd", and any other year, future years included, gives the full
        // date.
        if (isToday(date.getTime())) {
            pattern = "HH:mm";
        } else if (now.get(Calendar.YEAR) == day.get(Calendar.YEAR)) {
            pattern = "MM-dd";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }
}
