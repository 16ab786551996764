/*
 * Dispatches the level's game events. Each known type calls the matching LevelScreen step and, for
 * most, posts a follow-up event on the game's blackboard; unknown types are ignored. handleEvent
 * returns false for every event, including the ones it handles, and WinFailController handles
 * several of the same types.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.assets.AssetManager;

import de.tellerel.Loadable;
import de.tellerel.TellerelGame;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;

/**
 * Turns the level's events into the calls of its {@link LevelScreen} and tells the other listeners
 * what has happened to the level.
 */
class LevelEventListener implements GameEventListener, Loadable {

	private final TellerelGame game;
	private final LevelScreen screen;

	LevelEventListener(TellerelGame game, LevelScreen screen) {
		this.game = game;
		this.screen = screen;
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		Blackboard blackboard = game.getEventManager();
		EventType type = event.getType();
		if (EventType.START_LEVEL.equals(type)) {
			screen.onLevelStart();
			// The follow-up carries the same level descriptor, so listeners of LEVEL_STARTED know
			// which level began.
			blackboard.postEvent(EventType.LEVEL_STARTED).setLevelDescriptor(event.getLevelDescriptor());
		} else if (EventType.RESTART_LEVEL.equals(type)) {
			// The overlay is hidden before the restart, so a result or scene overlay does not stay
			// over the new run.
			screen.hideOverlay();
			screen.restartLevel();
			blackboard.postEvent(EventType.LEVEL_RESTART);
		} else if (EventType.LEVEL_COMPLETED.equals(type)) {
			// the level stands still behind the result overlay
			screen.showOverlay();
			screen.onLevelWin();
			blackboard.postEvent(EventType.LEVEL_WIN);
		} else if (EventType.LEVEL_FAILED.equals(type)) {
			screen.showOverlay();
			screen.onLevelFail();
			// The failure position of the incoming event is passed on with LEVEL_FAIL.
			blackboard.postEvent(EventType.LEVEL_FAIL).setPosition(event.getPosition());
		} else if (EventType.PAUSE.equals(type)) {
			screen.pauseLevel();
			blackboard.postEvent(EventType.PAUSED);
		} else if (EventType.RESUME.equals(type)) {
			// a scene or result overlay keeps the level still until it is closed
			if (game.getScreenManager().getCurrentScreen() == null) {
				screen.unpauseLevel();
				blackboard.postEvent(EventType.RESUMED);
			}
		} else if (EventType.SCENE_STARTED.equals(type)) {
			screen.showOverlay();
		} else if (EventType.SCENE_FINISHED.equals(type)) {
			screen.hideOverlay();
		} else if (EventType.LEAVE_LEVEL.equals(type)) {
			// LEAVE_LEVEL comes from the controller's backToMap and skipLevel, and ends in the
			// screen's leaveLevel with no follow-up event.
			screen.leaveLevel();
		}
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}

	/**
	 * The Loadable steps have no work, because the listener keeps no state of its own.
	 */
	@Override
	public void start() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
	}

	@Override
	public void dispose() {
	}
}
