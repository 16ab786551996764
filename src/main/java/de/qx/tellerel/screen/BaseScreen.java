/*
 * Base class for the game's screens. It builds a world stage and a UI stage, loads queued assets a
 * step at a time inside render through the game's AssetManager, and reports progress to the screen
 * manager. Subclasses fill in the abstract hooks. Loadable helpers registered with addUpdateable
 * get loadAssets once loading finishes, update every frame, and are disposed with the screen. show
 * routes input to the UI stage before the world stage.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.TimeUtils;
import com.badlogic.gdx.utils.viewport.ExtendViewport;

import de.tellerel.TellerelGame;
import de.tellerel.Loadable;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.util.Strings;

import java.util.ArrayList;
import java.util.List;

/**
 * render runs a fixed order each frame: prepare, one asset loading step, updateables, update,
 * clear, then the draw hooks once assets are loaded.
 */
public abstract class BaseScreen implements Screen {

	// both stages share the game's sprite batch. the world stage
	// uses the given camera, the ui stage gets its own camera.
	protected Stage worldStage;
	protected Stage uiStage;
	protected final TextureRegistry textures;
	public final TellerelGame game;

	public float elapsedTime;

	protected List<Loadable> updateables = new ArrayList<>();
	private boolean assetsLoaded;

	protected BaseScreen(TellerelGame game, OrthographicCamera camera) {
		this.game = game;
		float worldWidth = camera.viewportWidth;
		float worldHeight = camera.viewportHeight;

		// Each stage uses an ExtendViewport with a minimum world of 800 by 480 units; the UI
		// camera is sized to the given camera's viewport.
		worldStage = new Stage(new ExtendViewport(800, 480), game.getBatch());
		worldStage.getViewport().setCamera(camera);
		uiStage = new Stage(new ExtendViewport(800, 480), game.getBatch());
		uiStage.getViewport().setCamera(new OrthographicCamera(worldWidth, worldHeight));

		// The vision value is read once here, so changing the option later does not affect a
		// screen that already exists.
		textures = new TextureRegistry(game.getSavegameManager().loadOptions().getVision());
	}

	protected BaseScreen(TellerelGame game) {
		// The world stage uses the game's shared camera.
		this(game, game.getCamera());
	}

	public abstract void prepare();

	public abstract void update(float delta);

	public abstract void beginDraw();

	public abstract void draw(float delta);

	public abstract void drawOverlay(float delta);

	public abstract void endDraw();

	public abstract void onEnter();

	public abstract void onAssetsLoaded();

	@Override
	public final void render(float delta) {

		// Accumulates over frames until show resets it to zero.
		elapsedTime += delta;

		prepare();

		if (!assetsLoaded) {
			// AssetManager.update loads one slice and returns true once the queue is empty; after
			// that this screen never calls it again, so assets queued later are not loaded here.
			if (game.getAssetManager().update()) {
				Gdx.app.debug("GameScreen", "Loading assets finished");
				assetsLoaded = true;
				// setup the textures, handlers, etc
				for (int i = 0; i < updateables.size(); i++) {
					updateables.get(i).loadAssets(game.getAssetManager());
				}
				long start = TimeUtils.nanoTime();
				onAssetsLoaded();
				long time = TimeUtils.nanoTime() - start;
				Gdx.app.debug("GameScreen", "time spent in assetsLoaded(): " + TimeUtils.nanosToMillis(time) + "ms");
				// Reporting 1f lets the screen manager leave the loading screen once its minimum
				// time has passed.
				game.getScreenManager().onLoadProgress(this, 1f);
				Gdx.app.debug("GameScreen", "All updateables initialized");
			} else {
				float progress = game.getAssetManager().getProgress();
				Gdx.app.debug("GameScreen", "Loading assets " + progress);
				game.getScreenManager().onLoadProgress(this, progress);
			}
		}

		// Helpers update every frame, even while loading, and before the screen's own update; size
		// is read on each pass, so a helper added during the loop is updated in the same frame.
		for (int i = 0; i < updateables.size(); i++) {
			updateables.get(i).update(delta);
		}

		update(delta);

		clearScreen();

		// Until loading finishes only clearScreen runs, so nothing is drawn.
		if (assetsLoaded) {
			beginDraw();
			draw(delta);
			drawOverlay(delta);
			endDraw();
		}
	}

	public void clearScreen() {
		Gdx.graphics.getGL20().glClearColor(0, 0, 0, 1);
		Gdx.graphics.getGL20().glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	@Override
	public void dispose() {
		// Each helper is disposed before the list is cleared and before the stages.
		for (Loadable updateable : updateables) {
			updateable.dispose();
		}
		clearUpdateables();
		uiStage.dispose();
		worldStage.dispose();
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resize(int width, int height) {
		Gdx.app.log("GameScreen", Strings.format("resized to %s / %s ", "%s", width, height));
		worldStage.getViewport().update(width, height);
		// Passing true centres the UI camera, putting its origin at the viewport's bottom-left
		// corner; the world camera keeps its position.
		uiStage.getViewport().update(width, height, true);
		onResize(width, height, uiStage.getViewport().getLeftGutterWidth(),
				uiStage.getViewport().getTopGutterHeight());
	}

	@Override
	public void resume() {
	}

	@Override
	public void show() {
		elapsedTime = 0;
		// The multiplexer offers each event to the UI stage first; the world stage sees only
		// events the UI stage did not handle.
		Gdx.input.setInputProcessor(new InputMultiplexer(uiStage, worldStage));
	}

	protected abstract void onResize(int width, int height, int left, int top);

	public boolean isAssetsLoaded() {
		return assetsLoaded;
	}

	/**
	 * Duplicates are not checked, so a helper added twice is updated and disposed twice.
	 */
	public void addUpdateable(Loadable updateable) {
		updateables.add(updateable);
	}

	/**
	 * Removes only the first occurrence.
	 */
	public void removeUpdateable(Loadable updateable) {
		updateables.remove(updateable);
	}

	public void clearUpdateables() {
		updateables.clear();
	}

	public AssetManager getAssets() {
		return game.getAssetManager();
	}

	public Blackboard getEventManager() {
		return game.getEventManager();
	}

	public float getElapsedTime() {
		return elapsedTime;
	}

}
