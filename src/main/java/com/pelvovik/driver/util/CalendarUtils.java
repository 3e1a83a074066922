/*
 * Date helpers that read calendar fields from a Date, look up week and month names loaded from app
 * resources, and move dates to week or month boundaries. Several helpers set the JVM default
 * locale to Canada while they build a Calendar, then restore the previous default before
 * returning. now() gives the system time unless the shared current date has been set.
 */
package com.pelvovik.driver.util;

import com.pelvovik.driver.App;
import com.pelvovik.driver.R;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class CalendarUtils {
    /**
     * Loaded once when the class initializes, so the app's resources must be reachable by then.
     * The weekday arrays are read with Sunday at index 0.
     */
    public static final String[] fullWeekNames = App.getAppResources().getStringArray(R.array.weekfullday);
    public static final String[] shortWeekNames = App.getAppResources().getStringArray(R.array.weekday);
    public static final String[] monthNames = App.getAppResources().getStringArray(R.array.month);

    /**
     * Left null, so now() reads the system clock at each call.
     */
    private volatile static Date currentDate;

    /**
     * Returns a new Date on each call: the stored date's time when it is set, otherwise the
     * current time.
     */
    public static Date now() {
        Calendar calendar = Calendar.getInstance();
        if (CalendarUtils.getCurrentDate() != null) {
            calendar.setTime(CalendarUtils.getCurrentDate());
        }
        return calendar.getTime();
    }


    public static Date getCurrentDate() {
        return currentDate;
    }

    public static int getYear(Date date) {
        Locale defloc = Locale.getDefault();
        // The default is swapped only while the Calendar is created and is restored before the
        // method returns.
        Locale.setDefault(Locale.CANADA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int value = calendar.get(Calendar.YEAR);
        Locale.setDefault(defloc);
        return value;
    }


    public static int getDayNumber(Date date) {
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int value = calendar.get(Calendar.DAY_OF_MONTH);
        Locale.setDefault(defloc);
        return value;

    }
    public static int getDayOfMonth(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Gives the same field as getDayNumber, but the calendar is built under the current
        // default locale.
        return calendar.get(Calendar.DAY_OF_MONTH);
    }


    public static String getMonthName(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // MONTH is zero-based, so January reads index 0 and the array needs twelve entries.
        int index = calendar.get(Calendar.MONTH);
        return monthNames[index];
    }


    public static String getWeekdayShort(Date date) {
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the index runs from 0 to 6.
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String szDayOfWeek = shortWeekNames[index];
        Locale.setDefault(defloc);
        return szDayOfWeek;
    }

    public static String getWeekdayFull(Date date) {
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int index = calendar.get(Calendar.DAY_OF_WEEK) - 1;
        String szDayOfWeek = fullWeekNames[index];
        Locale.setDefault(defloc);
        return szDayOfWeek;
    }

    public static Date shiftByWeeks(Date date, int numWeeks) {
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // These week settings do not change DAY_OF_WEEK, so the shift below depends only on the
        // weekday.
        calendar.setFirstDayOfWeek(Calendar.MONDAY);
        calendar.setMinimalDaysInFirstWeek(4);
        int daysInWeek = 7;
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);//1-sun~7-sat
        // 8 - dayOfWeek is always 1 to 7 days, which lands on the next Sunday. Example: a
        // Wednesday (4) with numWeeks 1 moves 7 + 4 = 11 days, to the Sunday after next. A Sunday
        // input moves a full week, a negative numWeeks moves back, and the time of day is kept.
        int timeShift = (numWeeks * daysInWeek) + (daysInWeek - dayOfWeek + 1);
        calendar.add(Calendar.DAY_OF_MONTH, timeShift);
        Date sunday = calendar.getTime();
        Locale.setDefault(defloc);
        return sunday;
    }

    public static Date getMonthEnd(Date date) {
        Locale defloc = Locale.getDefault();
        Locale.setDefault(Locale.CANADA);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Uses the actual maximum for the date's month and year, e.g. 29 for a leap-year February.
        // The time of day is kept.
        int max = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        calendar.set(Calendar.DAY_OF_MONTH,max);
        Locale.setDefault(defloc);
        return calendar.getTime();
    }
}
