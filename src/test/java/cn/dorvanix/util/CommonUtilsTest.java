/*
 * Checks CommonUtils.format rounding with DecimalFormat patterns, including under a locale whose
 * decimal separator is a comma, and the hex digest that encrypt gives for a known input.
 */
package cn.dorvanix.util;

import com.jallebex.util.CommonUtils;

import java.util.Locale;

import org.junit.Assert;
import org.junit.Test;

public class CommonUtilsTest {

	@Test
	public void testFormat() {
		Assert.assertEquals(3.14, CommonUtils.format(3.14159, "0.00"), 0);
		// "#" is an optional digit, so 3.14159 formatted with one optional decimal gives 3.1.
		Assert.assertEquals(3.1, CommonUtils.format(3.14159, "0.#"), 0);
		// DecimalFormat rounds half to even
		Assert.assertEquals(0.12, CommonUtils.format(0.125, "0.00"), 0);
	}

	@Test
	public void testFormatUnderACommaLocale() {
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			// German formatting writes a decimal comma, and the result still comes back as the
			// number 2.72.
			Assert.assertEquals(2.72, CommonUtils.format(2.71828, "0.0#"), 0);
		} finally {
			// The default locale is JVM-wide, so it is restored even when the assertion fails.
			Locale.setDefault(locale);
		}
	}

	@Test
	public void testEncrypt() {
		// md5sum of "hello"
		Assert.assertEquals("5d41402abc4b2a76b9719d911017c592", CommonUtils.encrypt("hello"));
	}
}
