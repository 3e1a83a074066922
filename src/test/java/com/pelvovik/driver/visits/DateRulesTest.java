/*
 * Checks the date helpers without any screen: the two-week range end from CalendarUtils, month
 * ends, day and month names, DateUtil's parse, format and compare, the month and day lists of the
 * future date wheel, and the all-disabled calendar decorator. A replacement server is started and
 * stopped around each test, but no test logs in.
 */
package com.pelvovik.driver.visits;

import com.pelvovik.driver.Host;
import com.pelvovik.driver.util.CalendarUtils;
import com.pelvovik.driver.util.DateUtil;
import com.pelvovik.driver.view.AllDisableDecorator;
import com.pelvovik.driver.view.picklayout.DatePickerFutureLayout;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.Month;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The date rules the visiting range and the plan's date wheel rest on (util/DateUtil,
 * util/CalendarUtils, the calendar's decorators and the wheel's month and day lists).
 */
@RunWith(RobolectricTestRunner.class)
public class DateRulesTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host().startServer();
	}

	@After
	public void tearDown() {
		host.stop();
	}

	@Test
	public void theRangeEndsOnTheSundayAfterTheWeekTwoWeeksOn() {
		// Dec 16 and 19 of 2026 fall in the same Sunday-to-Saturday week. Two weeks on that week
		// ends Jan 2, so the range ends Sunday Jan 3.
		assertEquals("2027-01-03", shifted("2026-12-16"));
		assertEquals("2027-01-03", shifted("2026-12-19"));
		// Dec 20 is a Sunday, so the week two weeks on runs Jan 3–9 and the range ends Sunday Jan
		// 10.
		assertEquals("2027-01-10", shifted("2026-12-20"));
		// 2028 is a leap year, so its February ends on the 29th. 2027's February ends on the 28th.
		assertEquals("2028-02-29", DateUtil.dateToString(CalendarUtils.getMonthEnd(DateUtil.stringToDate("2028-02-03"))));
		assertEquals("2027-02-28", DateUtil.dateToString(CalendarUtils.getMonthEnd(DateUtil.stringToDate("2027-02-03"))));

		Date sunday = DateUtil.stringToDate("2027-01-03");
		// For Jan 3 2027 the expected values are the zero-padded day, the full month name, the
		// year as an int, and the full and short weekday.
		assertEquals(Arrays.asList("03", "January", 2027, "Sunday", "Sun"), Arrays.asList(DateUtil.formatDay(sunday),
				CalendarUtils.getMonthName(sunday), CalendarUtils.getYear(sunday), CalendarUtils.getWeekdayFull(sunday),
				CalendarUtils.getWeekdayShort(sunday)));
	}

	@Test
	public void planDatesCompareByDayAndEmptyOrBadTextIsHandled() {
		assertEquals(Arrays.asList(-1, 0, 1), Arrays.asList(DateUtil.compareDates("2026-12-31", "2027-01-01"),
				DateUtil.compareDates("2027-01-01", "2027-01-01"), DateUtil.compareDates("2027-01-01", "2026-12-31")));
		assertEquals("2027-01-01", DateUtil.dateToString(DateUtil.stringToDate("2027-01-01")));
		// A null date formats as empty text.
		assertEquals("", DateUtil.dateToString(null));
		// Text not in yyyy-MM-dd form parses to null.
		assertNull(DateUtil.stringToDate("01/01/2027"));
		// Empty text is expected to parse to the current time, checked within one minute.
		assertTrue(Math.abs(DateUtil.stringToDate("").getTime() - System.currentTimeMillis()) < 60000);
	}

	@Test
	public void theWheelOffersSixMonthsFromAnyMonthWithTheirDays() {
		// Built with null arguments because only its list helpers are called.
		DatePickerFutureLayout wheel = new DatePickerFutureLayout(null, null);
		for (int start = 1; start <= 12; start++) {
			// Up to July, six months fit before year end and come from getSixMonthsFrom. Later
			// months are split into the rest of the year plus the start of the next. For example,
			// start 10 gives Oct–Dec, then Jan–Mar.
			List<String> months = new ArrayList<>(Arrays.asList(start <= 7 ? wheel.getSixMonthsFrom(start) : wheel.getMonthsToYearEnd(start)));
			if (start > 7) {
				months.addAll(Arrays.asList(wheel.getMonthsFromYearStart(start)));
			}
			List<String> expected = new ArrayList<>();
			for (int i = 0; i < 6; i++) {
				// Month.plus wraps past December, so the expected list crosses the year the same
				// way.
				expected.add(Month.of(start).plus(i).getDisplayName(TextStyle.FULL, Locale.ENGLISH));
			}
			assertEquals(expected, months);
		}
		// The day counts follow the month length, including 29 for the leap February of 2028.
		assertEquals(Arrays.asList(31, 28, 29, 30, 31), Arrays.asList(wheel.getDaysInMonth(2027, 1), wheel.getDaysInMonth(2027, 2),
				wheel.getDaysInMonth(2028, 2), wheel.getDaysInMonth(2027, 4), wheel.getDaysInMonth(2027, 12)));
	}

	@Test
	public void onceAnEndIsPickedNoDayFromTheCalendarsFirstOnIsTappable() {
		LocalDate first = LocalDate.now().minusMonths(6).withDayOfMonth(1);
		AllDisableDecorator decorator = new AllDisableDecorator();
		// The month is passed as getMonthValue() - 1, the zero-based month this CalendarDay.from
		// takes. The first of the month six months back is decorated, and so is today.
		assertTrue(decorator.shouldDecorate(CalendarDay.from(first.getYear(), first.getMonthValue() - 1, 1)));
		assertTrue(decorator.shouldDecorate(CalendarDay.today()));
	}

	private static String shifted(String day) {
		// Parses, shifts by two weeks and formats back, so each case reads as date text.
		return DateUtil.dateToString(CalendarUtils.shiftByWeeks(DateUtil.stringToDate(day), 2));
	}
}
