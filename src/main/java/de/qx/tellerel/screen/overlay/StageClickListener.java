/*
 * Bound to one stage tile in OverlayScreen.onAssetsLoaded. A click hands that tile's fixed stage
 * id to openStage, which plays the sound and then opens the stage or offers it for sale.
 */
package de.qx.tellerel.screen.overlay;

import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

import de.qx.tellerel.screen.stage.StageId;

/**
 * Forwards a click on a stage to OverlayScreen.openStage.
 */
class StageClickListener extends ClickListener {

	final OverlayScreen screen;
	final StageId stageId;

	StageClickListener(OverlayScreen screen, StageId stageId) {
		this.screen = screen;
		this.stageId = stageId;
	}

	@Override
	public void clicked(InputEvent event, float x, float y) {
		screen.openStage(stageId);
	}
}
