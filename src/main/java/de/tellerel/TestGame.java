/*
 * A TellerelGame driven by StartupSettings. When the settings name a level, startup builds a test
 * stage from it and opens that stage in test mode in place of the menu. Otherwise startup runs
 * like the parent's, with the launch settings logged first.
 */
package de.tellerel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.TimeUtils;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.primitives.MutableFloat;
import com.render.shader.ShaderManager;
import de.qx.graphics.AnimationPack;
import de.qx.graphics.RegionPack;
import de.qx.assets.ShaderAssetLoader;
import de.qx.assets.TextureAssetLoader;
import de.qx.assets.flavor.FlavorUtils;
import de.qx.random.StarFlag;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.serializer.ActorSerializer;
import de.qx.tellerel.serializer.ColorSerializer;
import de.qx.tellerel.serializer.MusicSerializer;
import de.qx.tellerel.serializer.Vector2Serializer;
import de.qx.tellerel.serializer.Vector3Serializer;
import de.qx.tellerel.screen.ScreenManager;
import de.qx.tellerel.screen.episode.EpisodeScreen;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.savegame.SaveState;
import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.stage.StageLevel;
import de.qx.tellerel.stage.StageManager;
import de.qx.tellerel.statistic.StatisticsManager;
import de.qx.tellerel.statistic.flurry.FlurryFacade;

public class TestGame extends TellerelGame {

	/**
	 * Read only in create, so it must be non-null by then. Its toString is logged, and getLevel
	 * picks the first screen.
	 */
	private StartupSettings launchConfig;

	public TestGame(FlurryFacade facade, StartupSettings launchConfig, Tracker tracker) {
		super( facade, tracker );
		this.launchConfig = launchConfig;
	}

	/**
	 * Repeats TellerelGame.create without calling super. Startup changes there must be mirrored
	 * here.
	 */
	@Override
	public void create() {

		long start = TimeUtils.nanoTime();
		Gdx.app.setLogLevel(Application.LOG_DEBUG);
		Gdx.app.log("Tellerel", launchConfig.toString());
		assetManager = new AssetManager();
		assetManager.setLoader( RegionPack.class, new ShaderAssetLoader( new InternalFileHandleResolver() ) );
		assetManager.setLoader( AnimationPack.class, new TextureAssetLoader( new InternalFileHandleResolver() ) );
		assetManager.load( "ui/uiskin.json", Skin.class );

		// register some serializers
		Tween.registerAccessor( Actor.class, new ActorSerializer() );
		Tween.registerAccessor( Vector2.class, new Vector2Serializer() );
		Tween.registerAccessor( Vector3.class, new Vector3Serializer() );
		Tween.registerAccessor( StarFlag.class, new ColorSerializer() );
		Tween.registerAccessor( Music.class, new MusicSerializer() );
		Tween.registerAccessor( MutableFloat.class, new MutableFloat( 0f ) );

		camera = new GameCamera( 800f, 480f );
		camera.setToOrtho( false, 800f, 480f );
		camera.setPosition( 400f, 240f );

		batch = new SpriteBatch();

		font = new BitmapFont( Gdx.files.internal( "ui/dialog_font_14.fnt" ), Gdx.files.internal( "ui/dialog_font_14.png" ), false );

		ShaderProgram.pedantic = false;

		// create shaders
		shaderManager = new ShaderManager( "shader", assetManager );
		shaderManager.addShader( "default", "default.vert", "default.frag" );
		shaderManager.addShader( "bw", "default.vert", "bw.frag" );
		shaderManager.addShader( "bloom", "default.vert", "bloom.frag" );
		shaderManager.addShader( "heat", "default.vert", "heat.frag" );
		shaderManager.addShader( "red", "default.vert", "red.frag" );
		shaderManager.addShader( "dissolve", "default.vert", "dissolve.frag" );
		shaderManager.addFrameBuffer( "fb1" );
		shaderManager.addFrameBuffer( "fb2" );

		savegameManager = new SavegameManager();
		savegameManager.saveStartTimes();

		adManager = new AdManager( this );
		screenManager = new ScreenManager( this );
		// Renders one frame with only the ScreenManager and earlier fields built.
		// TellerelGame.render skips the session and event updates while those are null. Its
		// statistics branch, which reads the profiler created further down, runs only once more
		// than 4 seconds of delta have accumulated.
		render();

		// start stats collection
		statisticsManager = new StatisticsManager();
		statisticsManager.registerUser();
		statisticsManager.startSession();

		sessionManager = new SessionManager( this );
		sessionManager.playMenuMusic();

		soundManager = new SoundManager( this );

		// handle game events
		eventManager = new Blackboard();

		// initialize stage and episode management
		if(achievementService == null ) achievementService = new NoOpAchievementService();
		stageManager = new StageManager( savegameManager, eventManager, getAnalytics() );
		episodeScreen = new EpisodeScreen( this );
		episodeScreen.load();

		// register service objects
		eventManager.addListener( soundManager );
		eventManager.addListener( statisticsManager );
		eventManager.addListener( stageManager.getGameEventListener() );
		eventManager.addListener( achievementService );
		eventManager.addListener( episodeScreen );


		// start directly in the configured level, if any
		if (launchConfig.getLevel() != null) {
			StageLevel stageLevel = new StageLevel(launchConfig.getLevel());
			stageLevel.setUuid( "test" );
			stageLevel.setName( "test" );
			stageLevel.setFlavor( FlavorUtils.defaultFlavor() );
			stageLevel.getTimes().addAll( 500f, 1000f, 1500f );
			// A new, empty SaveState is passed to the view instead of one loaded through the
			// SavegameManager.
			SaveState saveState = new SaveState();
			DialogView dialogScreen = new DialogView(stageLevel, saveState, "test");
			dialogScreen.setTestMode( true );
			// This branch never calls showMenu.
			screenManager.showLevel( dialogScreen );
		}
		else {
			screenManager.showMenu();
		}

		// The profiler, build check and expiry check follow in the parent's order, so a test run
		// can still be ended by either check.
		profiler = new GLProfiler( Gdx.graphics );
		profiler.enable();

		checkBuild();

		checkExpirationDate();

		Gdx.app.debug( "Tellerel", "time spent in Tellerel.create(): " + TimeUtils.nanosToMillis( TimeUtils.nanoTime() - start ) + "ms" );
	}
}
