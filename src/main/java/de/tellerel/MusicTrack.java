/*
 * Two track constants, which SessionManager compares by identity.
 */
package de.tellerel;

public class MusicTrack { 

	public static final MusicTrack JUNGLE = new MusicTrack(0);
	public static final MusicTrack NIGHT = new MusicTrack(1);

	private int value;

	private MusicTrack(int val) {
		value = val;
	}
}
