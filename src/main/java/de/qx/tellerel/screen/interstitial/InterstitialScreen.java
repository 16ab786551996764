/*
 * Shows a full-screen dimmed message over the running level and, on a tap, removes itself and
 * dispatches the event it was built with. onEnter queues the skin and onAssetsLoaded builds the
 * message table from it. show puts the UI stage at the front of the shared InputMultiplexer and
 * hide takes it out again. Only the UI stage is acted on and drawn, and clearing and world drawing
 * are empty, so the screen below stays visible.
 */
package de.qx.tellerel.screen.interstitial;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.qx.tellerel.event.EventType;
import de.qx.tellerel.screen.BaseScreen;
import de.tellerel.TellerelGame;

/**
 * The nag screen that AdManager shows between levels instead of an ad. It lies over the level
 * like the other overlays; a tap closes it and posts the event that goes on with the game.
 */
public class InterstitialScreen extends BaseScreen {

	/**
	 * The event dispatched on close, after this screen has been disposed.
	 */
	private final EventType nextEvent;

	public InterstitialScreen(TellerelGame game, EventType nextEvent) {
		super(game);
		this.nextEvent = nextEvent;
	}

	@Override
	public void prepare() {
	}

	@Override
	public void update(float delta) {
		uiStage.act(delta);
	}

	/**
	 * The level below stays visible.
	 */
	@Override
	public void clearScreen() {
	}

	@Override
	public void beginDraw() {
	}

	@Override
	public void draw(float delta) {
	}

	@Override
	public void drawOverlay(float delta) {
		uiStage.draw();
	}

	@Override
	public void endDraw() {
	}

	@Override
	protected void onResize(int width, int height, int left, int top) {
	}

	@Override
	public void onEnter() {
		getAssets().load("ui/uiskin.json", Skin.class);
	}

	@Override
	public void onAssetsLoaded() {
		Skin skin = getAssets().get("ui/uiskin.json", Skin.class);
		Table table = new Table();
		table.setFillParent(true);
		// Touchable.enabled lets the table itself take the tap anywhere on the screen, not only on
		// its labels.
		table.setTouchable(Touchable.enabled);
		table.setBackground(new TextureRegionDrawable(skin.getRegion("background-dim")));
		table.add(new Label("Enjoying Tellerel?", skin, "big")).row();
		table.add(new Label("Remove the ads in the main menu.", skin, "default")).padTop(10f).row();
		table.add(new Label("tap to continue", skin, "small")).padTop(30f);
		table.addListener(new InterstitialClickListener(this));
		uiStage.addActor(table);
	}

	@Override
	public void dispose() {
		super.dispose();
		// Pairs with the load in onEnter, so the skin requested on each enter is released again.
		getAssets().unload("ui/uiskin.json");
	}

	/**
	 * Takes input before the level below.
	 */
	@Override
	public void show() {
		((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(0, uiStage);
	}

	@Override
	public void hide() {
		((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(uiStage);
	}

	void close() {
		game.getSoundManager().playSound("ui_menu_select");
		game.getScreenManager().disposeCurrent();
		// Dispatched last, once the sound has started and the overlay has been disposed.
		game.getEventManager().dispatchEvent(nextEvent);
	}
}
