/*
 * Matches game events against the scenes loaded from scenes.json. load must run first, because the
 * scene list starts empty. A START_LEVEL event that is not a restart records the level id and
 * clears the set of started scenes. Every event, that one included, is then checked against each
 * scene of the current level that has not started yet, by comparing the event type's name.
 */
package de.qx.tellerel.screen.episode;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.ObjectSet;

import de.tellerel.TellerelGame;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.episode.serialization.Scene;

/**
 * Starts the story scenes: when the event a scene names happens in its level, the scene is posted
 * with {@link EventType#SCENE_STARTED}. Each scene starts once per visit of its level; restarts of
 * the level do not start it again.
 */
public class EpisodeScreen implements GameEventListener {

	private static final String SCENES_FILE = "scenes.json";

	private final TellerelGame game;
	private Array<Scene> scenes = new Array<Scene>();
	private final ObjectSet<Scene> started = new ObjectSet<Scene>();
	private String levelId;

	public EpisodeScreen(TellerelGame game) {
		this.game = game;
	}

	/**
	 * Reads the scenes from the scene data file.
	 */
	@SuppressWarnings("unchecked")
	public void load() {
		scenes = new Json().fromJson(Array.class, Scene.class, Gdx.files.internal(SCENES_FILE));
		Gdx.app.log("EpisodeScreen", scenes.size + " scenes loaded");
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		// a level entered anew (a restart carries -1)
		if (EventType.START_LEVEL.equals(event.getType()) && event.getValue() != -1 && event.getLevelDescriptor() != null) {
			levelId = event.getLevelDescriptor().getLevelId();
			// Clearing only here, and not on restarts, is what allows a scene to play again only
			// on a fresh visit.
			started.clear();
		}
		// Until a level has been entered, no event can start a scene.
		if (levelId == null) {
			return false;
		}
		for (int i = 0; i < scenes.size; i++) {
			Scene scene = scenes.get(i);
			if (!started.contains(scene) && levelId.equals(scene.getLevel()) && event.getType().name().equals(scene.getEvent())) {
				started.add(scene);
				game.getEventManager().postEvent(EventType.SCENE_STARTED).setData(scene);
			}
		}
		// Always returns false, so the event is never consumed here.
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}
}
