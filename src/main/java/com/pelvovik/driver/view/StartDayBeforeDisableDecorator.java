/*
 * Acts as a MaterialCalendarView day decorator: the calendar asks shouldDecorate for each day and
 * applies decorate to the days that match, making them unselectable. A null start day matches no
 * day, so nothing is disabled.
 */
package com.pelvovik.driver.view;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

/**
 * Disables every calendar day for which day.isBefore(startDay) holds.
 */
public class StartDayBeforeDisableDecorator implements DayViewDecorator {
    private CalendarDay startDay;
    public StartDayBeforeDisableDecorator(CalendarDay startDay) {
        this.startDay = startDay;

    }


    @Override
    public boolean shouldDecorate(CalendarDay day) {
        return startDay != null && day.isBefore(startDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
