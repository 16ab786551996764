/*
 * Two-value enum for the portrait side; Dialog defaults to LEFT.
 */
package de.qx.tellerel.screen.episode;

/**
 * The side a dialog's character portrait is shown on.
 */
public enum EpisodeType {
	LEFT, RIGHT
}
