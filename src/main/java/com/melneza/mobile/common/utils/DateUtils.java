package com.melneza.mobile.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts for posts, list rows and the refresh marker. Server times are
 * "yyyy-MM-dd HH:mm:ss" (also accepted with "/" and without seconds or time).
 */
public class DateUtils {

    private static final long MINUTE = 60 * 1000L;
    private static final long HOUR = 60 * MINUTE;
    private static final long DAY = 24 * HOUR;

    private static final String[] PATTERNS = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};

    private static Date parse(String dateTime) {
        if (dateTime == null) {
            return null;
        }
        String text = dateTime.trim().replace('/', '-');
        for (String pattern : PATTERNS) {
            try {
                SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
                format.setLenient(false);
                return format.parse(text);
            } catch (ParseException e) {
                // try the next pattern
            }
        }
        return null;
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static boolean sameYear(Date a, Date b) {
        Calendar ca = Calendar.getInstance();
        ca.setTime(a);
        Calendar cb = Calendar.getInstance();
        cb.setTime(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR);
    }

    /**
     * "刚刚", "N分钟前" or "N小时前" within a day; null when older.
     */
    private static String withinDay(Date date, Date now) {
        long diff = now.getTime() - date.getTime();
        if (diff < MINUTE) {
            return "刚刚";
        }
        if (diff < HOUR) {
            return diff / MINUTE + "分钟前";
        }
        if (diff < DAY) {
            return diff / HOUR + "小时前";
        }
        return null;
    }

    /**
     * Time of a post or question: relative within a day, then "MM-dd HH:mm" this year, else
     * "yyyy-MM-dd HH:mm".
     */
    public static String fromToday2(String dateTime) {
        Date date = parse(dateTime);
        if (date == null) {
            return dateTime == null ? "" : dateTime;
        }
        Date now = new Date();
        String text = withinDay(date, now);
        if (text != null) {
            return text;
        }
        return format(sameYear(date, now) ? "MM-dd HH:mm" : "yyyy-MM-dd HH:mm", date);
    }

    /**
     * Time the list was last refreshed, for the "refresh here" row.
     */
    public static String fromToday3(Date refreshDate) {
        if (refreshDate == null) {
            return "刚刚";
        }
        Date now = new Date();
        String text = withinDay(refreshDate, now);
        if (text != null) {
            return text;
        }
        return format(sameYear(refreshDate, now) ? "MM-dd HH:mm" : "yyyy-MM-dd", refreshDate);
    }

    /**
     * Time of a list row: relative within a day, "N天前" within a week, then the date.
     */
    public static String fromToday4(String releaseDate) {
        Date date = parse(releaseDate);
        if (date == null) {
            return releaseDate == null ? "" : releaseDate;
        }
        Date now = new Date();
        String text = withinDay(date, now);
        if (text != null) {
            return text;
        }
        long days = (now.getTime() - date.getTime()) / DAY;
        if (days < 7) {
            return days + "天前";
        }
        return format(sameYear(date, now) ? "MM-dd" : "yyyy-MM-dd", date);
    }

    /**
     * Reformats date (in fromPattern) to toPattern; returns date unchanged when it does not parse.
     */
    public static String getFormatDate(String fromPattern, String date, String toPattern) {
        if (date == null) {
            return "";
        }
        try {
            return new SimpleDateFormat(toPattern, Locale.CHINA)
                    .format(new SimpleDateFormat(fromPattern, Locale.CHINA).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
