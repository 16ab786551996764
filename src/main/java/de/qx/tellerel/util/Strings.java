/*
 * Static string helpers: a placeholder filler that walks the pattern once from left to right, and
 * a cutter for the text of any value.
 */
package de.qx.tellerel.util;

/**
 * String helpers.
 */
public final class Strings {

	private Strings() {
	}

	/**
	 * Replaces the occurrences of the placeholder in the pattern, in order, by the given
	 * arguments. Placeholders beyond the arguments stay as they are.
	 */
	public static String format(String pattern, String placeholder, Object... args) {
		// The capacity is only a first guess of 16 characters per argument; the builder grows past
		// it.
		StringBuilder builder = new StringBuilder(pattern.length() + 16 * args.length);
		int from = 0;
		for (Object arg : args) {
			// Searching the pattern from the end of the last match means text put in by an
			// argument is never searched again, and extra arguments are dropped once no
			// placeholder is left: format("a ? b ?", "?", 1) gives "a 1 b ?".
			int at = pattern.indexOf(placeholder, from);
			if (at < 0) {
				break;
			}
			builder.append(pattern, from, at).append(arg);
			from = at + placeholder.length();
		}
		return builder.append(pattern, from, pattern.length()).toString();
	}

	/**
	 * Returns the text of the value cut to at most maxLength characters.
	 */
	public static String truncate(Object value, int maxLength) {
		// String.valueOf turns null into "null"; a negative maxLength makes substring throw.
		String text = String.valueOf(value);
		return text.length() > maxLength ? text.substring(0, maxLength) : text;
	}
}
