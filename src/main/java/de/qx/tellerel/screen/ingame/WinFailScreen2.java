/*
 * Shows the level-end overlay as scene2d tables on uiStage: a dim background, a banner, star
 * flags, stats, a new-record notice, an optional time medal and a grid of buttons. Level data
 * comes from a WinFailController, which the package's click listeners also call. onEnter queues
 * the skin and tile pack; onAssetsLoaded must come after those loads, since it fetches them,
 * builds every actor and both particle pools, and then sets ready. onReady uses the buttons and
 * tables built there. Each frame, update acts the stage, copies the star flags onto the star
 * images and frees finished particle effects, while drawOverlay draws the stage with the effects
 * on top.
 */
package de.qx.tellerel.screen.ingame;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import de.tellerel.TellerelGame;
import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;
import de.qx.random.StarFlag;
import de.qx.tellerel.util.Strings;
import de.qx.tellerel.screen.AnimatedScreen;
import de.qx.tellerel.screen.game.DialogView;

public class WinFailScreen2 extends AnimatedScreen
{
	private ImageButton leftButton;
	private ImageButton rightButton;
	/**
	 * Package-visible so ClockThumpAction and StarEffectListener can obtain effects from them.
	 */
	ParticleEffectPool starPool;
	ParticleEffectPool medalPool;
	/**
	 * The pools' templates; they own the particle textures and are disposed with the screen.
	 */
	private ParticleEffect starEffect;
	private ParticleEffect medalEffect;
	private Skin skin;
	private Table buttonTable;
	private Table bannerTable;
	private Label timeLabel;
	private Label bestLabel;
	private Label idolsLabel;
	private Table statsTable;
	private Table starsTable;
	private Table winArmTable;
	private ImageButton twitterButton;
	private ImageButton rewindButton;
	private ImageButton leaderboardButton;
	private ImageButton facebookButton;
	/**
	 * Top padding of the banner image inside its full-screen table.
	 */
	private final float headerPadding = 23;
	/**
	 * Package-visible so the click listeners can reach it; FacebookClickListener and
	 * RewindClickListener read it again on every click.
	 */
	WinFailController controller;
	/**
	 * One flag per star, animated in onAssetsLoaded; update copies each flag's visibility onto the
	 * matching entry of starImages every frame.
	 */
	private StarFlag[] starFlags;
	/**
	 * StarEffectListener reads an image's position and size from here to center the star particles
	 * on it.
	 */
	Image[] starImages;
	/**
	 * Particle effects now playing. ClockThumpAction and StarEffectListener add them, drawOverlay
	 * draws them, and update returns them to their pool once complete.
	 */
	final Array<ParticleEffectPool.PooledEffect> activeEffects;



	/**
	 * Allocates only the star state and the effect list; every actor is built later, in
	 * onAssetsLoaded, once the assets exist.
	 */
	public WinFailScreen2(TellerelGame game, WinFailController controller)
	{
		super(game);

		this.controller = controller;

		// one visibility flag per star
		starFlags = new StarFlag[3];
		starFlags[0] = new StarFlag();
		starFlags[1] = new StarFlag();
		starFlags[2] = new StarFlag();

		// Stays full of nulls until onAssetsLoaded runs, which is why update checks each entry.
		starImages = new Image[3];
		activeEffects = new Array<ParticleEffectPool.PooledEffect>();

	}




	@Override
	public void prepare()
	{

	}




	@Override
	public void update(float delta)
	{
		super.update(delta);

		uiStage.act(delta);	// also runs the star image fly animation

		// update star visibility
		for( int i = 0; i < 3; i++ )
		{
			if( starImages[i] != null )
			{
				starImages[i].setVisible(starFlags[i].isVisible());
			}
		}

		// update effects
		for( int i = activeEffects.size - 1; i >= 0; i-- )
		{
			// The loop walks backwards so removeIndex never shifts an entry that is still to be
			// visited: with three effects and index 2 complete, removing it leaves 0 and 1 in
			// place for the next steps.
			ParticleEffectPool.PooledEffect effect = activeEffects.get(i);
			if( effect.isComplete() )
			{
				// free hands the effect back to its pool for a later obtain. The entry must leave
				// the list as well, or drawOverlay would keep drawing an effect the pool may hand
				// out again.
				effect.free();
				activeEffects.removeIndex(i);
			}
		}

	}




