/*
 * Builds and animates MenuScreen's main button group. onLayout fills the inherited group with
 * play, optional achievements, options and credits images, wires each to the listener MenuScreen
 * owns, and packs the group. slideIn later raises the group into place from below.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import de.qx.tellerel.event.Blackboard;
import de.qx.graphics.GameRegion;

class MainMenuPanel extends AnimatedPanel
{
	final MenuScreen menuScreen;
	final GameRegion playTexture;
	final GameRegion backgroundTexture;
	final GameRegion achievementsTexture;
	final GameRegion optionsTexture;
	final GameRegion creditsTexture;

	MainMenuPanel(MenuScreen argMenuScreen, Blackboard argBlackboard, GameRegion argPlayTexture, GameRegion argBackgroundTexture, GameRegion argAchievementsTexture, GameRegion argOptionsTexture, GameRegion argCreditsTexture)
	{
		super(argBlackboard);
		
		this.menuScreen = argMenuScreen;
		this.playTexture = argPlayTexture;
		this.backgroundTexture = argBackgroundTexture;
		this.achievementsTexture = argAchievementsTexture;
		this.optionsTexture = argOptionsTexture;
		this.creditsTexture = argCreditsTexture;
	}
	
	/**
	 * The group is centred horizontally on the play image's width. Its bottom sits at the lower
	 * background height minus 118, which is where the visible top of the lower background lies,
	 * since MenuScreen draws it at y = -118.
	 */
	@Override
	void onLayout()
	{
		// set group position
		this.group.setPosition(this.menuScreen.uiStage.getWidth() / 2f - this.playTexture.getRegionWidth() / 2f, this.backgroundTexture.getRegionHeight() - 118);
		
		// origin local coordinates will be 0,0, use this for all children's position
		Image imgPlay = new Image(new TextureRegionDrawable(this.playTexture));
		imgPlay.addListener(this.menuScreen.playListener);
		this.group.addActor(imgPlay);
		
		// Achievements are added only where the service reports it is available, so the group
		// holds three or four images.
		if(this.menuScreen.game.getAchievementService().isServicesAvailable())
		{
			Image imgAchievements = new Image(new TextureRegionDrawable(this.achievementsTexture));
			imgAchievements.addListener(this.menuScreen.achievementsListener);
			this.group.addActor(imgAchievements);
		}
		
		Image imgOptions = new Image(new TextureRegionDrawable(this.optionsTexture));
		imgOptions.addListener(this.menuScreen.optionsListener);
		this.group.addActor(imgOptions);
		
		Image imgCredits = new Image(new TextureRegionDrawable(this.creditsTexture));
		imgCredits.addListener(this.menuScreen.creditsListener);
		this.group.addActor(imgCredits);
		
		// calculate boundaries
		this.group.pack();
	}

	/**
	 * After 0.55s the group runs NavigateAction and becomes visible. It then jumps 300 below
	 * startX/startY and rises back over 1s with fade interpolation, so startX and startY must
	 * already hold the resting position.
	 */
	@Override
	void slideIn()
	{
		// add actions to group: change position
		this.group.addAction(Actions.sequence(
				Actions.delay(0.55f),
				new NavigateAction(this),
				Actions.visible(true),
				Actions.moveTo(this.startX, this.startY - 300f),			// lower the panel outside of screen
				Actions.moveTo(this.startX, this.startY, 1f, Interpolation.fade)));	// move in to target position
	}
}
