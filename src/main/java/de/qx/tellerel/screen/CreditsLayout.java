/*
 * Builds the credits panel. The group is placed relative to the stage and background, and three
 * link buttons (logo, shuffleA, shuffleB) each get their own click listener and are added in
 * shuffled order. The back button is added after them, so it always keeps the last place.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import de.qx.tellerel.event.Blackboard;
import de.qx.graphics.GameRegion;

class CreditsLayout extends AnimatedPanel
{

	final MenuScreen screen;
	final GameRegion logoTexture;
	final GameRegion backgroundTexture;
	final GameRegion backTexture;
	final GameRegion shuffleTextureA;
	final GameRegion shuffleTextureB;

	CreditsLayout(final MenuScreen screen, final Blackboard eventManager, final GameRegion logoTexture, final GameRegion backgroundTexture, final GameRegion backTexture, final GameRegion shuffleTextureA, final GameRegion shuffleTextureB)
	{
		super(eventManager);
		this.screen = screen;
		this.logoTexture = logoTexture;
		this.backgroundTexture = backgroundTexture;
		this.backTexture = backTexture;
		this.shuffleTextureA = shuffleTextureA;
		this.shuffleTextureB = shuffleTextureB;
	}

	@Override
	void onLayout()
	{
		// x centres the logo's width on the stage, e.g. stage width 480 and a 300-wide logo give
		// 240 - 150 = 90; y is the background height minus 118.
		group.setPosition(screen.uiStage.getWidth() / 2 - logoTexture.getRegionWidth() / 2f, backgroundTexture.getRegionHeight() - 118);

		final Button backButton = new Button(new TextureRegionDrawable(backTexture));
		backButton.addListener(new CreditsBackListener(this));

		// the credit buttons are shown in random order
		final Array<Button> shuffleBag = new Array<Button>();

		final Button logo = new Button(new TextureRegionDrawable(logoTexture));
		logo.addListener(new OpenProjectLinkListener(this));
		shuffleBag.add(logo);

		final Button shuffleA = new Button(new TextureRegionDrawable(shuffleTextureA));
		shuffleA.addListener(new CreditLinkListener(this));
		shuffleBag.add(shuffleA);

		final Button shuffleB = new Button(new TextureRegionDrawable(shuffleTextureB));
		shuffleB.addListener(new CreditProfileListener(this));
		shuffleBag.add(shuffleB);

		shuffleBag.shuffle();

		// The bound 3 matches the three buttons in the bag; a fourth button added to the bag
		// without raising it would be left off the panel.
		for (int i = 0; i < 3; ++i)
			group.addActor(shuffleBag.get(i));

		group.addActor(backButton);

		group.pack();
	}

}
