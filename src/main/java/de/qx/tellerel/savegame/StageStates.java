/*
 * Small saved-state bean holding one stage id, read and written through its getter and setter.
 */
package de.qx.tellerel.savegame;

/**
 * The saved state of the stages: the stage the player chose last.
 */
public class StageStates {

	/** Id of the active stage; null before any stage was chosen. */
	private String activeStage;

	public String getActiveStage() {
		return activeStage;
	}

	public void setActiveStage(String activeStage) {
		this.activeStage = activeStage;
	}
}
