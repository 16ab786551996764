package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.Action;

import de.qx.tellerel.event.EventType;

/**
 * Action that posts MENU_SLIDE to the event manager reached through the main menu panel's
 * screen.
 */
class NavigateAction extends Action
{

	final MainMenuPanel panel;

	NavigateAction(final MainMenuPanel panel)
	{
		super();
		this.panel = panel;
	}

	/**
	 * Returning true marks the action complete, so the event is posted once per run.
	 */
	@Override
	public boolean act(final float delta)
	{
		panel.menuScreen.game.getEventManager().post(EventType.MENU_SLIDE);
		return true;
	}

}
