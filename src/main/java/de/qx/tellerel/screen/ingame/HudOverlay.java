/*
 * Builds a top-of-screen scene2d table on the given stage, holding a time label, an idol count and
 * a pause button. update refreshes both labels from WinFailController each frame. build must run
 * first; until then the labels are null and update does nothing. The pause button goes to the
 * controller's pause, which decides whether an overlay may open.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.tellerel.Loadable;
import de.tellerel.TellerelGame;
import de.qx.tellerel.screen.TextureRegistry;

/**
 * The level's head-up display at the top of the screen: the running time, the collected idols
 * and the pause button.
 */
class HudOverlay implements Loadable {

	private final TellerelGame game;
	private final TextureRegistry textures;
	private final Stage stage;
	private final WinFailController controller;
	private Label timeLabel;
	private Label idolLabel;

	HudOverlay(TellerelGame game, TextureRegistry textures, Stage stage, WinFailController controller) {
		this.game = game;
		this.textures = textures;
		this.stage = stage;
		this.controller = controller;
	}

	/**
	 * Adds the display to the stage; the level's regions must be registered.
	 */
	void build() {
		Label.LabelStyle style = new Label.LabelStyle(game.getFont(), Color.WHITE);
		timeLabel = new Label("", style);
		idolLabel = new Label("", style);

		ImageButton pauseButton = new ImageButton(new TextureRegionDrawable(textures.findRegion("hud_pause")));
		pauseButton.addListener(new PauseClickListener(controller));

		Table table = new Table();
		table.setFillParent(true);
		// top() pins the row to the top edge of the full-screen table, and expandX on the time
		// cell pushes the idol count and button to the right.
		table.top().pad(10);
		table.add(timeLabel).left().expandX();
		table.add(idolLabel).padRight(20);
		table.add(pauseButton);
		stage.addActor(table);
	}

	@Override
	public void start() {
	}

	@Override
	public void update(float delta) {
		// timeLabel serves as the built flag, since both labels are created together in build.
		if (timeLabel != null) {
			timeLabel.setText(controller.getTimeText());
			// Example text: idols 2 / 5.
			idolLabel.setText("idols " + controller.getCollectedIdols() + " / " + controller.getTotalIdols());
		}
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
	}

	@Override
	public void dispose() {
	}
}
