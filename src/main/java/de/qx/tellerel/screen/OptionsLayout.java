/*
 * Builds the options panel. It positions its group, creates the sound, ambient, music, detail and
 * vision toggles with their textures, and stores each in a MenuScreen field so the screen can
 * reach them later. The toggles receive this layout and reach the game through its screen field.
 * The sound, ambient and music toggles get two textures each and flip a boolean option; the detail
 * and vision buttons get three for their three-value cycles. A back image with its listener is
 * added last, and group.pack then sizes the group.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.qx.tellerel.event.Blackboard;
import de.qx.graphics.GameRegion;

class OptionsLayout extends AnimatedPanel
{

	final MenuScreen screen;
	final GameRegion backgroundTexture;
	final GameRegion soundOnTexture;
	final GameRegion soundOffTexture;
	final GameRegion ambientOnTexture;
	final GameRegion ambientOffTexture;
	final GameRegion musicOnTexture;
	final GameRegion musicOffTexture;
	final GameRegion detailHighTexture;
	final GameRegion detailVeryHighTexture;
	final GameRegion detailLowTexture;
	final GameRegion visionNormalTexture;
	final GameRegion visionRedGreenTexture;
	final GameRegion visionBlueYellowTexture;
	final GameRegion backTexture;

	/**
	 * Holds every texture the toggles need so onLayout can build them; the event manager is handed
	 * on to AnimatedPanel.
	 */
	OptionsLayout(final MenuScreen screen, final Blackboard eventManager, final GameRegion backgroundTexture, final GameRegion soundOnTexture, final GameRegion soundOffTexture, final GameRegion ambientOnTexture, final GameRegion ambientOffTexture, final GameRegion musicOnTexture, final GameRegion musicOffTexture, final GameRegion detailHighTexture, final GameRegion detailVeryHighTexture, final GameRegion detailLowTexture, final GameRegion visionNormalTexture, final GameRegion visionRedGreenTexture, final GameRegion visionBlueYellowTexture, final GameRegion backTexture)
	{
		super(eventManager);
		this.screen = screen;
		this.backgroundTexture = backgroundTexture;
		this.soundOnTexture = soundOnTexture;
		this.soundOffTexture = soundOffTexture;
		this.ambientOnTexture = ambientOnTexture;
		this.ambientOffTexture = ambientOffTexture;
		this.musicOnTexture = musicOnTexture;
		this.musicOffTexture = musicOffTexture;
		this.detailHighTexture = detailHighTexture;
		this.detailVeryHighTexture = detailVeryHighTexture;
		this.detailLowTexture = detailLowTexture;
		this.visionNormalTexture = visionNormalTexture;
		this.visionRedGreenTexture = visionRedGreenTexture;
		this.visionBlueYellowTexture = visionBlueYellowTexture;
		this.backTexture = backTexture;
	}

	@Override
	void onLayout()
	{
		// Half the stage width minus 88.5, e.g. width 480 gives 240 - 88.5 = 151.5; y is the
		// background height minus 118, as in the credits panel.
		group.setPosition(screen.uiStage.getWidth() / 2 - 88.5f, backgroundTexture.getRegionHeight() - 118);

		screen.soundToggle = new SoundToggleButton(this, soundOnTexture, soundOffTexture);
		group.addActor(screen.soundToggle);

		screen.ambientToggle = new AmbientToggleButton(this, ambientOnTexture, ambientOffTexture);
		group.addActor(screen.ambientToggle);

		screen.musicToggle = new MusicToggleButton(this, musicOnTexture, musicOffTexture);
		group.addActor(screen.musicToggle);

		screen.detailToggle = new DetailButton(this, detailHighTexture, detailVeryHighTexture, detailLowTexture);
		group.addActor(screen.detailToggle);

		screen.visionToggle = new VisionButton(this, visionNormalTexture, visionRedGreenTexture, visionBlueYellowTexture);
		group.addActor(screen.visionToggle);

		// The back control is a plain Image carrying OptionsBackListener rather than a Button.
		final Image image = new Image(new TextureRegionDrawable(backTexture));
		image.addListener(new OptionsBackListener(this));
		group.addActor(image);

		group.pack();
	}

}
