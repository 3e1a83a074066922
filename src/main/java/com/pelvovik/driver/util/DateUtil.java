/*
 * Converts between Date and "yyyy-MM-dd" strings and compares two such strings by day. Its
 * formatters are built on each call, with the default locale set to Canada for a moment and then
 * restored. The static formatters are shared instances.
 */
package com.pelvovik.driver.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zuo.biao.library.util.Log;
import zuo.biao.library.util.StringUtil;

public class DateUtil {
    public static final SimpleDateFormat usDateFormat = new SimpleDateFormat("MM/dd/yyyy");

    public static SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    public static SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

    private volatile static Date startDate = CalendarUtils.now();


    public static Date stringToDate(String dateString) {
        // Empty or null input returns the current time rather than null.
        if (StringUtil.isEmpty(dateString)) {
            Log.e("DateUtil", "stringToDate  StringUtil.isEmpty(dateString) >> return new Date();");
            return new Date();
        }
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        ParsePosition pos = new ParsePosition(0);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        // Parsing with a ParsePosition returns null on unparsable text instead of throwing. It
        // stops after the day, ignoring trailing text such as a time.
        Date date = formatter.parse(dateString, pos);

        Locale.setDefault(defloc);
        return date;
    }

    public static String dateToString(Date date) {
        // A null date gives an empty string rather than an exception.
        if (date == null) {
            return "";
        }
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = sdf.format(date);
        Locale.setDefault(defloc);
        return dateString;
    }


    public static String formatDay(Date date) {
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        // Always two digits, zero-padded, e.g. "07".
        SimpleDateFormat sdf = new SimpleDateFormat("dd");
        String result = sdf.format(date);
        Locale.setDefault(defloc);
        return result;
    }

    public static int compareDates(String date1, String date2) {
        Date d1 = DateUtil.stringToDate(date1);
        Date d2 = DateUtil.stringToDate(date2);
        // Both strings parse to midnight, so the result follows calendar-day order: 1 when the
        // first day is later, -1 when it is earlier, 0 when they are the same day.
        if (d1.getTime() > d2.getTime()) {
            return 1;
        } else if (d1.getTime() < d2.getTime()) {
            return -1;
        } else {
            return 0;
        }
    }
}
