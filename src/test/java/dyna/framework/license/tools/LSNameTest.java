/*
 * Checks that a module code's name depends on its product code, and that unknown product or module
 * codes get an empty name.
 */
package dyna.framework.license.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class LSNameTest {
	@Test
	public void moduleNamesDependOnTheProductAndUnknownCodesHaveNone() {
		assertNotEquals(LSName.getModuleName("1000", "1001"), LSName.getModuleName("2000", "1001"));
		assertEquals("", LSName.getProductName("9999"));
		assertEquals("", LSName.getModuleName("1000", "9999"));
	}
}
