/*
 * Runs the main menu. onEnter queues the menu region packs and UI skin. Once they are loaded,
 * onAssetsLoaded registers the screen for game events and builds a stage of sky, backgrounds,
 * three sliding panels, and share, sign-in and remove-ads buttons. Small listener classes route
 * button clicks back to package-visible methods such as startGame, openOptions and openCredits,
 * and switchPanel slides the current panel out and the chosen one in. When signed in and rated,
 * update applies billing state to the saved options and to the remove-ads button once.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;

import de.tellerel.AchievementService;
import de.tellerel.TellerelGame;
import de.tellerel.PlatformServices;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.savegame.Options;
import de.qx.tellerel.screen.stage.StageId;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;

import java.util.HashMap;

public class MenuScreen extends BaseScreen implements GameEventListener
{
	private Skin skin;
	/**
	 * This is the panel now shown; BACK handling and switchPanel compare and replace it. buildMenu
	 * sets it to mainPanel before any switch can happen.
	 */
	private AnimatedPanel currentPanel;
	AnimatedPanel mainPanel;
	private AnimatedPanel optionsPanel;
	private AnimatedPanel creditsPanel;
	
	private Image removeAdsButton;
	
	/**
	 * This class never assigns these toggles, yet syncOptionToggles dereferences all five at the
	 * end of buildMenu, so they must be set by then.
	 */
	ToggleImage soundToggle;
	ToggleImage ambientToggle;
	ToggleImage musicToggle;
	ToggleImage detailToggle;
	ToggleImage visionToggle;
	private Label statusLabel;
	
	/**
	 * One-shot flags for the billing steps in update. They belong to the screen instance, so a new
	 * MenuScreen runs those steps again.
	 */
	private boolean billingSynced = false;
	private boolean optionsUpdated = false;
	private boolean removeAdsApplied = false;
	
	/**
	 * Each listener is created once per screen and shared; MainMenuPanel attaches the play,
	 * achievements, options and credits listeners to its images.
	 */
	final ClickListener playListener = new PlayClickListener(this);
	final ClickListener optionsListener = new OptionsClickListener(this);
	final ClickListener creditsListener = new CreditsClickListener(this);
	private final ClickListener removeAdsListener = new RemoveAdsClickListener(this);
	final ClickListener achievementsListener = new AchievementsClickListener(this);

	public MenuScreen(final TellerelGame argGame)
	{
		super(argGame);
		
		// Requests the fullscreen ad as soon as the screen is constructed, before any menu asset
		// is loaded.
		argGame.getAdManager().fetchAd("intro full screen", "ad size fullscreen");
	}

	@Override
	public void prepare()
	{
		if(Gdx.input.isKeyJustPressed(Keys.ENTER))
		{
			// Fires LOGGED_IN through the event manager. Once onAssetsLoaded has registered this
			// screen, that event reaches handleEvent and shows the logged-in label.
			this.game.getEventManager().fire(EventType.LOGGED_IN);
		}
		
		// BACK returns from options or credits to the main panel and exits the app only from the
		// main panel; show turns on back-key catching so this check sees the key.
		if(Gdx.input.isKeyJustPressed(Keys.BACK))
		{
			// go back to main menu
			if(this.currentPanel != this.mainPanel)
			{
				this.switchPanel(this.mainPanel);
			}
			else // quit game
			{
				Gdx.app.exit();
			}
		}
	}

	@Override
	public void update(float argDelta)
	{
		// Acts on every frame, even before assets are loaded, when the stage is still empty.
		this.uiStage.act(argDelta);
		
		// check billing in synchronized update
		if(this.isAssetsLoaded())
		{
			if(this.game.getPlatformServices().isSignedIn())
			{
				// Runs once, after the platform reports both signed in and rated. Until then the
				// two later steps stay blocked, because both require billingSynced.
				if(this.billingSynced == false &&
						this.game.getPlatformServices().isRated() == true)
				{
					// important to only run once!!!
					this.billingSynced = true;
					
					this.game.getSavegameManager().loadOptions().setRemoveAds(this.game.getPlatformServices().isOnline());
					this.game.getSavegameManager().saveOptions();
				}
				
				// Runs on the frame billingSynced first becomes true. It writes the remove-ads
				// option again and adds the premium stage name only when that stage is bought and
				// not yet listed, so the list never gets a duplicate.
				if(this.billingSynced == true && this.optionsUpdated == false)
				{
					this.optionsUpdated = true;
					
					// run update algorithm once
					Gdx.app.log("MenuScreen", "updating options with latest billing information");
					Options options = this.game.getSavegameManager().loadOptions();
					options.setRemoveAds(this.game.getPlatformServices().isOnline());
					if(this.game.getPlatformServices().isStageBought(StageId.PREMIUM) && options.getStagesBought().contains(StageId.PREMIUM.getName(), false) == false)
					{
						options.getStagesBought().add(StageId.PREMIUM.getName());
					}
					this.game.getSavegameManager().saveOptions();
				}
				
				// show / hide remove ads button
				if(this.billingSynced == true && this.removeAdsApplied == false)
				{
					// Applied once. Premium settings always hide the button; otherwise it is shown
					// only when isOnline returns false, the same value stored as the remove-ads
					// option above.
					this.removeAdsApplied = true;

					if(this.game.getSavegameManager().loadSettings().isPremium())
					{
						// premium game, no ads anyway
						this.removeAdsButton.setVisible(false);
					}
					else this.removeAdsButton.setVisible(!this.game.getPlatformServices().isOnline());
				}
			}
		}
	}

	@Override
	public void beginDraw()
	{
		this.game.getShaderManager().useShader("default");
	}

	@Override
	public void drawOverlay(float argDelta)
	{
		this.uiStage.draw();
	}

	@Override
	public void draw(float argDelta)
	{
		// Only sets the world-view uniform from the world stage camera; the visible output comes
		// from uiStage in drawOverlay.
		this.game.getShaderManager().setUniform("u_worldView", this.worldStage.getCamera().combined);
	}

	@Override
	public void endDraw()
	{
		this.game.getShaderManager().end();
		// Runs after the shader manager has ended, leaving no menu shader set on the game batch.
		this.game.getBatch().setShader(null);
	}

	@Override
	protected void onResize(int argWidth, int argHeight, int argLeft, int argTop)
	{
	}

	@Override
	public void onEnter()
	{
		// Queues the three assets that onAssetsLoaded reads and dispose unloads; the path strings
		// must match in all three places.
		this.getAssets().load("tiles/menu.tiles", RegionPack.class);
		this.getAssets().load("tiles/jungle_background.tiles", RegionPack.class);
		this.getAssets().load("ui/uiskin.json", Skin.class);
	}

	@Override
	public void onAssetsLoaded()
	{
		
		this.textures.addRegionPack("tiles/menu.tiles", this.getAssets().get("tiles/menu.tiles"))
			.addRegionPack("tiles/jungle_background.tiles", this.getAssets().get("tiles/jungle_background.tiles"));
		
		// Registers for game events, which handleEvent turns into status label animations.
		this.game.getEventManager().addListener(this);
		
		// Skin
		this.skin = this.getAssets().get("ui/uiskin.json");

		// build the menu
		this.buildMenu();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		// Releases the two region packs and the skin queued in onEnter, after the base class
		// disposes.
		this.textures.removeRegionPack("tiles/menu.tiles").removeRegionPack("tiles/jungle_background.tiles");
		this.getAssets().unload("tiles/menu.tiles");
		this.getAssets().unload("tiles/jungle_background.tiles");
		this.getAssets().unload("ui/uiskin.json");
	}
	
	@Override
	public void hide()
	{
		super.hide();
	}
	
	@Override
	public void show()
	{
		super.show();
		
		// Logs a main menu visit on every show, with an empty parameter map.
		this.game.getAdManager().getFlurryFacade().logEvent("nav_main_menu", new HashMap());
		
		this.game.getCamera().setPosition(400f, 240f);
		// Lets prepare receive the BACK key on Android instead of leaving it to the system.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public boolean handleEvent(GameEvent argEvent)
	{
		// Only LOGGED_IN and LOGGED_OUT start a label animation; other types are ignored, and the
		// result is false in every case.
		if(argEvent.getType().equals(EventType.LOGGED_IN))
		{
			this.showLoggedIn();
		}
		else if(argEvent.getType().equals(EventType.LOGGED_OUT))
		{
			this.showLoggedOut();
		}
		
		return false;
	}

	/**
	 * Billing events are not used; update polls the platform services for billing state instead.
	 */
	@Override
	public boolean handleEvent(BillingEvent argEvent)
	{
		return false;
	}
	
	private void showLoggedIn()
	{
		this.statusLabel.setText("logged in");
		// The net horizontal move is zero (+700, -700, -700, +700). The label jumps 700 right of
		// its centred spot, slides back over 1s, holds for 1.2s, slides 700 left, then hides and
		// returns to the centre for the next run.
		this.statusLabel.addAction(Actions.sequence(Actions.delay(0.3f),
				Actions.moveBy(700f, 0, 0.01f),									// redock
				Actions.visible(true),
				Actions.moveBy(-700f,0, 1f, Interpolation.exp5Out),	// show notification
				Actions.delay(1.2f), 
				Actions.moveBy(-700f,0f, 1f, Interpolation.exp5Out),	// hide notification
				Actions.visible(false),																				// undock
				Actions.moveBy(700f, 0, 0.01f)));
	}

	private void showLoggedOut()
	{
		this.statusLabel.setText("logged out");
		// Same motion as showLoggedIn with only the text changed, so any change to the animation
		// must be made in both methods.
		this.statusLabel.addAction(Actions.sequence(Actions.delay(0.3f),
				Actions.moveBy(700f, 0, 0.01f),									// redock
				Actions.visible(true),
				Actions.moveBy(-700f,0, 1f, Interpolation.exp5Out),	// show notification
				Actions.delay(1.2f), 
				Actions.moveBy(-700f,0f, 1f, Interpolation.exp5Out),	// hide notification
				Actions.visible(false),																				// undock
				Actions.moveBy(700f, 0, 0.01f)));
	}
	
	private void buildMenu()
	{
		Gdx.app.debug("MenuScreen", "building menu screen");
		
		// menu background images, main panel
		GameRegion menuBackgroundUpper = this.textures.findRegion("menu_background_upper");
		GameRegion menuBackgroundLower = this.textures.findRegion("menu_background_lower");
		
		// other layout
		GameRegion header = this.textures.findRegion("menu_header");
		GameRegion removeAds = this.textures.findRegion("menu_button_remove_ads");
		GameRegion twitter = this.textures.findRegion("menu_button_twitter");
		GameRegion facebook = this.textures.findRegion("menu_button_facebook");
		GameRegion googlePlay = this.textures.findRegion("menu_button_google_play");
		GameRegion sky = this.textures.findRegion("sky");

		// main panel
		GameRegion play = this.textures.findRegion("menu_main_play");
		GameRegion achievements = this.textures.findRegion("menu_main_achievements");
		GameRegion credits = this.textures.findRegion("menu_main_credits");

		// credits panel
		GameRegion credits1 = this.textures.findRegion("menu_credits_1");
		GameRegion credits2 = this.textures.findRegion("menu_credits_2");
		GameRegion credits3 = this.textures.findRegion("menu_credits_3");
		GameRegion back = this.textures.findRegion("menu_credits_back");
		
		// options panel
		GameRegion options = this.textures.findRegion("menu_main_options");
		GameRegion soundOn = this.textures.findRegion("menu_option_sound_on");
		GameRegion soundOff = this.textures.findRegion("menu_option_sound_off");
		GameRegion ambientOn = this.textures.findRegion("menu_option_ambient_on");
		GameRegion ambientOff = this.textures.findRegion("menu_option_ambient_off");
		GameRegion musicOn = this.textures.findRegion("menu_option_music_on");
		GameRegion musicOff = this.textures.findRegion("menu_option_music_off");
		GameRegion detailVeryHigh = this.textures.findRegion("menu_option_details_very_high");
		GameRegion detailHigh = this.textures.findRegion("menu_option_details_high");
		GameRegion detailLow = this.textures.findRegion("menu_option_details_low");
		GameRegion visionNormal = this.textures.findRegion("menu_option_vision_normal");
		GameRegion visionRedGreen = this.textures.findRegion("menu_option_vision_red_green");
		GameRegion visionBlueYellow = this.textures.findRegion("menu_option_vision_blue_yellow");
		GameRegion optionBack = this.textures.findRegion("menu_option_back");
		
		// free height above the menu background
		float logoHeight = this.uiStage.getHeight() - menuBackgroundUpper.getRegionHeight() - (menuBackgroundLower.getRegionHeight() - 118);
		
		// ----- SKY -----
		TextureRegionDrawable skyDrawable = new TextureRegionDrawable(sky);
		Image imgSky = new Image(skyDrawable);
		// logoHeight is the stage height minus the upper background and the visible part of the
		// lower one, which starts at y = -118. The sky sits 50 below that free band's lower edge.
		imgSky.setPosition(this.uiStage.getWidth() / 2f - sky.getRegionWidth() / 2, logoHeight - 50);
		this.uiStage.addActor(imgSky);
		
		Image imgSky2 = new Image(skyDrawable);
		// The second copy sits one width to the left, so the pair covers two widths without a gap.
		imgSky2.setPosition(imgSky.getX() - sky.getRegionWidth(), imgSky.getY());
		this.uiStage.addActor(imgSky2);
		
		final int moveWidth = sky.getRegionWidth();
		
		// Each copy shifts right by one width over 40s, then jumps back by that width at once. The
		// left copy ends exactly where the right one began, so the loop shows no seam.
		imgSky.addAction(Actions.forever(
						Actions.sequence(
								Actions.moveBy(moveWidth, 0, 40f),
								Actions.moveBy(-moveWidth, 0))));
		imgSky2.addAction(Actions.forever(
						Actions.sequence(
								Actions.moveBy(moveWidth, 0, 40f),
								Actions.moveBy(-moveWidth, 0))));
		
		// ----- MENU BACKGROUND -----
		
		// background upper
		Image imgBgUpper = new Image(new TextureRegionDrawable(menuBackgroundUpper));
		// The upper background starts where the lower background's visible part ends: the lower
		// one is placed at y = -118, so its top is at its height minus 118.
		imgBgUpper.setPosition(this.uiStage.getWidth() / 2f - 480, menuBackgroundLower.getRegionHeight() - 118);
		this.uiStage.addActor(imgBgUpper);
		
		// main panel
		this.mainPanel = new MainMenuPanel(	this,
																				this.game.getEventManager(),
																				play,
																				menuBackgroundLower,
																				achievements,
																				options,
																				credits
																				);
		// prepare returns the panel's actor group, which is added here. The main panel becomes
		// current and slides in, while the options and credits panels are only prepared.
		this.uiStage.addActor(this.mainPanel.prepare());
		this.currentPanel = this.mainPanel;
		this.mainPanel.slideIn();

		// options panel
		this.optionsPanel = new OptionsLayout(	this,
																					this.game.getEventManager(),
																					menuBackgroundLower,
																					soundOn,
																					soundOff,
																					ambientOn,
																					ambientOff,
																					musicOn,
																					musicOff,
																					detailHigh,
																					detailVeryHigh,
																					detailLow,
																					visionNormal,
																					visionRedGreen,
																					visionBlueYellow,
																					optionBack);
		this.uiStage.addActor(this.optionsPanel.prepare());
		
		// credits panel
		this.creditsPanel = new CreditsLayout(	this,
																					this.game.getEventManager(),
																					credits1,
																					menuBackgroundLower,
																					back,
																					credits2,
																					credits3);
		this.uiStage.addActor(this.creditsPanel.prepare());

		// background lower
		Image imgBgLower = new Image(new TextureRegionDrawable(menuBackgroundLower));
		imgBgLower.setPosition(this.uiStage.getWidth() / 2f - 480, -118);
		// Added after all three panels, so scene2d draws it on top of them, since actors draw in
		// the order they were added.
		this.uiStage.addActor(imgBgLower);
		
		// header in the sky
		Image imgHeader = new Image(new TextureRegionDrawable(this.textures.findRegion("menu_header")));
		// If the header fits in the free band, it is centred there: stage height 480, band 100 and
		// header 60 give y = 380 + 50 - 30 = 400. Otherwise its bottom rests on the band's lower
		// edge.
		if(logoHeight > header.getRegionHeight())
		{
			imgHeader.setPosition(this.uiStage.getWidth() / 2f - header.getRegionWidth() / 2f, this.uiStage.getHeight() - logoHeight + logoHeight / 2f - header.getRegionHeight() / 2f);
		}
		else imgHeader.setPosition(this.uiStage.getWidth() / 2f - header.getRegionWidth() / 2f, this.uiStage.getHeight() - logoHeight);
		this.uiStage.addActor(imgHeader);
		// Bobs 4 units down and back up, 1.5s each way, forever.
		imgHeader.addAction(Actions.forever(
				Actions.sequence(Actions.moveBy(0, -4f, 1.5f, Interpolation.sine), Actions.moveBy(0, 4f, 1.5f, Interpolation.sine))
				));
		
		// remove ads button
		this.removeAdsButton = new Image(new TextureRegionDrawable(removeAds));
		this.removeAdsButton.addListener(this.removeAdsListener);
		// Placed in the bottom-right corner with a 15-unit margin.
		this.removeAdsButton.setPosition(this.uiStage.getWidth() - 15f - removeAds.getRegionWidth(), 15f);
		// Stays hidden until update applies the billing state.
		this.removeAdsButton.setVisible(false);
		this.uiStage.addActor(this.removeAdsButton);
		
		// button 3 (twitter)
		Image imgTwitter = new Image(new TextureRegionDrawable(twitter));
		imgTwitter.setPosition(15f, 15f);
		imgTwitter.addListener(new ShareButtonListener(this));
		this.uiStage.addActor(imgTwitter);
		
		// button 4 (facebook)
		Image imgFacebook = new Image(new TextureRegionDrawable(facebook));
		// Sits right of the twitter button: the 15 margin plus its width plus a 7.5 gap. The
		// Google Play button below adds the facebook width and another 7.5.
		imgFacebook.setPosition(twitter.getRegionWidth() + 15f + 15f / 2f, 15f);
		imgFacebook.addListener(new FacebookClickListener(this));
		this.uiStage.addActor(imgFacebook);
		
		// button 5 (google play)
		final Image imgGpg = new Image(new TextureRegionDrawable(googlePlay));
		imgGpg.setVisible(	this.game.getAchievementService().isServicesAvailable() &&										// this platform supports achievements
										this.game.getSavegameManager().loadSettings().isAchievementsBackendAutoLogin() == false &&	// no auto login
										Gdx.app.getType().equals(ApplicationType.Android));											// Android?
		imgGpg.setPosition(twitter.getRegionWidth() + 15f + 15f / 2f + facebook.getRegionWidth() + 15f / 2f, 15f);
		imgGpg.addListener(new GooglePlayClickListener(this));
		this.uiStage.addActor(imgGpg);
		
		// status label (Google Play)
		Table statusTable = new Table();
		// A fill-parent table centres the status label on the stage; the login animations slide it
		// relative to that spot.
		statusTable.setFillParent(true);
		this.uiStage.addActor(statusTable);
		statusTable.row();
		this.statusLabel = new Label("signed in", this.skin, "big");
		// Starts hidden; each login animation replaces the text before making the label visible.
		this.statusLabel.setVisible(false);
		statusTable.add(this.statusLabel).center();
		
		// synchronize toggles to options values
		this.syncOptionToggles();
	}
	
	/**
	 * Maps saved options to toggle indices. Sound, ambient and music map on to 0 and off to 1.
	 * Detail 0, 2 and any other value map to 0, 1 and 2. Vision 0 and 1 keep their value and
	 * anything else maps to 2. setState changes only the image, so no onStateChanged runs.
	 */
	private void syncOptionToggles()
	{
		// synchronize toggles to options values
		Options options = this.game.getSavegameManager().loadOptions();
		this.soundToggle.setState((options.isSoundOn() == true) ? 0 : 1);
		this.ambientToggle.setState((options.isAmbientOn() == true) ? 0 : 1);
		this.musicToggle.setState((options.isMusicOn() == true) ? 0 : 1);
		this.detailToggle.setState((options.getDetail() == 0) ? 0 : (options.getDetail() == 2) ? 1 : 2);
		this.visionToggle.setState((options.getVision() == 0) ? 0 : (options.getVision() == 1) ? 1 : 2);
	}
	
	final void openAchievements()
	{
		AchievementService service = this.game.getAchievementService();
		// Without a service nothing happens, not even the click sound; with one, sign-in is
		// requested before the achievements are shown.
		if(service != null)
		{
			this.game.getSoundManager().playSound("ui_menu_select");
			service.signIn();
			this.game.getAdManager().getFlurryFacade().logEvent("nav_achievements", new HashMap());
			service.showAchievements();
		}
	}
	
	final void removeAds()
	{
		PlatformServices service = this.game.getPlatformServices();
		if(service != null)
		{
			// Only asks the platform to show the ad_removal message; the saved remove-ads option
			// is changed in update.
			service.showMessage("ad_removal");
		}
	}
	
	final void startGame()
	{
		this.game.getSoundManager().playSound("ui_menu_select");
		
		// check which screen to start (stage selection or level?)
		if(this.game.getSavegameManager().loadOptions().isFirstStart() == true)
		{
			// start first level (tutorial, trigger next start)
			this.game.getAdManager().getFlurryFacade().logEvent("nav_level", new HashMap());
			
			this.game.getSavegameManager().loadOptions().setFirstStart(false);
			this.game.getSavegameManager().saveOptions();
			
			// load stage data and find first level "introduction_01"
			this.game.getStageManager().load();
			// Stage data is loaded and the first stage made active before its level descriptors
			// are searched.
			this.game.getStageManager().setActiveStage(StageId.FIRST);
			DialogView firstLevel = null;
			Array<DialogView> descriptors = this.game.getStageManager().getLevelDescriptors();
			// A linear search that stops at the first descriptor whose level id matches.
			for(int i=0; i<descriptors.size; i++)
			{
				if("introduction_01".equals(descriptors.get(i).getLevelId()))
				{
					firstLevel = descriptors.get(i);
					break;
				}
			}
			
			this.game.getScreenManager().showLevel(firstLevel);
		}
		else // default, open stage selection
		{
			this.game.getAdManager().getFlurryFacade().logEvent("nav_stageselection", new HashMap());
			
			this.game.getScreenManager().closeMenu();
		}
	}
	
	final void openOptions()
	{
		this.game.getSoundManager().playSound("ui_menu_select");
		// Reports elapsedTime, which switchPanel zeroes right after this, so each report covers
		// the time since the previous panel switch.
		this.game.getAdManager().getFlurryFacade().logEvent("nav_options", this.game.getAdManager().getFlurryFacade().generateParameters("nav_time_on_screen", this.elapsedTime));
		this.switchPanel(this.optionsPanel);
	}
	
	final void openCredits()
	{
		this.game.getSoundManager().playSound("ui_menu_select");
		this.game.getAdManager().getFlurryFacade().logEvent("nav_credits", this.game.getAdManager().getFlurryFacade().generateParameters("nav_time_on_screen", this.elapsedTime));
		this.switchPanel(this.creditsPanel);
	}
	
	void switchPanel(AnimatedPanel argPanel)
	{
		// Zeroing elapsedTime here makes the next time-on-screen report cover only the panel shown
		// now.
		this.elapsedTime = 0;
		this.currentPanel.slideOut();
		this.currentPanel = argPanel;
		this.currentPanel.slideIn();
	}
}
