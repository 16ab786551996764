/*
 * Returns the text form of a fresh random type 4 UUID.
 */
package de.qx.util;

import java.util.UUID;

/**
 * Makes random unique ids.
 */
public final class UuidGenerator {

	private UuidGenerator() {
	}

	public static String generate() {
		return UUID.randomUUID().toString();
	}
}