	@Override
	public void beginDraw()
	{

	}




	@Override
	public void draw(float delta)
	{

	}




	@Override
	public void drawOverlay(float delta)
	{
		// The stage is drawn first, so the particles drawn after it land on top of the UI.
		uiStage.draw();

		SpriteBatch batch = game.getBatch();
		batch.begin();
		for( int i = 0; i < activeEffects.size; i++ )
		{
			ParticleEffectPool.PooledEffect effect = activeEffects.get(i);
			// ParticleEffect.draw with a delta also advances the effect, so its progress happens
			// here and update only collects the finished ones.
			effect.draw(batch, delta);
		}
		batch.end();
	}




	@Override
	public void endDraw()
	{

	}




	@Override
	protected void onResize(int width, int height, int left, int top)
	{

	}




	@Override
	public void onEnter()
	{
		// Only queued here; onAssetsLoaded fetches both, and dispose unloads the same two paths.
		getAssets().load("ui/uiskin.json", Skin.class);
		getAssets().load("tiles/winfail.tiles", RegionPack.class);
	}




	@Override
	public void onAssetsLoaded()
	{
		skin = getAssets().get("ui/uiskin.json", Skin.class);

		// Registering the pack is what lets the findRegion calls below resolve the winfail region
		// names.
		textures.addRegionPack("tiles/winfail.tiles", getAssets().<RegionPack>get("tiles/winfail.tiles"));

		// dim background
		TextureRegion bgRegion = skin.getRegion("background-dim");
		Table bgTable = new Table();
		bgTable.setFillParent(true);
		bgTable.setBackground(new TextureRegionDrawable(bgRegion));
		// Starts at alpha 0; the animateWithListener call below is what brings it into view.
		bgTable.getColor().a = 0;
		animateWithListener(bgTable, 0.7f, 1, null);
		uiStage.addActor(bgTable);

		// tellerel static banner
		bannerTable = new Table();
		bannerTable.setFillParent(true);
		// Hidden until onReady animates it; statsTable and winArmTable start hidden the same way.
		bannerTable.setVisible(false);
		uiStage.addActor(bannerTable);
		bannerTable.row();
		GameRegion bannerRegion = textures.findRegion("winfail_background");
		Image bannerImage = new Image(new TextureRegionDrawable(bannerRegion));
		bannerTable.add(bannerImage).padTop(this.headerPadding).expandY().top();
		bannerTable.pack();

		// tellerel arm that holds the star banner
		winArmTable = new Table();
		winArmTable.setVisible(false);
		winArmTable.setFillParent(true);
		GameRegion winArmRegion = textures.findRegion("winfail_win_arma");
		Image winArm = new Image(new TextureRegionDrawable(winArmRegion));
		// The negative top padding pulls the arm 20 units above the table's top edge.
		winArmTable.add(winArm).expandY().top().padTop(-20);
		uiStage.addActor(winArmTable);

		// star flags on banner
		starsTable = new Table();
		starsTable.setFillParent(true);
		GameRegion starOneRegion = textures.findRegion("winfail_star_left");
		GameRegion starTwoRegion = textures.findRegion("winfail_star_middle");
		GameRegion starThreeRegion = textures.findRegion("winfail_star_right");
		starsTable.top();
		Image starOneImage = new Image(starOneRegion);
		Image starTwoImage = new Image(starTwoRegion);
		Image starThreeImage = new Image(starThreeRegion);
		// Kept so update can set each image's visibility from the matching star flag, and
		// StarEffectListener can find where to spawn its particles.
		starImages[0] = starOneImage;
		starImages[1] = starTwoImage;
		starImages[2] = starThreeImage;
		// All three stars share a top pad of 127; the extra 12 on the left of the first one
		// offsets the row sideways.
		starsTable.add(starOneImage).top().padTop(127).padLeft(12);
		starsTable.add(starTwoImage).top().padTop(127);
		starsTable.add(starThreeImage).top().padTop(127);
		uiStage.addActor(starsTable);

		// stats table
		statsTable = buildStatsTable();
		statsTable.setVisible(false);
		uiStage.addActor(statsTable);

		// record table
		Table recordTable = buildRecordTable();
		// Added in every case, even when no new best leaves it empty.
		uiStage.addActor(recordTable);

		// medal
		int medal = controller.getMedal();
		// Without a medal, neither the medal nor its sun rays are built.
		if( medal != DialogView.NONE )
		{
			Table medalBkgTable = new Table();
			medalBkgTable.setFillParent(true);
			GameRegion medalBkgRegion = textures.findRegion("winfail_old_school_sun_rays");
			Image medalBkgImage = new Image(medalBkgRegion);
			// The origin is set to the region's center, so the later scaling and the endless
			// rotation both pivot on the middle of the rays.
			medalBkgImage.setOrigin(medalBkgRegion.getRegionWidth() / 2f, medalBkgRegion.getRegionHeight() / 2f);
			medalBkgTable.add(medalBkgImage).top().padRight(189).padBottom(270);
			uiStage.addActor(medalBkgTable);
			Table medalTable = new Table();
			medalTable.setFillParent(true);
			GameRegion medalRegion;
			switch( medal )
			{
			case DialogView.GOLD:
				medalRegion = textures.findRegion("time_medal_clock_gold_medium");
				break;
			case DialogView.SILVER:
				medalRegion = textures.findRegion("time_medal_clock_silver_medium");
				break;
			case DialogView.BRONZE:
				medalRegion = textures.findRegion("time_medal_clock_bronze_medium");
				break;
			// Any other value falls back to the gold art.
			default:
				medalRegion = textures.findRegion("time_medal_clock_gold_medium");
				break;
			}
			Image medalImage = new Image(medalRegion);
			// The medal uses the same bottom pad as the rays but a right pad of 180 instead of
			// 189.
			medalTable.add(medalImage).top().padRight(180).padBottom(270);
			uiStage.addActor(medalTable);

			// Timeline: hidden and scaled to 0.1, a 1.5 s wait, then it is shown at alpha 0 and
			// fades in while growing to 0.8 over 0.5 s, then it turns 360 degrees every 40 s
			// forever.
			medalBkgImage.addAction(sequence(visible(false), scaleTo(0.1f, 0.1f), delay(1.5f), visible(true), alpha(0),
					parallel(alpha(1, 0.5f), scaleTo(0.8f, 0.8f, 0.5f)), forever(rotateBy(360, 40))));
			// Same 1.5 s wait as the rays, then the medal shrinks from 3x to full size over 0.5 s.
			// At about 2.0 s the ClockThumpAction is added to the medal; its act returns true, so
			// the event, particles and sound fire once.
			medalImage.addAction(sequence(visible(false), scaleTo(3, 3), delay(1.5f), visible(true), scaleTo(1, 1, 0.5f),
					addAction(new ClockThumpAction(this, medalImage))));
		}

		// table that holds the buttons
		buttonTable = buildButtonTable();
		uiStage.addActor(buttonTable);

		// collect updated star flags with delay action
		int stars = controller.getStarCount();
		for( int i = 0; i < starFlags.length; i++ )
		{
			if( i < stars )
			{
				// Each star gets a value 0.3 higher than the one before (1.7, 2.0, 2.3), and its
				// StarEffectListener spawns particles at that star's image when the tween
				// completes. With two stars, flags 0 and 1 are animated and flag 2 is hidden.
				animateWithListener(starFlags[i], 1.7f + i * 0.3f, 1, new StarEffectListener(this, i));
			}
			else
			{
				starFlags[i].setVisible(false);
			}
		}

		// preload particle effect pool
		starEffect = new ParticleEffect();
		starEffect.load(Gdx.files.internal("particle/stars_win.particle"), Gdx.files.internal("img/particle"));
		// Initial capacity and maximum are both 3. The pools are built last, but they are only
		// used by ClockThumpAction and StarEffectListener, which are called back from the
		// animations started above.
		starPool = new ParticleEffectPool(starEffect, 3, 3);
		medalEffect = new ParticleEffect();
		medalEffect.load(Gdx.files.internal("particle/time_medal_win.particle"), Gdx.files.internal("img/particle"));
		medalPool = new ParticleEffectPool(medalEffect, 3, 3);

		// Set only once every actor and pool exists; show clears it again.
		this.ready = true;

	}




