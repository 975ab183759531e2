/*
 * Null and blank checks, plus guard methods that throw when a parameter is null, blank or empty.
 * The guards reuse isBlank and isEmpty, so "blank" means null, empty or whitespace-only. isNumeric
 * also goes through isBlank before it applies the shared digit pattern.
 */
package tcc.utils;

import java.util.Collection;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * NoneUtility. 
 */
public class None
{
	static Pattern num_Pattern = null;

	static
	{
		// Compiled once at class load and reused by every isNumeric call; the star also matches
		// the empty string, but isNumeric rejects blank input before matching.
		num_Pattern = Pattern.compile("[0-9]*");
	}
	public static boolean isBlank(String string)
	{
		if (null == string || 0 == string.length())
			return true;
		// Catches strings made only of whitespace, such as "   ", which trim reduces to length
		// zero.
		if (string.trim().length() == 0)
		{
			return true;
		}
		return false;
	}

	public static boolean isNonBlank(String string)
	{
		return !isBlank(string);
	}

	@SuppressWarnings("unchecked")
	public static boolean isEmpty(Collection c)
	{
		return (c == null || c.isEmpty());
	}

	public static boolean isEmpty(Object[] objs)
	{
		return (objs == null || objs.length == 0);
	}

	public static boolean isEmpty(long[] objs)
	{
		return (objs == null || objs.length == 0);
	}
	
	public static void notNull(Object parameter, String parameterName)
	{
		String msg = "Parameter \"" + parameterName + "\" must not be null.";

		if (parameter == null)
		{
			// A null parameter gives NullPointerException here, while notBlank and notEmpty throw
			// IllegalArgumentException.
			throw new NullPointerException(msg);
		}
	}

	public static void notBlank(String parameter, String parameterName)
	{
		String msg = "Parameter \"" + parameterName + "\" must not be blank.";

		if (isBlank(parameter))
		{
			throw new IllegalArgumentException(msg);
		}
	}

	public static void notEmpty(Object[] objs, String parameterName)
	{
		String msg = "Parameter \"" + parameterName + "\" must not be empty.";

		if (isEmpty(objs))
		{
			throw new IllegalArgumentException(msg);
		}
	}

	public static void notEmpty(Collection objs, String parameterName)
	{
		String msg = "Parameter \"" + parameterName + "\" must not be empty.";

		if (isEmpty(objs))
		{
			throw new IllegalArgumentException(msg);
		}
	}

	public static int intValue()
	{
		return -9999;
	}
	
	public static long longValue()
	{
		return -9999l;
	}
	
	public static boolean isNumeric(String str)
	{
		if(isBlank(str))
		{
			return false;
		}
		Matcher isNum = num_Pattern.matcher(str);
		// matches requires the whole string to be digits, so "12" passes while "-12", "1.5" and "
		// 12" fail.
		if (!isNum.matches())
		{
			return false;
		}
		return true;
	}
}
