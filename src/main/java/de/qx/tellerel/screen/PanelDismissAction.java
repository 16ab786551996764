package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.Action;

import de.qx.tellerel.event.EventType;

/**
 * Posts an event on the game's event manager when the panel starts sliding out.
 * 
 */
class PanelDismissAction extends Action {

	final AnimatedPanel owner;

	PanelDismissAction(AnimatedPanel owner) {
		this.owner = owner;
	}

	@Override
	public boolean act(float delta) {
		owner.eventManager.post(EventType.PANEL_CLOSED);
		// Returning true ends the action after one step, so the event is posted once per slide
		// out.
		return true;
	}
}
