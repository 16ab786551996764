package de.qx.tellerel.savegame;

/**
 * The saved state of the introduction.
 */
public class IntroductionState {
}
