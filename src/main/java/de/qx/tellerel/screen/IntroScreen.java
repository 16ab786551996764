/*
 * Placeholder intro screen that draws the text "Intro" with the game's font and camera, and goes
 * to the menu on a left click or the enter key once assets have loaded.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;

import de.tellerel.TellerelGame;

public class IntroScreen extends BaseScreen {

	public IntroScreen(TellerelGame game) {
		super(game);
	}

	@Override
	public void prepare() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void beginDraw() {
	}

	@Override
	public void draw(float delta) {
		SpriteBatch batch = game.getBatch();
		// The camera is updated before its combined matrix is read, so the batch projection
		// matches its current position.
		game.getCamera().update();
		batch.setProjectionMatrix(game.getCamera().combined);
		batch.begin();
		game.getFont().draw(batch, "Intro", 100, 150);
		batch.end();
	}

	@Override
	public void drawOverlay(float delta) {
	}

	@Override
	public void endDraw() {
	}

	@Override
	protected void onResize(int width, int height, int left, int top) {
	}

	@Override
	public void onEnter() {
	}

	@Override
	public void onAssetsLoaded() {
		// add a listener to slide to the menu
		worldStage.addListener(new IntroInputListener(this));
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public void show() {
		// super.show resets elapsed time and installs the stage input first; back-key catching is
		// then turned off for this screen.
		super.show();
		// in intro screen, android back presses
		// are not caught by the game
		Gdx.input.setCatchBackKey(false);
	}

	final void goToMenu() {
		game.getScreenManager().showMenu();
	}
}
