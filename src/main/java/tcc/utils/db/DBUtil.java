/*
 * Static JDBC helpers that bind values or SQL NULL to PreparedStatements, read typed values back
 * from ResultSets, and build placeholder SQL. Null objects and the -9999 sentinels become SQL NULL
 * on write. Timestamps are shifted from local time to GMT by toGMTTimestamp when written and back
 * by toLocalTimestamp when read, both working on a calendar from getCalendar. Dates and times can
 * also be stored as yyyymmdd and hhmmss integers or as one yyyymmddhhmmss double. Each getSQLField
 * method emits one ? per value, and the matching setSQLField method binds those values in the same
 * order, returning the last parameter index it used.
 */
package tcc.utils.db;

import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.StringTokenizer;

import tcc.utils.StringUtil;
import tcc.utils.date.WMDate;
import tcc.utils.date.WMTime;
import tcc.utils.log.LogService;

public class DBUtil {
	public static final int ASCENDING = 0;
	public static final int DESCENDING = 1;
	/**
	 * Sentinel meaning SQL NULL for ints and longs: setInt, setLong and the setSQLField methods
	 * bind NULL instead of -9999, so -9999 itself cannot be stored through them; toDBDate and
	 * toDBTime start their result from it.
	 */
	public static final int NULLINT = -9999;
	/**
	 * Sentinel for doubles; setDouble compares with ==, so only exactly -9999.0 maps to NULL, and
	 * toDBDateTime returns it for a null date.
	 */
	public static final double NULLDOUBLE = -9999.0;
	public static final float NULLFLOAT = -9999.0f;
	/**
	 * Written as "|NONE|" by setSCSString for a null or empty array, which getSCSString reads back
	 * as the one-element array {"NONE"}, not as an empty array.
	 */
	public static final String NONE = "NONE";

	/**
	 * Splits a pipe-delimited column into its values; StringTokenizer drops empty tokens, so
	 * "|a||b|" gives {"a","b"}, and a SQL NULL gives an empty array, never null.
	 */
	public static String[] getSCSString(ResultSet rs, int col)
			throws SQLException {
		StringTokenizer st;
		ArrayList<String> list;
		String cat, s = rs.getString(col);
		String[] c = new String[0];
		if (s != null) {
			st = new StringTokenizer(s, "|");
			list = new ArrayList<String>();
			while (st.hasMoreTokens()) {
				cat = st.nextToken();
				list.add(cat);
			}
			c = new String[list.size()];
			list.toArray(c);
			return c;
		} else
			return c;
	}

	/**
	 * Wraps each value in its own pair of pipes, so {"a","b"} becomes "|a||b|"; a value that
	 * itself holds a pipe comes back from getSCSString as several values.
	 */
	public static void setSCSString(PreparedStatement stmt, int col, String[] c)
			throws SQLException {
		StringBuffer buf = new StringBuffer();
		if (c != null && c.length > 0) {
			for (int i = 0; i < c.length; i++)
				buf.append("|").append(c[i]).append("|");
		} else {
			buf.append("|").append(NONE).append("|");
		}
		setString(stmt, col, buf.toString());
	}

