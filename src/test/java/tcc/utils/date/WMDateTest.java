/*
 * Checks WMDate, which compares and hashes by calendar day only, counts days between dates, and
 * steps by days or months. Also checks WMTime, which compares and hashes by time of day only. All
 * dates come from GregorianCalendar in the default time zone.
 */
package tcc.utils.date;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class WMDateTest {

	private static java.util.Date at(int y, int m, int d, int h, int min) {
		// Months are the zero-based Calendar constants.
		return new GregorianCalendar(y, m, d, h, min).getTime();
	}

	@Test
	public void dateOnlyCompareAndDiff() {
		WMDate morning = new WMDate(at(2024, Calendar.MARCH, 5, 1, 0));
		assertTrue(morning.equals(at(2024, Calendar.MARCH, 5, 23, 59)));
		assertEquals(1, new java.util.HashSet<Object>(Arrays.asList(morning, new WMDate(at(2024, Calendar.MARCH, 5, 18, 30)))).size());
		// Only two minutes apart, but on different days, so the earlier date compares as -1.
		assertEquals(-1, new WMDate(at(2024, Calendar.MARCH, 4, 23, 0)).compare(at(2024, Calendar.MARCH, 5, 0, 1)));
		assertEquals(1, new WMDate(2024, Calendar.MARCH, 6).compare(morning));
		assertEquals(2, WMDate.diffInDays(at(2023, Calendar.DECEMBER, 31, 0, 0), at(2024, Calendar.JANUARY, 2, 0, 0)));
		// From 31 Dec 2023 to 1 Jan 2025 is 1 day plus the 366 days of leap year 2024, which is
		// 367. The two-argument form gives a positive count whichever date comes first.
		assertEquals(367, WMDate.diffInDays(at(2025, Calendar.JANUARY, 1, 0, 0), at(2023, Calendar.DECEMBER, 31, 0, 0)));
		// With true, the sign is kept: the first date is earlier here, so the result is -367.
		assertEquals(-367, WMDate.diffInDays(at(2023, Calendar.DECEMBER, 31, 0, 0), at(2025, Calendar.JANUARY, 1, 0, 0), null, true));
		assertEquals(367, WMDate.diffInDays(at(2025, Calendar.JANUARY, 1, 0, 0), at(2023, Calendar.DECEMBER, 31, 0, 0), null, true));
		assertEquals(-3, WMDate.diffInDays(at(2024, Calendar.MAY, 1, 0, 0), at(2024, Calendar.MAY, 4, 0, 0), new GregorianCalendar(), true));
	}

	@Test
	public void nextDayMonthIncrAndFormat() {
		WMDate jan31 = new WMDate(2024, Calendar.JANUARY, 31);
		assertEquals("01/31/24", jan31.toUSString());
		// Adding a month to 31 January clamps to the last day of February, the 29th in 2024.
		assertEquals("02/29/24", jan31.nextMonth(1).toUSString());
		assertEquals("02/01/24", jan31.nextDay(1).toUSString());
		// nextDay and nextMonth return new objects and leave jan31 unchanged, while incrDate
		// changes it in place.
		assertEquals("01/31/24", jan31.toUSString());
		jan31.incrDate(-30);
		assertEquals("01/01/24", jan31.toUSString());
		// 1 January 2024 was a Monday, and weekDays is indexed by Calendar's day constants.
		assertEquals(Calendar.MONDAY, jan31.getDay());
		assertEquals("Monday", WMDate.weekDays[jan31.getDay()]);
		// toUSString writes a two-digit year, so 2005 becomes 05.
		assertEquals("03/04/05", new WMDate(2005, Calendar.MARCH, 4).toUSString());
	}

	@Test
	public void mergeDateWithTime() {
		WMDate day = new WMDate(at(2024, Calendar.JULY, 9, 8, 0));
		Calendar merged = new GregorianCalendar();
		// The result takes its date from the WMDate and its hour and minute from the argument.
		merged.setTime(day.mergeDateAndTime(at(1999, Calendar.JANUARY, 1, 17, 45)));
		assertEquals(2024, merged.get(Calendar.YEAR));
		assertEquals(Calendar.JULY, merged.get(Calendar.MONTH));
		assertEquals(9, merged.get(Calendar.DATE));
		assertEquals(17, merged.get(Calendar.HOUR_OF_DAY));
		assertEquals(45, merged.get(Calendar.MINUTE));
	}

	@Test
	public void timeOnlyCompare() {
		WMTime noon = new WMTime(at(2020, Calendar.JANUARY, 1, 12, 0));
		// The year and day are ignored, so only 12:00 is compared.
		assertTrue(noon.equals(at(2030, Calendar.JUNE, 15, 12, 0)));
		assertEquals(1, new java.util.HashSet<Object>(Arrays.asList(noon, new WMTime(at(2031, Calendar.MAY, 1, 12, 0)))).size());
		assertEquals(-1, noon.compare(at(1990, Calendar.MAY, 2, 12, 1)));
		// The constructor takes hours, minutes and seconds, and 13:00 is later than noon.
		assertEquals(1, new WMTime(13, 0, 0).compare(noon));
		WMTime t = new WMTime(9, 5, 7);
		assertEquals(9, t.getHours());
		assertEquals(5, t.getMinutes());
		assertEquals(7, t.getSeconds());
	}
}
