/*
 * Orders strings by passing each comparison to StringUtil.compareNumberString, for use with
 * sorting APIs that take a Comparator.
 */
package tcc.utils;

import java.util.Comparator;

/**
 * Compares strings.
 *
 */
public class NumberStringComparator 
	implements Comparator<String>
{
	/**
	 * Compares numerical strings.
	 */
	@Override
	public int compare(String o1, String o2) 
	{
		return StringUtil.compareNumberString(o1,o2);
	}
}
