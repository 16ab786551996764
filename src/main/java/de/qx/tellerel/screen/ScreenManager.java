package de.qx.tellerel.screen;

import com.badlogic.gdx.Gdx;

import de.tellerel.TellerelGame;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.screen.game.MapScreen;
import de.qx.tellerel.screen.ingame.LevelScreen;
import de.qx.tellerel.screen.overlay.OverlayScreen;

/**
 * Every switch goes through the loading screen. The target is kept in nextScreen and shown once
 * progress reaches 1 and MIN_TIME has passed.
 */
public class ScreenManager {

	private TellerelGame game;

	/**
	 * activeScreen is what the game shows; currentScreen is only set through setCurrentScreen.
	 */
	private BaseScreen activeScreen;
	private BaseScreen nextScreen;
	private BaseScreen currentScreen;

	private final LoadingScreen loadingScreen;
	private final OverlayScreen overlayScreen;
	private final IntroScreen introScreen;

	private MenuScreen menuScreen;
	private LevelScreen levelScreen;
	private MapScreen mapScreen;

	// lets make sure that no matter how fast the loading of assets
	// works we always show the loading screen for some time.
	private static final float MIN_TIME = 0.45f;
	private float transitionTime;
	private float loadProgress;

	public ScreenManager(TellerelGame game) {
		this.game = game;		
		loadingScreen = new LoadingScreen(game);
		loadingScreen.onEnter();
		// immediately load all queued assets
		game.getAssetManager().finishLoading();
		activeScreen = loadingScreen;
		game.setScreen(activeScreen);

		introScreen = new IntroScreen(game);
		overlayScreen = new OverlayScreen(game);
	}

	public void update(float delta) {
		transitionTime += delta;

		// Below, the bar shows the lower of real progress and elapsed share of MIN_TIME. E.g.
		// progress 0.8 at 0.15s gives min(0.8, 0.33) = 0.33. Completed loading before MIN_TIME
		// shows 1 at once.
		if (activeScreen == loadingScreen) {
			// shall the screen be transitioned to the goal screen ?
			float viewProgress = loadProgress >= 1 && transitionTime < MIN_TIME ? 1 : Math.min(loadProgress,
					transitionTime / MIN_TIME);
			// let the loadingscreen reflect the progress
			loadingScreen.updateProgress(viewProgress);
			// are we finished ?
			if (loadProgress >= 1 && transitionTime > MIN_TIME) {
				// show the goal screen
				activeScreen = nextScreen;
				game.setScreen(activeScreen);
			}
		}
	}

	public void showMenu() {
		// The old menu is disposed before a new one is built, so each visit gets a new instance.
		if (menuScreen != null) {
			menuScreen.dispose();
		}
		menuScreen = new MenuScreen(game);
		transitionTo(menuScreen);
	}

	public void showMap() {
		if (mapScreen != null) {
			mapScreen.dispose();
		}
		mapScreen = new MapScreen(game);
		transitionTo(mapScreen);
	}

	public void closeMenu() {
		// Requires a menu to exist. menuScreen is null afterwards.
		menuScreen.dispose();
		menuScreen = null;
		transitionTo(overlayScreen);
	}

	public void showLevel(DialogView dialog) {
		if (levelScreen != null) {
			levelScreen.dispose();
		}
		levelScreen = new LevelScreen(game, dialog);
		transitionTo(levelScreen);
	}

	/**
	 * Sets the screen that should be displayed, even though there might still
	 * be a loading screen being displayed.
	 * 
	 * @param screen
	 *            the screen to display
	 */
	public void setCurrentScreen(BaseScreen screen) {
		// screen must be non-null. With no current screen, equals is false and the screen is
		// entered.
		if (screen.equals(currentScreen)) {
			// already the same screen, don't show it twice
			return;
		}
		if (currentScreen != null) {
			disposeCurrent();
			currentScreen = null;
		}
		currentScreen = screen;
		// onEnter runs before show. The resize then makes the layout match the current window
		// size.
		currentScreen.onEnter();
		currentScreen.show();
		// initially fire a resize
		currentScreen.resize(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

	}

	/**
	 * Disposes the currently running screen, if any.
	 */
	public void disposeCurrent() {
		if (currentScreen != null) {
			// hide runs before dispose.
			currentScreen.hide();
			currentScreen.dispose();
			currentScreen = null;
		}
	}

	public BaseScreen getCurrentScreen() {
		return currentScreen;
	}

	public void goBack() {
		// resolve the back key!
		if (activeScreen == mapScreen) {
			transitionTo(overlayScreen);
		} else if (activeScreen == overlayScreen) {
			showMenu();
		} else if (activeScreen == levelScreen) {
			// Back from a level reuses an existing mapScreen instead of creating one.
			if (mapScreen == null) {
				mapScreen = new MapScreen(game);
			}
			transitionTo(mapScreen);
		}
	}

	private void transitionTo(BaseScreen screen) {
		if (currentScreen != null) {
			disposeCurrent();
		}
		// Resetting the timer keeps the loading screen up for at least MIN_TIME again.
		activeScreen = loadingScreen;
		transitionTime = 0;
		nextScreen = screen;
		// The target's onEnter runs now, while the loading screen is shown.
		nextScreen.onEnter();
		game.setScreen(activeScreen);
	}

	public void onLoadProgress(BaseScreen screen, float progress) {
		// can this progress be ignored?
		if (activeScreen != loadingScreen || screen != loadingScreen && screen != nextScreen) {
			// Progress reported while the loading screen is not active is dropped, and so is that of
			// a screen that was left while it loaded.
			return;
		}
		// otherwise store the progress so that when the loading
		// screen is active the progress bars will be updated
		loadProgress = progress;
	}
}
