/*
 * Disables every calendar day from the first day of the month six months back onward, with the
 * limit computed once when the decorator is built; days before that limit are left undecorated.
 */
package com.pelvovik.driver.view;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

public class AllDisableDecorator implements DayViewDecorator {
    private CalendarDay limitDay;

    public AllDisableDecorator() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -6);

        // Resets to day 1 of the shifted month, so the limit is always a month start; the earlier
        // add already moved the year back when the shift crossed January.
        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);

        limitDay = CalendarDay.from(calendar.getTime());
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {

        return limitDay != null && !day.isBefore(limitDay);
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.setDaysDisabled(true);
    }
}