	@Override
	public void dispose()
	{
		super.dispose();

		// The region pack is dropped from textures before its asset is unloaded.
		textures.removeRegionPack("tiles/winfail.tiles");
		getAssets().unload("tiles/winfail.tiles");
		getAssets().unload("ui/uiskin.json");
		// Both effects are created together in onAssetsLoaded, so one null check covers both;
		// starEffect is still null if the screen is disposed before the assets loaded.
		if( starEffect != null )
		{
			starEffect.dispose();
			medalEffect.dispose();
		}
	}




	@Override
	public void hide()
	{
		// Undoes show. The cast below requires the game's input processor to be an
		// InputMultiplexer, or it throws a ClassCastException.
		super.hide();

		((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(uiStage);

		game.getAdManager().hideAd("win fail screen bottom");

	}




	@Override
	public void show()
	{
		((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(uiStage);

		// With the stage added to the multiplexer above, its buttons receive touches until hide
		// removes it; the ad name matches the one used in hide.
		game.getAdManager().showAd("win fail screen bottom");

		// Cleared so the screen counts as not ready until onAssetsLoaded sets the flag again.
		this.ready = false;
	}




	@Override
	public void onReady()
	{
		// buttons fly in
		animateActor(leaderboardButton, 1.0f, -350, 0, 0.75f);
		animateActor(rewindButton, 1.5f, -350, 0, 0.75f);
		animateActor(leftButton, 2.0f, -350, 0, 0.75f);

		animateActor(facebookButton, 1.0f, 350, 0, 0.75f);
		animateActor(twitterButton, 1.5f, 350, 0, 0.75f);
		// rightButton exists only when the controller reported a next level while the button table
		// was built.
		if( rightButton != null )
		{
			animateActor(rightButton, 2.0f, 350, 0, 0.75f);
		}

		// banner and stats table fly in
		animateActor(bannerTable, 0.25f, 0, 512, 1.5f);
		animateActor(statsTable, 0.25f, 0, 512, 1.5f);
		animateActor(starsTable, 0.25f, 0, 512, 1.5f);
		animateActor(winArmTable, 0.25f, 0, 512, 1.5f);
	}




	/**
	 * Without a new best this returns an empty full-screen table.
	 */
	private Table buildRecordTable()
	{
		Table recordTable = new Table();
		recordTable.setTransform(true);
		recordTable.setFillParent(true);

		// fill if new best time
		if( controller.isNewBest() )
		{
			Label label = new Label("new record!", this.skin, "big");
			// Starts at x = -800 and, after 1 s, moves to 0 over 1 s with elastic easing.
			recordTable.addAction(
					sequence(moveTo(-800, 0), delay(1.0f), moveTo(0, 0, 1, Interpolation.elastic)));
			// Its 2 s delay matches the end of the slide-in (1 s wait plus 1 s move). After that
			// the table bobs between y = -3 and y = 3, 0.75 s each way, with x held at 0.
			recordTable.addAction(sequence(
					delay(2.0f),
					forever(sequence(moveTo(0, -3, 0.75f, Interpolation.sine),
							moveTo(0, 3, 0.75f, Interpolation.sine)))));
			recordTable.add(label).padTop(145);
		}

		recordTable.pack();
		return recordTable;
	}




	private Table buildButtonTable()
	{
		// Left-column cells pad right by this amount and right-column cells pad left by it, which
		// pushes the two columns apart.
		float buttonPadding = 186;

		Table table = new Table();
		table.setTransform(true);
		table.setFillParent(true);
		// row 1
		table.row().expandX().top().padTop(-32);
		GameRegion regionLeaderboard;
		// Without the achievement services, an invisible placeholder takes the leaderboard cell,
		// so Facebook stays in the right column.
		if( game.getAchievementService().isServicesAvailable() )
		{
			regionLeaderboard = textures.findRegion("buttons_leaderboard_socket");
			GameRegion regionLeaderboardPushed = textures.findRegion("buttons_leaderboard_socket_pressed");
			leaderboardButton = new ImageButton(new TextureRegionDrawable(regionLeaderboard),
					new TextureRegionDrawable(regionLeaderboardPushed));
			// Each button starts hidden, and onReady animates it in.
			leaderboardButton.setVisible(false);
			leaderboardButton.addListener(new LeaderboardClickListener(this));
			table.add(leaderboardButton).right().padRight(buttonPadding);
		}
		else
		{
			regionLeaderboard = textures.findRegion("buttons_invisible");
			ImageButton placeholder = new ImageButton(new TextureRegionDrawable(regionLeaderboard));
			table.add(placeholder).right().padRight(buttonPadding);
		}
		GameRegion regionFB = textures.findRegion("buttons_facebook_socket");
		GameRegion regionFBPushed = textures.findRegion("buttons_facebook_socket_pressed");

		facebookButton = new ImageButton(new TextureRegionDrawable(regionFB),
				new TextureRegionDrawable(regionFBPushed));
		facebookButton.setVisible(false);
		facebookButton.addListener(new FacebookClickListener(this));
		table.add(facebookButton).left().padLeft(buttonPadding);


		// row 2
		table.row().expandX().padTop(15);
		// new button row
		GameRegion regionRewind = textures.findRegion("buttons_rewind_fail_socket");
		GameRegion regionRewindPushed = textures.findRegion("buttons_rewind_fail_socket_pressed");

		rewindButton = new ImageButton(new TextureRegionDrawable(regionRewind),
				new TextureRegionDrawable(regionRewindPushed));
		rewindButton.setVisible(false);
		rewindButton.addListener(new RewindClickListener(this));
		table.add(rewindButton).right().padRight(buttonPadding);

		GameRegion regionTwitter = textures.findRegion("buttons_twitter_socket");
		GameRegion regionTwitterPushed = textures.findRegion("buttons_twitter_socket_pressed");

		twitterButton = new ImageButton(new TextureRegionDrawable(regionTwitter),
				new TextureRegionDrawable(regionTwitterPushed));
		twitterButton.setVisible(false);
		twitterButton.addListener(new ShareClickListener(this));
		table.add(twitterButton).left().padLeft(buttonPadding);


		// row 3
		table.row().expandX().padTop(15);
		GameRegion regionLeft = textures.findRegion("buttons_left_fail_socket");
		GameRegion regionLeftPushed = textures.findRegion("buttons_left_fail_socket_pressed");

		leftButton = new ImageButton(new TextureRegionDrawable(regionLeft),
				new TextureRegionDrawable(regionLeftPushed));
		leftButton.setVisible(false);
		leftButton.addListener(new LeftFailClickListener(this));
		table.add(leftButton).right().padRight(buttonPadding);

		// Only the last row's right cell is optional; without a next level that row holds a single
		// cell.
		if( controller.hasNextLevel() )
		{
			GameRegion regionNextLevel = textures.findRegion("buttons_right_fail_socket");
			GameRegion regionNextLevelPushed = textures.findRegion("buttons_right_fail_socket_pressed");

			rightButton = new ImageButton(new TextureRegionDrawable(regionNextLevel),
					new TextureRegionDrawable(regionNextLevelPushed));
			rightButton.setVisible(false);
			rightButton.addListener(new NextLevelClickListener(this));
			table.add(rightButton).left().padLeft(buttonPadding);
		}


		table.pack();
		table.validate();
		return table;
	}




	// build tables

	/**
	 * Creates the table that holds the stats for one level.
	 *
	 * @return a Table with all components
	 */
	private Table buildStatsTable()
	{
		Table table = new Table();
		table.setFillParent(true);

		// down, collected idols
		table.row().pad(80, 5, 5, 5);
		table.add(new Label("idols", this.skin, "small")).center();
		idolsLabel = new Label("", this.skin, "small");
		idolsLabel.setText(Strings.format("%s / %s ", "%s", controller.getCollectedIdols(), controller
				.getTotalIdols()));

		table.add(idolsLabel);

		// down, time
		table.row().pad(5, 5, 5, 5);

		table.add(new Label("time", this.skin, "small")).center();
		timeLabel = new Label("", this.skin, "small");
		timeLabel.setText(controller.getTimeText());

		table.add(timeLabel).center();

		// best time
		table.row().pad(5, 5, 5, 5);

		// Both labels start as a single space so the row still exists. They get text only when
		// this is not a new best; in that case the record table shows nothing.
		Label bestTitleLabel = new Label(" ", skin, "small");
		table.add(bestTitleLabel).center();

		bestLabel = new Label(" ", this.skin, "small");
		table.add(bestLabel).center();
		if( !controller.isNewBest() )
		{
			bestTitleLabel.setText("best");
			bestLabel.setText(controller.getBestTimeText());
		}

		table.pack();

		return table;
	}

}
