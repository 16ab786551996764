/*
 * Checks Strings.format, which fills a given placeholder with the arguments in order, and
 * Strings.truncate.
 */
package de.qx.tellerel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class StringsTest {

	@Test
	public void formatFillsPlaceholdersInOrderAndKeepsTheRest() {
		assertEquals("resized to 800 / 480 ", Strings.format("resized to %s / %s ", "%s", 800, 480));
		// With fewer arguments than placeholders the rest stay as they are; with more, as in the
		// next line, the extra ones are dropped.
		assertEquals("a 1 b %s", Strings.format("a %s b %s", "%s", 1));
		assertEquals("x=1, y=2", Strings.format("x=#, y=#", "#", 1, 2, 3));
	}

	@Test
	public void truncateCutsOnlyLongText() {
		assertEquals("abc", Strings.truncate("abcdef", 3));
		assertEquals("ab", Strings.truncate("ab", 3));
		// Null is handled as the text "null" and cut like any other.
		assertEquals("nu", Strings.truncate(null, 2));
	}
}
