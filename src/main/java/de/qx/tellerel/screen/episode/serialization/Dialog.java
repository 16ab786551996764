/*
 * Data bean filled by libGDX Json from the scene file. A dialog that names no character or side
 * uses ARMADILLO_1 on the left, and its texts start empty.
 */
package de.qx.tellerel.screen.episode.serialization;

import com.badlogic.gdx.utils.Array;

import de.qx.tellerel.screen.episode.CharacterType;
import de.qx.tellerel.screen.episode.EpisodeType;

/**
 * The lines one character speaks in a {@link Scene}, read from the scene data file.
 */
public class Dialog {
	private CharacterType characterType = CharacterType.DEFAULT;
	private EpisodeType alignment = EpisodeType.LEFT;
	private Array<String> texts = new Array<String>();

	public CharacterType getCharacterType() {
		return characterType;
	}

	public EpisodeType getAlignment() {
		return alignment;
	}

	public Array<String> getTexts() {
		return texts;
	}
}
