/*
 * Checks that ISO8601 writes an epoch-millisecond instant as a local date-time plus the zone's
 * offset, and that it parses those strings back to the same instant. The cases cover the Z form
 * for UTC, positive and negative offsets, and an offset that is not a whole hour. A loop
 * round-trips every zone ID the JDK lists while the default zone is switched to another zone,
 * which shows the results do not depend on it.
 */
package tcc.utils.iso8601;

import static org.junit.Assert.*;

import java.util.TimeZone;

import org.junit.Test;

public class ISO8601Test {

	@Test
	public void toTextAndBack() {
		long t = 1704164645000L; // 2024-01-02T03:04:05Z
		assertEquals("2024-01-02T03:04:05Z", ISO8601.convertToString(t, TimeZone.getTimeZone("UTC")));
		assertEquals(t, ISO8601.convertToMillis("2024-01-02T03:04:05Z"));
		// Adding +05:30 to 03:04:05Z gives 08:34:05 on the same day.
		assertEquals("2024-01-02T08:34:05+05:30", ISO8601.convertToString(t, TimeZone.getTimeZone("Asia/Kolkata")));
		assertEquals(t, ISO8601.convertToMillis("2024-01-02T08:34:05+05:30"));
		// Subtracting five hours crosses midnight, so the local date falls back to 2024-01-01.
		assertEquals("2024-01-01T22:04:05-05:00", ISO8601.convertToString(t, TimeZone.getTimeZone("America/New_York")));
		assertEquals(t, ISO8601.convertToMillis("2024-01-01T22:04:05-05:00"));
		// The GMT zone is written as +00:00 rather than Z, and that form still parses back to the
		// same instant.
		String gmt = ISO8601.convertToString(t, TimeZone.getTimeZone("GMT"));
		assertEquals("2024-01-02T03:04:05+00:00", gmt);
		assertEquals(t, ISO8601.convertToMillis(gmt));
	}

	@Test
	public void wholeOffsetAtTheInstantWhateverTheDefaultZone() {
		TimeZone before = TimeZone.getDefault();
		// The default zone is set to Berlin so that parsing or formatting which wrongly used the
		// default would give a different result; the finally block puts the old default back for
		// the tests that follow.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			long t = 1721038830000L; // 2024-07-15T10:20:30Z
			assertEquals(t, ISO8601.convertToMillis("2024-07-15T10:20:30Z"));
			// 10:20:30 plus 5:45 gives 16:05:30, so the minutes of the offset must be kept. In
			// July New York is on daylight time, so its offset is -04:00 rather than -05:00.
			assertEquals("2024-07-15T16:05:30+05:45", ISO8601.convertToString(t, TimeZone.getTimeZone("Asia/Kathmandu")));
			assertEquals("2024-07-15T06:20:30-04:00", ISO8601.convertToString(t, TimeZone.getTimeZone("America/New_York")));
			for (String id : TimeZone.getAvailableIDs()) {
				// The zone ID is the assertion message, so a failure names the zone that did not
				// round-trip.
				assertEquals(id, t, ISO8601.convertToMillis(ISO8601.convertToString(t, TimeZone.getTimeZone(id))));
			}
		} finally {
			TimeZone.setDefault(before);
		}
	}
}
