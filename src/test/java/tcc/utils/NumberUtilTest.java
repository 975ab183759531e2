/*
 * Checks NumberUtil's two double parsers. parseDouble accepts Java literals such as 1e3 and 1d,
 * while separseDouble goes through BigDecimal. The double.parse.method property then makes both
 * methods use whichever parser it names.
 */
package tcc.utils;

import static org.junit.Assert.*;

import org.junit.Test;

import tcc.utils.property.PropertyManager;

public class NumberUtilTest {

	@Test
	public void eachParserUntilThePropertyChoosesOne() {
		assertEquals(1000.0, NumberUtil.parseDouble("1e3"), 0);
		assertEquals(1.0, NumberUtil.parseDouble("1d"), 0);
		assertEquals(-12.102, NumberUtil.separseDouble("-12.1020"), 0);
		assertEquals(0.12, NumberUtil.separseDouble("+.12"), 0);
		try {
			NumberUtil.separseDouble("1d");
			fail("BigDecimal takes no type suffix");
		} catch (NumberFormatException expected) {
		}

		// The property is matched here in capitals. It is global and is left at unknown when this
		// test ends.
		PropertyManager.updateProperty("double.parse.method", "SEPARSEDOUBLE");
		try {
			NumberUtil.parseDouble("1d");
			fail("parseDouble now goes through BigDecimal");
		} catch (NumberFormatException expected) {
		}
		PropertyManager.updateProperty("double.parse.method", "parseDouble");
		assertEquals(1.0, NumberUtil.separseDouble("1d"), 0);
		PropertyManager.updateProperty("double.parse.method", "unknown");
		// With an unrecognised name, the test expects separseDouble to fall back to accepting the
		// d suffix.
		assertEquals(1.0, NumberUtil.separseDouble("1d"), 0);
	}
}
