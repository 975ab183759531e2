/*
 * Checks the first pinyin letter of a string. Leading spaces are skipped, a Hanzi gives the
 * uppercase initial of its reading, a Latin letter is uppercased, and an all-blank string gives
 * null. isLatinAlphabet accepts q and rejects the accented é.
 */
package tcc.utils.pinyin;

import static org.junit.Assert.*;

import org.junit.Test;

public class ConvertHanziToPinyinTest {

	@Test
	public void firstLetters() {
		assertEquals("Z", ConvertHanziToPinyin.getFirstLetterOfPinyin(" 中国"));
		assertEquals("B", ConvertHanziToPinyin.getFirstLetterOfPinyin("北京"));
		assertEquals("A", ConvertHanziToPinyin.getFirstLetterOfPinyin("apple"));
		assertNull(ConvertHanziToPinyin.getFirstLetterOfPinyin("  "));
		assertTrue(ConvertHanziToPinyin.isLatinAlphabet('q'));
		assertFalse(ConvertHanziToPinyin.isLatinAlphabet('é'));
	}
}
