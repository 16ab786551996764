/*
 * Builds the stage selection on the UI stage: a centred background, a row with one stacked image
 * per stage with its lock image on top, and a back button in the top-left corner. Clicks go
 * through StageClickListener to openStage and through OverlayBackListener to backToMenu, and
 * prepare polls the BACK key. update refreshes each lock's visibility from isLocked every frame,
 * so a purchase made while the screen is open unlocks the tile without a rebuild. locks runs
 * parallel to stages by index and stays null until the assets have loaded.
 */
package de.qx.tellerel.screen.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Stack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;

import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.qx.tellerel.statistic.flurry.FlurryEvent;
import de.tellerel.TellerelGame;

import java.util.HashMap;

/**
 * The stage selection. Each stage opens its map; the stage that is sold stays locked until it is
 * bought, and a click on it then offers its purchase. BACK returns to the menu. The screen manager
 * keeps one instance, so its layout is built once and the lock state is read every frame.
 */
public class OverlayScreen extends BaseScreen {

	private static final String PACK = "tiles/overlay.tiles";

	/**
	 * Every StageId in declaration order; the tiles are laid out in this order, and locks[i]
	 * belongs to stages[i].
	 */
	private final StageId[] stages = StageId.values();
	private Image[] locks;

	public OverlayScreen(TellerelGame game) {
		super(game);
	}

	@Override
	public void prepare() {
		if (Gdx.input.isKeyJustPressed(Keys.BACK)) {
			backToMenu();
		}
	}

	@Override
	public void update(float delta) {
		uiStage.act(delta);
		// locks is null until onAssetsLoaded has run, so the lock refresh waits for the assets.
		if (isAssetsLoaded()) {
			for (int i = 0; i < stages.length; i++) {
				locks[i].setVisible(isLocked(stages[i]));
			}
		}
	}

	@Override
	public void beginDraw() {
		// Null restores the batch's default shader before this screen draws.
		game.getBatch().setShader(null);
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
		// The pack is requested only while it is not loaded, so later enters reuse the layout that
		// is already built.
		if (!isAssetsLoaded()) {
			getAssets().load(PACK, RegionPack.class);
		}
	}

	@Override
	public void onAssetsLoaded() {
		textures.addRegionPack(PACK, getAssets().get(PACK, RegionPack.class));

		Image background = new Image(textures.findRegion("overlay_background"));
		// Centres the background: on an 800x480 stage a 600x400 image lands at (100, 40).
		background.setPosition(uiStage.getWidth() / 2f - background.getWidth() / 2f, uiStage.getHeight() / 2f - background.getHeight() / 2f);
		uiStage.addActor(background);

		Table table = new Table();
		table.setFillParent(true);
		uiStage.addActor(table);
		locks = new Image[stages.length];
		for (int i = 0; i < stages.length; i++) {
			StageId stageId = stages[i];
			// Scaling.none with Align.bottom keeps the lock image at its own size, pinned to the
			// bottom of its stack cell.
			locks[i] = new Image(new TextureRegionDrawable(textures.findRegion("overlay_locked")), Scaling.none, Align.bottom);
			// The stage image comes first in the Stack, so the lock draws over it. The region name
			// is overlay_stage_ plus the stage id, e.g. overlay_stage_stage_one.
			Stack stack = new Stack(new Image(textures.findRegion("overlay_stage_" + stageId.getId())), locks[i]);
			stack.addListener(new StageClickListener(this, stageId));
			table.add(stack).pad(10f);
		}

		GameRegion backRegion = textures.findRegion("overlay_back");
		Image back = new Image(backRegion);
		// Puts the back button 5 units in from the left and top edges: with a stage height of 480
		// and a 40-high region it sits at y = 435.
		back.setPosition(5f, uiStage.getHeight() - backRegion.getRegionHeight() - 5f);
		back.addListener(new OverlayBackListener(this));
		uiStage.addActor(back);
	}

	@Override
	public void show() {
		super.show();
		// Catching BACK keeps the system from acting on the key, so prepare can route it to
		// backToMenu.
		Gdx.input.setCatchBackKey(true);
	}

	/**
	 * An open stage becomes the active one and its map is shown; a locked one offers its purchase.
	 */
	void openStage(StageId stageId) {
		game.getSoundManager().playSound("ui_menu_select");
		if (isLocked(stageId)) {
			// Hands the stage id to the platform services; for the sold stage this id is also its
			// product.
			game.getPlatformServices().showMessage(stageId.getId());
		} else {
			// The active stage is set and saved before the map opens, so the map reads the chosen
			// stage's data.
			game.getStageManager().setActiveStage(stageId);
			game.getAdManager().getFlurryFacade().logEvent(FlurryEvent.NAV_MAP, new HashMap<String, String>());
			game.getScreenManager().showMap();
		}
	}

	/**
	 * Back to the menu, by the back button or BACK.
	 */
	void backToMenu() {
		// Logs how long this screen was shown, taken from elapsedTime, with the navigation event
		// before leaving.
		game.getAdManager().getFlurryFacade().logEvent(FlurryEvent.NAV_STAGESELECTION_BACK, game.getAdManager().getFlurryFacade().generateParameters("nav_time_on_screen", elapsedTime));
		game.getScreenManager().goBack();
	}

	/**
	 * Only the stage that is sold can be locked; it opens once it is bought.
	 */
	boolean isLocked(StageId stageId) {
		// Only STAGE_TWO can be locked; every other stage returns false without asking the
		// platform services.
		return StageId.STAGE_TWO.equals(stageId) && !game.getPlatformServices().isStageBought(stageId);
	}
}
