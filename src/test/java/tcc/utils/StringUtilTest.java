/*
 * Checks StringUtil's padding, replacement, escaping, entity conversion, splitting, joining and
 * checks for numbers or emptiness. It also checks NumberStringComparator's order and the argument
 * checks in None. The asserted values are the worked examples of how each helper treats null,
 * blank, repeated and oversized input.
 */
package tcc.utils;

import static org.junit.Assert.*;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class StringUtilTest {

	@Test
	public void padTruncateReplaceEscape() {
		// toString pads on the right with the pad text up to the length, turns null into an empty
		// string, and cuts longer input to the length.
		assertEquals("ab--", StringUtil.toString("ab", 4, "-"));
		assertEquals("", StringUtil.toString(null, 4, "-"));
		assertEquals("abc", StringUtil.truncateString("abc", 3));
		assertEquals("abcd", StringUtil.toString("abcdefg", 4, "*"));
		assertEquals("abcd", StringUtil.truncateString("abcdefg", 4));
		// Matches are replaced from left to right without overlapping: in "aaa" the first "aa"
		// becomes "b" and the last "a" stays, giving "ba".
		assertEquals("ba", StringUtil.replaceString("aaa", "aa", "b"));
		// A null replacement deletes the match, and a null source returns null.
		assertEquals("a", StringUtil.replaceString("a-b-", "-b-", null));
		assertNull(StringUtil.replaceString(null, "a", "b"));
		assertEquals("x.y!z", StringUtil.replaceLastString("x.y.z", ".", "!"));
		// Both double and single quotes get a backslash in front of them.
		assertEquals("say \\\"hi\\' ", StringUtil.escapeQuotes("say \"hi' "));
		assertEquals("&lt;b&gt;", StringUtil.angleBracket2Symbol("<b>"));
		assertEquals("<b>", StringUtil.symbol2AngleBracket("&lt;b&gt;"));
		assertEquals("Abc", StringUtil.capString("abc"));
		// The result is trimmed and each entity is decoded. Decoding is done once, so "&amp;amp;"
		// becomes "&amp;" and not "&".
		assertEquals("a < b & \"c\" >", StringUtil.convertEntitiesToPlain(" a &lt; b &amp; &quot;c&quot; &gt; "));
		assertEquals("&amp;", StringUtil.convertEntitiesToPlain("&amp;amp;"));
	}

	@Test
	public void splitsAndJoins() {
		// With true, parts are trimmed and empty and repeated parts are dropped, so " a, b,,a "
		// gives a and b.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.split(" a, b,,a ", ",", true));
		// Every character of the delimiter string splits on its own, and false keeps the repeated
		// a.
		assertArrayEquals(new String[] { "a", "b", "a" }, StringUtil.split("a;b,a", ",;", false));
		// Input with nothing but blanks gives null rather than an empty array.
		assertNull(StringUtil.split("  ", ",", true));
		// The non-numeric x and the second 1 are both left out.
		assertArrayEquals(new long[] { 1, 3 }, StringUtil.splitLong("1,x,3,1", ",", true));
		// The multi-character delimiter keeps the empty part between two delimiters in a row but
		// drops the empty part after the last one.
		assertArrayEquals(new String[] { "a", "", "b" }, StringUtil.splits("a::::b::", "::", null, true, false));
		// A part equal to the skip value after trimming is dropped, as is the repeated a.
		assertArrayEquals(new String[] { "a", "b" }, StringUtil.splits("a, skip ,b,a", ",", "skip", true, true));
		// When every part is skipped, the result is null.
		assertNull(StringUtil.splits("x", ",", "x", false, false));
		assertEquals(Arrays.asList("a", "b"), StringUtil.getList("a,b,a", ","));
		assertTrue(StringUtil.getList(null, ",").isEmpty());
		assertEquals("1,2", StringUtil.getString(new long[] { 1, 2 }));
		// With true, the delimiter also wraps both ends. An empty array gives the default instead.
		assertEquals(",a,b,", StringUtil.getString(new String[] { "a", "b" }, "d", ",", true));
		assertEquals("d", StringUtil.array2String(new String[0], ",", true, "d"));
		assertEquals("a|b", StringUtil.getString((List) Arrays.asList("a", "b"), "|", "d"));
		// The text is cut into pieces of the given length, and the last piece holds whatever is
		// left.
		assertArrayEquals(new String[] { "abc", "def", "g" }, StringUtil.splitContent("abcdefg", 3));
		assertArrayEquals(new String[] { "ab", "cd", "ef" }, StringUtil.splitContent("abcdefgh", 2));
	}

	@Test
	public void hexFullWidthAndNaturalOrder() {
		// Each byte becomes two lower-case hex digits, so a leading zero is kept. An empty array
		// gives null.
		assertEquals("00ab7f", StringUtil.byteArrayToHexString(new byte[] { 0, (byte) 0xAB, 0x7F }));
		assertNull(StringUtil.byteArrayToHexString(new byte[0]));
		// The full-width comma and semicolon become ASCII, while the ideographic full stop is left
		// as it is.
		assertEquals("a,b;c。", StringUtil.convertChineseSymbol("a，b；c。"));
		// Only ASCII letters and digits survive, so the accented letter is removed along with the
		// punctuation.
		assertEquals("ab1", StringUtil.toAlphaNumeric("a-b_é1"));
		String[] names = { "file10", "File2", null, "file2a", "file007", "file7" };
		Arrays.sort(names, new NumberStringComparator());
		// Null sorts first and letter case is ignored. file7 comes before file10, so runs of
		// digits are not compared as plain text.
		assertEquals(Arrays.asList(null, "file007", "File2", "file2a", "file7", "file10"), Arrays.asList(names));
		// The text is split wherever letters meet digits and at spaces.
		assertArrayEquals(new String[] { "ab", "12", "c" }, StringUtil.separateStringAndNumber("ab12 c"));
	}

	@Test
	public void blankEmptyAndNumericChecks() {
		assertTrue(StringUtil.isNumber("-12"));
		assertFalse(StringUtil.isNumber("-"));
		// Only an optional minus sign followed by digits counts, so a lone minus sign or a decimal
		// point fails.
		assertFalse(StringUtil.isNumber("1.5"));
		assertEquals(7, StringUtil.getIntValue("7", 0));
		assertEquals(3L, StringUtil.getLongValue("x", 3L));
		// A blank string comes back as empty rather than as the default.
		assertEquals("", StringUtil.getString("  ", "d"));
		assertTrue(StringUtil.isEmpty(" "));
		// An array is empty when every element is null or empty. A blank element counts as
		// content, unlike the single-string check above.
		assertTrue(StringUtil.isEmpty(new String[] { null, "" }));
		assertFalse(StringUtil.isEmpty(new String[] { " " }));
		assertTrue(None.isBlank(" \t"));
		assertTrue(None.isNumeric("0123"));
		// None.isNumeric accepts digits only, so neither a sign nor an empty string passes.
		assertFalse(None.isNumeric("-1"));
		assertFalse(None.isNumeric(""));
		assertTrue(None.isEmpty(new long[0]));
		try {
			None.notBlank(" ", "name");
			fail();
		} catch (IllegalArgumentException e) {
			assertEquals("Parameter \"name\" must not be blank.", e.getMessage());
		}
		try {
			// A null argument raises NullPointerException rather than the IllegalArgumentException
			// used for blank strings.
			None.notNull(null, "p");
			fail();
		} catch (NullPointerException expected) {
		}
	}
}
