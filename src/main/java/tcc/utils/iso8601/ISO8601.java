package tcc.utils.iso8601;

import java.util.Calendar;
import java.util.Date;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class ISO8601 {
	public ISO8601() {}

	/**
	 * Builds "YYYY-MM-DDTHH:MM:SS" in the given zone, then adds "Z" or a signed "HH:MM" offset.
	 * The offset is the zone's whole offset at that instant, daylight saving included.
	 */
	public static String convertToString(long time, TimeZone zone) {
		Calendar c = Calendar.getInstance(zone);
		Date d = new Date(time);
		c.setTime(d);
		
		StringBuffer iso = new StringBuffer();
		int year = c.get(Calendar.YEAR);
		iso.append(year);
		iso.append("-");

		// Calendar.MONTH is zero-based
		int month = c.get(Calendar.MONTH) + 1;
		if (month < 10) iso.append("0");		
		iso.append(month);
		iso.append("-");
		
		int date = c.get(Calendar.DATE);
		if (date < 10) iso.append(0);
		iso.append(date);
		iso.append("T");

		int hour = c.get(Calendar.HOUR_OF_DAY);
		if (hour < 10) iso.append("0");
		iso.append(hour);
		iso.append(":");

		int minute = c.get(Calendar.MINUTE);
		if (minute < 10) iso.append(0);
		iso.append(minute);
		iso.append(":");

		int second = c.get(Calendar.SECOND);
		if (second < 10) iso.append(0);
		iso.append(second);
		
		// Only a zone whose ID is exactly "UTC" gets the "Z" suffix. Every other zone, including
		// one with a zero offset, gets a numeric offset.
		if (zone.getID().equals("UTC"))
			iso.append("Z");
			else {				
				// This turns milliseconds into fractional hours. For example, 20700000 ms gives
				// 5.75, written as "05:45" because the fraction of the hour is multiplied by 60.
				float offset = zone.getOffset(time);
				offset = offset /1000;
				offset = offset /60;
				offset = offset /60;
				String val = Float.toString(offset);
				// The sign is written separately and the value is made positive, so the hours before
				// the point parse as a non-negative number. For example, -3.0 gives "-03:00" and 0.0
				// "+00:00".
				if (val.startsWith("-")) {
					iso.append("-");
					val = Float.toString(offset * -1);
				} else iso.append("+");
				StringTokenizer tokenizer = new StringTokenizer(val, ".");
				int hours = Integer.parseInt((String)tokenizer.nextElement());
				if (hours < 10) iso.append("0");
				iso.append(hours);
				iso.append(":");
				int minutes = Math.round((Math.abs(offset) - hours) * 60);
				if (minutes < 10) iso.append("0");
				iso.append(minutes);
			}

		return iso.toString();
	}

	/**
	 * Reads fixed positions: the date and time must sit at indices 0 to 18, followed by "Z" or a
	 * signed "HH:MM" offset.
	 */
	public static long convertToMillis(String isoDate) {
		Calendar c = Calendar.getInstance();
		
		int year = Integer.parseInt(isoDate.substring(0, 4));
		c.set(Calendar.YEAR, year);
		
		int month = Integer.parseInt(isoDate.substring(5, 7));		
		c.set(Calendar.MONTH, month - 1);
		
		int date = Integer.parseInt(isoDate.substring(8, 10));
		c.set(Calendar.DATE, date);
		
		int hour = Integer.parseInt(isoDate.substring(11, 13));
		c.set(Calendar.HOUR_OF_DAY, hour);
		
		int minutes = Integer.parseInt(isoDate.substring(14, 16));
		c.set(Calendar.MINUTE, minutes);
		
		int seconds = Integer.parseInt(isoDate.substring(17, 19));		
		c.set(Calendar.SECOND, seconds);
		c.set(Calendar.MILLISECOND, 0);
		// The text's offset alone decides, so the default zone's daylight saving is not added.
		c.set(Calendar.DST_OFFSET, 0);

		int TZDindex = isoDate.indexOf("Z");
		boolean isNegative = false;
		if (TZDindex != -1)
			c.set(Calendar.ZONE_OFFSET, 0);		
		else {
			int index = isoDate.indexOf("+");
			if (index == -1) {
				// With no "+", the last "-" is used because the date part contains two earlier
				// hyphens.
				index = isoDate.lastIndexOf("-");
				isNegative = true;
			}
		
			String zoneOffset = isoDate.substring(index);
			int offset = 0;
			int hoursOffset = Integer.parseInt(zoneOffset.substring(1, 3));
			// Minutes run from index 4 to the end. For example, "+05:30" gives (5*60+30)*60*1000 =
			// 19800000 ms.
			int minutesOffset = Integer.parseInt(zoneOffset.substring(4));
			offset = hoursOffset * 60;
			offset = offset + minutesOffset;
			offset = offset * 60;
			offset = offset * 1000;
			if (isNegative)
				offset = offset * -1;
			
			c.set(Calendar.ZONE_OFFSET, offset);
		}
		return c.getTime().getTime();
	}
}
