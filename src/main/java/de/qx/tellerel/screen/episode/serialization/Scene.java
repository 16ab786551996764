/*
 * Data bean read by libGDX Json. EpisodeScreen compares level and event with plain string
 * equality, so the names in the file must match exactly, case included.
 */
package de.qx.tellerel.screen.episode.serialization;

import com.badlogic.gdx.utils.Array;

/**
 * A scene of the scene data file: the dialogs shown when the named game event happens in the named
 * level.
 */
public class Scene {
	/**
	 * The level name, as {@code DialogView.getLevelName()} gives it.
	 */
	private String level;
	/**
	 * The name of the {@code EventType} that starts the scene.
	 */
	private String event;
	private Array<Dialog> dialogs = new Array<Dialog>();

	public String getLevel() {
		return level;
	}

	public String getEvent() {
		return event;
	}

	public Array<Dialog> getDialogs() {
		return dialogs;
	}
}