	/**
	 * This setter and the ones below do nothing when stmt is null or col is below 1; otherwise a
	 * null object, or the type's sentinel, binds SQL NULL with the matching JDBC type.
	 */
	public static void setNumber(PreparedStatement stmt, int col, Number val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != null)
				stmt.setObject(col, val);
			else
				stmt.setNull(col, Types.NUMERIC);
	}

	public static void setString(PreparedStatement stmt, int col, String val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != null)
				stmt.setString(col, val);
			else
				stmt.setNull(col, Types.VARCHAR);
	}

	public static void setBinaryStream(PreparedStatement stmt, int col,
			InputStream val, int length) throws SQLException {
		if (stmt != null && col > 0) {
			if (val != null)
				stmt.setBinaryStream(col, val, length);
			else
				stmt.setNull(col, Types.LONGVARBINARY);
		}
	}

	public static void setInt(PreparedStatement stmt, int col, int val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != NULLINT)
				stmt.setInt(col, val);
			else
				stmt.setNull(col, Types.INTEGER);
	}

	public static void setLong(PreparedStatement stmt, int col, long val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != NULLINT)
				stmt.setLong(col, val);
			else
				stmt.setNull(col, Types.INTEGER);
	}

	public static void setDouble(PreparedStatement stmt, int col, double val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != NULLDOUBLE)
				stmt.setDouble(col, val);
			else
				stmt.setNull(col, Types.DOUBLE);
	}

	public static void setFloat(PreparedStatement stmt, int col, float val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != NULLFLOAT)
				stmt.setFloat(col, val);
			else
				stmt.setNull(col, Types.FLOAT);
	}

	/**
	 * Changes only the current row of rs, in GMT form; the change reaches the database only after
	 * the caller runs rs.updateRow.
	 */
	public static void updateTimestamp(ResultSet rs, int col, Timestamp val)
			throws SQLException {
		if (rs != null && col > 0)
			if (val != null)
				rs.updateTimestamp(col, toGMTTimestamp(val));
			else
				rs.updateNull(col);
	}

	/**
	 * Shifts val to GMT through toGMTTimestamp before binding; getTimestamp and getDate undo the
	 * shift when reading.
	 */
	public static void setTimestamp(PreparedStatement stmt, int col,
			Timestamp val) throws SQLException {
		if (stmt != null && col > 0)
			if (val != null)
				stmt.setTimestamp(col, toGMTTimestamp(val));
			else
				stmt.setNull(col, Types.TIMESTAMP);
	}

	/**
	 * Copies the Date's milliseconds into a new Timestamp, then applies the same GMT shift.
	 */
	public static void setTimestamp(PreparedStatement stmt, int col, Date val)
			throws SQLException {
		if (stmt != null && col > 0)
			if (val != null)
				stmt.setTimestamp(col, toGMTTimestamp(new Timestamp(val
						.getTime())));
			else
				stmt.setNull(col, Types.TIMESTAMP);
	}

	public static Timestamp getTimestamp(ResultSet rs, int col)
			throws SQLException {
		if (rs != null && col > 0) {
			Timestamp t = rs.getTimestamp(col);
			// toLocalTimestamp passes a SQL NULL through as null and otherwise shifts the driver's
			// Timestamp object in place.
			return toLocalTimestamp(t);
		} else
			return null;
	}

	public static Timestamp getTimestamp(ResultSet rs, String col)
			throws SQLException {
		if (rs != null) {
			Timestamp t = rs.getTimestamp(col);
			return toLocalTimestamp(t);
		} else
			return null;
	}

	/**
	 * Same shift as getTimestamp, then wraps the milliseconds in a java.util.Date; a null rs, col
	 * below 1 or SQL NULL all return null.
	 */
	public static Date getDate(ResultSet rs, int col) throws SQLException {
		Timestamp t = null;
		if (rs != null && col > 0) {
			t = rs.getTimestamp(col);
			t = toLocalTimestamp(t);
		}
		if (t != null)
			return new Date(t.getTime());
		else
			return null;
	}

	/**
	 * Copies the whole clob through its character stream in 4096-char chunks; a null clob returns
	 * null, and any read failure is rethrown as SQLException carrying only the message.
	 */
	public static String getClobContent(Clob clob) throws SQLException {
		String ret = null;
		if (clob != null) {
			try {
				StringBuffer buf = new StringBuffer();
				Reader reader = clob.getCharacterStream();
				char[] arr = new char[4096];
				int count = 0;
				while ((count = reader.read(arr)) > 0) {
					buf.append(arr, 0, count);
				}
				reader.close();
				ret = buf.toString();
				return ret;
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}
		return ret;
	}
	
	/**
	 * The writer overwrites the clob from its first character; the caller must close it.
	 */
	public static Writer getClobWriter(Clob clob) throws SQLException {
		return clob.setCharacterStream(1L); // clob positions start at 1
	}

	/**
	 * Set a clob in a resultset
	 */
	public static void setClob(ResultSet rs, int col, String str)
			throws Exception {
		// A null string becomes an empty char array in the overload below.
		setClob(rs, col, str != null ? str.toCharArray() : null);
	}

	/**
	 * Set a CSV string in a PreparedStatement
	 */
	public static void setCSV(PreparedStatement stmt, int col,
			String[] charArray) throws SQLException {
		setString(stmt, col, toCSV(charArray));
	}

	/**
	 * Obtain the values of a CSV string from a ResultSet
	 */
	public static String[] getCSV(ResultSet rs, int col) throws SQLException {
		return fromCSV(rs.getString(col));
	}

	/**
	 * Split a CSV string into its values
	 */
	public static String[] fromCSV(String value) {
		// Null in gives null out; empty fields are skipped, so "a,,b" gives {"a","b"} and "" gives
		// an empty array.
		if (value == null)
			return null;
		StringTokenizer st = new StringTokenizer(value, ",");
		int count = st.countTokens();
		String[] ret = new String[count];
		for (int i = 0; i < count; i++)
			ret[i] = st.nextToken();
		return ret;
	}

	/**
	 * Obtain a CSV string from a String[]
	 */
	public static String toCSV(String[] values) {
		// Joins with commas and no escaping, so a value holding a comma comes back from fromCSV as
		// two; a null array yields "" and a null element the text "null".
		if (values == null)
			return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i != 0)
				buf.append(",");
			buf.append(values[i]);
		}
		return buf.toString();
	}

	/**
	 * Same joining for longs, e.g. {1,22} becomes "1,22".
	 */
	public static String toCSV(long[] values) {
		if (values == null)
			return "";
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i != 0)
				buf.append(",");
			buf.append(values[i]);
		}
		return buf.toString();
	}

	/**
	 * Set a clob in a resultset
	 */
	public static void setClob(ResultSet rs, int col, char[] charArray)
			throws Exception {
		Clob clob = null;
		// rs.next() runs first, so the clob written is in the row after the cursor's current
		// position, and nothing is written when no row remains; col is only checked after the
		// cursor has moved.
		if (rs != null && rs.next() && col > 0) {
			Writer clobWriter = null;
			try {
				clob = rs.getClob(col);
				clobWriter = clob.setCharacterStream(1L);
				clobWriter.write(charArray != null ? charArray : new char[0]);
				clobWriter.flush();
			} finally {
				try {
					clobWriter.close();
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * Subtracts the zone offset, then the DST offset in force at the shifted instant; with a
	 * +3600000 zone offset and no DST, a local 12:00 value becomes 11:00. A new Timestamp is
	 * returned and t is left unchanged.
	 */
	public static Timestamp toGMTTimestamp(Timestamp t) {
		Calendar c = getCalendar();
		c.setTime(t);
		long longTime = t.getTime() - c.get(Calendar.ZONE_OFFSET);
		c.setTimeInMillis(longTime);
		longTime = c.getTimeInMillis() - c.get(Calendar.DST_OFFSET);
		return new Timestamp(longTime);
	}

	/**
	 * Same read loop as getClobContent in 8192-char chunks, but a null clob yields "" instead of
	 * null.
	 */
	public static String toString(Clob clob) throws SQLException {
		StringBuffer buf = new StringBuffer();
		if (clob != null) {
			try {
				Reader reader = clob.getCharacterStream();
				char[] arr = new char[8 * 1024];
				int count = 0;
				while ((count = reader.read(arr)) > 0) {
					buf.append(arr, 0, count);
				}
				reader.close();
			} catch (Exception e) {
				throw new SQLException(e.getMessage());
			}
		}
		return buf.toString();
	}

	/**
	 * Reverses toGMTTimestamp by adding the DST offset, then the zone offset; unlike it, this
	 * changes t in place and returns the same object.
	 */
	public static Timestamp toLocalTimestamp(Timestamp t) {
		if (t == null)
			return t;
		Calendar c = getCalendar();
		c.setTime(t);
		long longTime = c.getTimeInMillis() + c.get(Calendar.DST_OFFSET);
		c.setTimeInMillis(longTime);
		longTime = c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET);
		t.setTime(longTime);
		return t;
	}

	/**
	 * Set the date/time in a prepared statement.
	 */
	public static void setDateTime(PreparedStatement stmt, int col, Date val)
			throws SQLException {
		if (stmt != null && col > 0) {
			if (val != null) {
				// toDBDateTime packs the date and time into one yyyymmddhhmmss double.
				stmt.setDouble(col, toDBDateTime(val));
			} else {
				stmt.setNull(col, Types.DOUBLE);
			}
		}
	}

	/**
	 * Set the date as a yyyymmdd number in the PreparedStatement
	 */
	public static void setDate(PreparedStatement stmt, int col, Date val)
			throws SQLException {
		if (stmt != null && col > 0) {
			if (val != null)
				stmt.setInt(col, toDBDate(val));
			else
				stmt.setNull(col, Types.INTEGER);
		}
	}

	/**
	 * Set the time as a hhmmss number in the PreparedStatement
	 */
	public static void setTime(PreparedStatement stmt, int col, Date val)
			throws SQLException {
		if (stmt != null && col > 0) {
			if (val != null)
				stmt.setInt(col, toDBTime(val));
			else
				stmt.setNull(col, Types.INTEGER);
		}
	}

	/**
	 * From a double yyyymmddhhmmss date time to a Date object.
	 * 
	 * @param dbdt
	 *            combined date time.
	 */
	public static Date fromDBDateTime(double dbdt) {
		// The cast drops any fraction; dividing by 1000000 keeps the yyyymmdd part and the
		// remainder is the hhmmss part, rebuilt separately and then merged by WMDate.
		long dbDateTime = (long) dbdt;
		int dbDate = (int) (dbDateTime / 1000000);
		int dbTime = (int) (dbDateTime % 1000000);
		// These casts hold because fromDBDate and fromDBTime construct a WMDate and a WMTime.
		WMDate date = (WMDate) fromDBDate(dbDate);
		WMTime time = (WMTime) fromDBTime(dbTime);
		return date.mergeDateAndTime(time);
	}

	/**
	 * From a yyyymmdd date to a Date object
	 * 
	 * @param dbDate
	 */
	public static Date fromDBDate(int dbDate) {
		int yy = dbDate / 10000;
		// dbDate/100 leaves yyyymm; taking off yy*100 leaves mm, and 1 more is removed because the
		// month passed to WMDate is zero-based, matching the +1 in toDBDate.
		int mm = (dbDate / 100) - (yy * 100) - 1;
		int dd = dbDate % 100;
		return new WMDate(yy, mm, dd);
	}

	/**
	 * From a hhmmss time to a Date object.
	 * 
	 * @param dbTime
	 */
	public static Date fromDBTime(int dbTime) {
		// Worked example: 143005 gives hh=14, mn=1430-1400=30, ss=5.
		int hh = dbTime / 10000;
		int mn = (dbTime / 100) - (hh * 100);
		int ss = dbTime % 100;
		return new WMTime(hh, mn, ss);
	}

	/**
	 * Convert a Date to a combined double Date/time.
	 * 
	 * @param date
	 */
	public static double toDBDateTime(Date date) {
		double dbDateTime = NULLDOUBLE;
		if (date != null) {
			// Multiplying yyyymmdd by 1E06 moves it six digits left to make room for hhmmss; the
			// 14-digit result stays below 2^53, so the double holds it exactly.
			dbDateTime = (toDBDate(date) * 1E06) + toDBTime(date);
		}
		return dbDateTime;
	}

	/**
	 * Convert a Date to a yyyymmdd date format.
	 * 
	 * @param d
	 */
	public static int toDBDate(Date d) {
		int dbDate = NULLINT;
		WMDate date = new WMDate(d);
		if (date != null) {
			int yy = date.getYear();
			int mm = date.getMonth() + 1; // java months are zero based
			int dd = date.getDate();
			// Two digits each for month and day give the yyyymmdd form that fromDBDate reads back.
			dbDate = (yy * 10000) + (mm * 100) + dd;
		}
		return dbDate;
	}

	/**
	 * Convert a Date to a hhmmss time format
	 * 
	 * @param d
	 */
	public static int toDBTime(Date d) {
		int dbTime = NULLINT;
		WMTime date = new WMTime(d);
		if (date != null) {
			int hh = date.getHours();
			int mn = date.getMinutes();
			int ss = date.getSeconds();
			// For example 14:30:05 gives 143005, the form fromDBTime reads back.
			dbTime = (hh * 10000) + (mn * 100) + ss;
		}
		return dbTime;
	}

	/**
	 * Sets a date to a sql date.
	 * 
	 * @param stmt
	 * @param col
	 * @param val
	 * @throws SQLException
	 */
	public static void setSqlDate(PreparedStatement stmt, int col, Date val)
			throws SQLException {
		if (stmt != null && col > 0) {
			if (val != null)
				stmt.setDate(col, toSqlDate(val));
			else
				stmt.setNull(col, Types.DATE);
		}
	}

	/**
	 * Sets a date to a sql time.
	 * 
	 * @param stmt
	 * @param col
	 * @param val
	 * @throws SQLException
	 */
	public static void setSqlTime(PreparedStatement stmt, int col, Date val)
			throws SQLException {
		if (stmt != null && col > 0) {
			if (val != null)
				stmt.setTime(col, toSqlTime(val));
			else
				stmt.setNull(col, Types.TIME);
		}
	}

	/**
	 * Convert a Date to a sql Date.
	 * 
	 * @param date
	 */
	public static java.sql.Date toSqlDate(Date date) {
		// A null date throws NullPointerException here, as in toSqlTime.
		return new java.sql.Date(date.getTime());
	}

	/**
	 * Convert a Date to a sql Time.
	 * 
	 * @param date
	 */
	public static Time toSqlTime(Date date) {
		return new Time(date.getTime());
	}

	/**
	 * String to Timestamp
	 * 
	 * @param datetime
	 *            date in month/day/year form
	 */
	public static Timestamp toTimestamp(String datetime) throws ParseException {
		// Making the formatter per call keeps concurrent callers from sharing a SimpleDateFormat,
		// which is not thread-safe; a null string throws NullPointerException and unparsable text
		// throws ParseException.
		SimpleDateFormat df = new SimpleDateFormat("MM/dd/yyyy");
		Date date = df.parse(datetime.trim());
		return new Timestamp(date.getTime());
	}

	/**
	 * Closes result set, then statement, then connection; each null is skipped, and each failure
	 * is logged without stopping the later closes, so no SQLException escapes.
	 */
	public static void cleanup(ResultSet rs, Statement st, Connection con) {
		if (rs != null) {
			try {
				rs.close();
			} catch (SQLException se) {
				LogService.err("Close SQL ResultSet failed!!");
				LogService.trace(se, "DBUtil.cleanup()");
			}
		}

		if (st != null) {
			try {
				st.close();
			} catch (SQLException se) {
				LogService.err("Close SQL Statement failed!!");
				LogService.trace(se, "DBUtil.cleanup()");
			}
		}

		if (con != null) {
			try {
				con.close();
			} catch (SQLException se) {
				LogService.err("Close JDBC Connection failed!!");
				LogService.trace(se, "DBUtil.cleanup()");
			}
		}

	}

	/**
	 * Close the statement and the connection
	 * 
	 * @param st
	 * @param con
	 */
	public static void cleanup(Statement st, Connection con) {
		// Same closing order and logging as the three-argument form, without a result set.
		if (st != null) {
			try {
				st.close();
			} catch (SQLException se) {
				LogService.err("Close SQL Statement failed!!");
				LogService.trace(se, "DBUtil.cleanup()");
			}
		}

		if (con != null) {
			try {
				con.close();
			} catch (SQLException se) {
				LogService.err("Close JDBC Connection failed!!");
				LogService.trace(se, "DBUtil.cleanup()");
			}
		}
	}

	/**
	 * Template calendar in the default time zone, replaced inside getCalendar under a lock on the
	 * old instance; defaultMillis and cachetime decide when it is replaced.
	 */
	private static Calendar defaultCalendar = Calendar.getInstance();
	private static long defaultMillis = 0;
	private static final long cachetime = 86400000L; // 24 hour cache

	private static Calendar getCalendar() {
		long millis = System.currentTimeMillis();
		if ((millis - defaultMillis) > cachetime) {
			synchronized (defaultCalendar) {
				defaultCalendar = Calendar.getInstance();
				defaultMillis = defaultCalendar.get(Calendar.MILLISECOND);
				defaultMillis -= (defaultMillis % cachetime);
			}
		}
		// Each caller gets its own copy, since callers set its time.
		return (Calendar) defaultCalendar.clone();
	}

	/**
	 * translate int[] to " fieldName=? or fieldName=? ..." for
	 * selection purpose in a preparestatement
	 * 
	 * @param fieldId
	 * @param fieldName
	 * @param prefix
	 */

	public static String getSQLField(int fieldId[], String fieldName,
			String prefix) {

		// Only the number of ids matters, not their values, and prefix is appended as is, so it
		// needs its own trailing space: prefix "where " with {3,7} and "id" gives "where  ( id=?
		// or id=? ) ", one id gives "where id=?", and null or empty gives "" with no prefix.
		if (fieldId != null && fieldId.length > 0) {
			StringBuffer sb = new StringBuffer();

			if (prefix != null)
				sb.append(prefix);

			if (fieldId.length > 1)
				sb.append(" ( ");

			for (int i = 0; i < fieldId.length; i++) {
				if (i > 0)
					sb.append(" or ");

				sb.append(fieldName).append("=?");
			}

			if (fieldId.length > 1)
				sb.append(" ) ");

			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * Translate String[] to " fieldName=? or fieldName=? ..." for
	 * selection purpose in a preparestatement
	 * 
	 * @param fieldId
	 * @param fieldName
	 * @param prefix
	 */

	public static String getSQLField(String fieldId[], String fieldName,
			String prefix) {

		// Same shape as the int[] form; bind the values with setSQLField(String[], ...).
		if (fieldId != null && fieldId.length > 0) {
			StringBuffer sb = new StringBuffer();

			if (prefix != null)
				sb.append(prefix);

			if (fieldId.length > 1)
				sb.append(" ( ");

			for (int i = 0; i < fieldId.length; i++) {
				if (i > 0)
					sb.append(" or ");

				sb.append(fieldName).append("=?");
			}

			if (fieldId.length > 1)
				sb.append(" ) ");

			return sb.toString();
		} else {
			return "";
		}
	}

	public static String getSQLValues(String queryColumnNames) {

		// One ? per column returned by StringUtil.splits, joined by commas, so three columns give
		// "?,?,?".
		String[] columns = StringUtil.splits(queryColumnNames, ",", "", true, false);

		if (columns != null && columns.length > 0) {
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < columns.length; i++) {
				if (i > 0)
					sb.append(",");
				sb.append("?");
			}
			return sb.toString();
		} else {
			return "";
		}
	}

	/**
	 * translate long[] to " fieldName=? or fieldName=? ..." for
	 * selection purpose in a preparestatement
	 * 
	 * @param fieldId
	 * @param fieldName
	 * @param prefix
	 */

	public static String getSQLField(long fieldId[], String fieldName,
			String prefix) {

		// Same shape as the int[] form; bind the values with setSQLField(long[], ...).
		if (fieldId != null && fieldId.length > 0) {
			StringBuffer sb = new StringBuffer();

			if (prefix != null)
				sb.append(prefix);

			if (fieldId.length > 1)
				sb.append(" ( ");

			for (int i = 0; i < fieldId.length; i++) {
				if (i > 0)
					sb.append(" or ");

				sb.append(fieldName).append("=?");
			}

			if (fieldId.length > 1)
				sb.append(" ) ");

			return sb.toString();
		} else {
			return "";
		}
	}

	public static int setSQLField(int fieldId[], PreparedStatement ps, int col)
			throws SQLException {

		// Binds from col+1 onward and returns the last index used, so the result feeds the next
		// call: starting at col 2 with three ids binds 3, 4 and 5 and returns 5. An id equal to
		// NULLINT binds NULL, and null or empty input returns col unchanged.
		if (ps != null && fieldId != null && fieldId.length > 0) {

			for (int i = 0; i < fieldId.length; i++) {
				col++;
				setInt(ps, col, fieldId[i]);
			}

			return col;
		} else {
			return col;
		}
	}

	public static int setSQLField(String fieldId[], PreparedStatement ps, int col)
			throws SQLException {

		// A null element binds NULL as VARCHAR through setString.
		if (ps != null && fieldId != null && fieldId.length > 0) {

			for (int i = 0; i < fieldId.length; i++) {
				col++;
				setString(ps, col, fieldId[i]);
			}

			return col;
		} else {
			return col;
		}
	}

	public static int setSQLField(long fieldId[], PreparedStatement ps, int col)
			throws SQLException {

		if (ps != null && fieldId != null && fieldId.length > 0) {

			for (int i = 0; i < fieldId.length; i++) {
				col++;
				setLong(ps, col, fieldId[i]);
			}

			return col;
		} else {
			return col;
		}
	}

	public static void getSQLField(List list, String columnName,
			StringBuffer sql) {

		// Appends " columnName in (?,?,?)" with one ? per element and no trailing space; a null or
		// empty list leaves sql untouched.
		if (list == null || list.size() < 1)
			return;

		sql.append(" ").append(columnName).append(" in (");

		for (int i = 0; i < list.size(); i++) {

			if (i > 0) {

				sql.append(",");
			}

			sql.append("?");
		}

		sql.append(")");
	}

	public static void getSQLField(long[] ids, String columnName,
			StringBuffer sql) {

		if (ids == null || ids.length < 1)
			return;

		sql.append(" ").append(columnName).append(" in (");

		for (int i = 0; i < ids.length; i++) {

			if (i > 0) {

				sql.append(",");
			}

			sql.append("?");
		}

		sql.append(")");
	}

	public static void getSQLField(String[] ids, String columnName,
			StringBuffer sql) {

		if (ids == null || ids.length < 1)
			return;

		sql.append(" ").append(columnName).append(" in (");

		for (int i = 0; i < ids.length; i++) {

			if (i > 0) {

				sql.append(",");
			}

			sql.append("?");
		}

		sql.append(")");
	}

	public static int setSQLField(PreparedStatement ps, List<String> list, int col)
			throws SQLException {

		// Binds each element as a string from col+1 and returns the last index used; a list
		// StringUtil.isEmpty treats as empty binds nothing and returns col.
		if (StringUtil.isEmpty(list)) {
			return col;
		} else {
			for (int i = 0; i < list.size(); i++) {
				col++;
				setString(ps, col, list.get(i));
			}
			return col;
		}
	}

	public static int setSQLField(PreparedStatement ps, int col,
			List<Long> list) throws SQLException {
		if (StringUtil.isEmpty(list)) {
			return col;
		} else {

			for (int i = 0; i < list.size(); i++) {
				col++;
				// Each Long is unboxed for setLong, so a null element throws NullPointerException
				// instead of binding NULL.
				setLong(ps, col, list.get(i));
			}
			return col;
		}
	}

	
    public static boolean showSQL(){
        return true;
    }
}
