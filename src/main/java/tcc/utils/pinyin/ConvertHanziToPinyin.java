/*
 * Turns the start of a string into one uppercase letter. For a character pinyin4j can read, that
 * is the first letter of its first pinyin reading; for any other character it is the character
 * itself. A separate helper tests for ASCII Latin letters.
 */
package tcc.utils.pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import tcc.utils.StringUtil;
import tcc.utils.log.LogService;

public class ConvertHanziToPinyin {
	public static String getFirstLetterOfPinyin(String trans) {
		String result = null;
		if (StringUtil.isEmpty(trans))
			return result;
		try {
			HanyuPinyinOutputFormat defaultFormat = new HanyuPinyinOutputFormat();

			// Only the first character after trimming is looked up. pinyin4j returns null for
			// characters it has no reading for, which sends "abc" to the fallback branch and
			// yields "A".
			String[] transCodes = PinyinHelper.toHanyuPinyinStringArray(trans.trim().charAt(0), defaultFormat);
			if (transCodes != null) {
				result = transCodes[0].substring(0, 1).toUpperCase();
			} else {
				result = trans.trim().substring(0, 1).toUpperCase();
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			LogService.msg("getFirstLetterOfPinyin(): " + trans + ": BadHanyuPinyinOutputFormatCombination");
		}
		return result;
	}

	public static boolean isLatinAlphabet(char c) {
		if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z'))
			return true;
		return false;
	}

}
