/*
 * Disables every calendar day strictly after a limit day, computed once at construction by
 * CalendarUtils.shiftByWeeks from the current time with an argument of 2.
 */
package com.pelvovik.driver.view;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.pelvovik.driver.util.CalendarUtils;

import java.util.Calendar;
import java.util.Date;

public class SelectTimeFutureDisableDecorator implements DayViewDecorator {

    private CalendarDay limitDay;

    public SelectTimeFutureDisableDecorator() {
        Date date = Calendar.getInstance().getTime();
        date = CalendarUtils.shiftByWeeks(date, 2);
        limitDay = CalendarDay.from(date);
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // isAfter is strict, so the limit day itself and all earlier days stay enabled.
        return limitDay != null && day.isAfter(limitDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }

}
