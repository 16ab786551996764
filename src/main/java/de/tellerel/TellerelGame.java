/*
 * Runs the game as a libGDX Game. create builds the shared services, registers listeners on the
 * Blackboard and shows the menu. Each lifecycle callback is also passed on to the ScreenManager's
 * current screen. Each render draws that screen, then advances the session, event, ad and
 * achievement services by the frame delta, and periodically logs frame and asset statistics.
 * Platform code injects the screenshot taker, share manager, platform services and achievement
 * service through setters. An optional server check and an optional expiry date can end the
 * process at startup.
 */
package de.tellerel;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.graphics.profiling.GLProfiler;
import com.badlogic.gdx.math.FloatCounter;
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
import de.qx.random.StarFlag;
import de.qx.tellerel.serializer.ActorSerializer;
import de.qx.tellerel.serializer.ColorSerializer;
import de.qx.tellerel.serializer.MusicSerializer;
import de.qx.tellerel.serializer.Vector2Serializer;
import de.qx.tellerel.serializer.Vector3Serializer;
import de.qx.tellerel.util.Strings;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.tellerel.screen.ScreenManager;
import de.qx.tellerel.screen.episode.EpisodeScreen;
import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.stage.StageManager;
import de.qx.tellerel.statistic.StatisticsManager;
import de.qx.tellerel.statistic.flurry.FlurryFacade;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

public class TellerelGame extends Game {

	public static boolean debugEnabled = false;

	protected SpriteBatch batch;

	protected BitmapFont font;

	protected GameCamera camera;

	protected ScreenManager screenManager;

	protected SavegameManager savegameManager;

	protected SessionManager sessionManager;

	protected SoundManager soundManager;

	protected StageManager stageManager;

	protected ShaderManager shaderManager;

	protected Blackboard eventManager;

	protected StatisticsManager statisticsManager;

	protected AdManager adManager;

	protected AchievementService achievementService;

	protected Named screenshotTaker;

	protected Callback shareManager;

	protected EpisodeScreen episodeScreen;

	protected PlatformServices platformServices;

	protected AssetManager assetManager;

	/**
	 * Seconds in the current statistics window. render logs the window and resets this field,
	 * frameCount and the counters once it passes 4.
	 */
	private float fpsWindowTime;

	private int frameCount;

	private float diagnosticsTimer;

	protected FlurryFacade analytics;

	protected Tracker linkOpener;

	/**
	 * Per-frame deltas. The window of 240 only bounds its rolling mean; min and max cover every
	 * delta since the last reset.
	 */
	private FloatCounter frameTimeCounter;

	protected GLProfiler profiler;

	/**
	 * Only stores the analytics facade and link opener and makes the frame counter. Every other
	 * service is built in create.
	 */
	public TellerelGame(FlurryFacade analytics, Tracker linkOpener) {
		this.analytics = analytics;
		this.linkOpener = linkOpener;
		frameTimeCounter = new FloatCounter(240);
	}

	@Override
	public void create () {
		long start = TimeUtils.nanoTime();
		Gdx.app.setLogLevel( Application.LOG_DEBUG );
		assetManager = new AssetManager();
		// Custom loaders are used for RegionPack and AnimationPack. load only queues the skin; the
		// AssetManager loads it when it is updated or finished.
		assetManager.setLoader( RegionPack.class, new ShaderAssetLoader( new InternalFileHandleResolver() ) );
		assetManager.setLoader( AnimationPack.class, new TextureAssetLoader( new InternalFileHandleResolver() ) );
		assetManager.load( "ui/uiskin.json", Skin.class );

		// register some serializers
		Tween.registerAccessor( Actor.class, new ActorSerializer() );
		// Tween needs an accessor per animated type before any tween on that type starts, so these
		// are registered before any screen exists.
		Tween.registerAccessor( Vector2.class, new Vector2Serializer() );
		Tween.registerAccessor( Vector3.class, new Vector3Serializer() );
		Tween.registerAccessor( StarFlag.class, new ColorSerializer() );
		Tween.registerAccessor( Music.class, new MusicSerializer() );
		Tween.registerAccessor( MutableFloat.class, new MutableFloat( 0f ) );

		// The view is 800 by 480 world units with y pointing up (setToOrtho with false). The
		// camera is centered at the midpoint, 400 by 240.
		camera = new GameCamera( 800f, 480f );
		camera.setToOrtho( false, 800f, 480f );
		camera.setPosition( 400f, 240f );

		batch = new SpriteBatch();

		font = new BitmapFont( Gdx.files.internal( "ui/dialog_font_14.fnt" ), Gdx.files.internal( "ui/dialog_font_14.png" ), false );

		// With pedantic off, setting a uniform or attribute that a shader does not declare is
		// ignored instead of throwing.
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

		// AdManager and ScreenManager receive this game before the Blackboard and StageManager
		// exist. Anything they read from it in their constructors, such as getEventManager, is
		// still null.
		adManager = new AdManager( this );
		screenManager = new ScreenManager( this );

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
		if (achievementService == null) achievementService = new NoOpAchievementService();
		stageManager = new StageManager( savegameManager, eventManager, getAnalytics() );
		episodeScreen = new EpisodeScreen( this );
		episodeScreen.load();

		// register service objects
		eventManager.addListener( soundManager );
		eventManager.addListener( statisticsManager );
		eventManager.addListener( stageManager.getGameEventListener() );
		// achievementService is never null here: an injected one is kept, and otherwise the no-op
		// service was put in just above. setAchievementService later swaps this registration.
		eventManager.addListener( achievementService );
		eventManager.addListener( episodeScreen );

		screenManager.showMenu();

		profiler = new GLProfiler( Gdx.graphics );
		profiler.enable();

		// Either check can end the process with exit code 1. The build check does so later, when
		// the HTTP reply arrives; the expiry check does so right away.
		checkBuild();

		checkExpirationDate();

		Gdx.app.debug( "Tellerel", "time spent in Tellerel.create(): " + TimeUtils.nanosToMillis( TimeUtils.nanoTime() - start ) + "ms" );
	}

	@Override
	public void pause () {
		super.pause();
		// Pauses ScreenManager's current screen in addition to whatever super.pause forwards. Null
		// means no screen is shown yet.
		BaseScreen currentScreen = screenManager.getCurrentScreen();
		if (currentScreen != null) {
			currentScreen.pause();
		}
	}

	/**
	 * The current screen is disposed first, then shaders and the SoundManager, then the batch, the
	 * font and the loaded assets.
	 */
	@Override
	public void dispose () {
		super.dispose();
		// screenManager, profiler and the managers below are set only in create, so dispose needs
		// create to have run.
		BaseScreen currentScreen = screenManager.getCurrentScreen();
		if (currentScreen != null) {
			currentScreen.dispose();
		}
		profiler.disable();
		shaderManager.dispose();
		soundManager.dispose();
		batch.dispose();
		font.dispose();
		assetManager.dispose();
	}

	@Override
	public void resize (int width, int height) {
		super.resize( width, height );
		BaseScreen currentScreen = screenManager.getCurrentScreen();
		if (currentScreen != null) {
			currentScreen.resize( width, height );
		}
	}

	@Override
	public void resume () {
		super.resume();
		BaseScreen currentScreen = screenManager.getCurrentScreen();
		if (currentScreen != null) {
			currentScreen.resume();
		}
	}

	@Override
	public void render () {

		// super.render draws the screen that Game holds. The ScreenManager's current screen is
		// drawn separately below, after screenManager.update.
		super.render();
		float delta = Gdx.graphics.getDeltaTime();

		frameTimeCounter.put( delta );

		// log frame statistics averaged over a window of about four seconds
		frameCount++;
		// Once more than 4 seconds accumulate, totals are divided by frameCount. For example, 240
		// frames in 4.01 seconds log about 59.9 fps. Integer division makes both 2400 and 2500
		// draw calls log 10 per frame.
		fpsWindowTime += delta;
		if (fpsWindowTime > 4f) {
			int drawCalls = profiler.getDrawCalls();
			int shaderSwitches = profiler.getShaderSwitches();
			int textureBindings = profiler.getTextureBindings();
			float vertexCount = profiler.getVertexCount().total;
			Gdx.app.log( "Tellerel", Strings.format("fps: %s, min-d: %s, max-d: %s, drawCalls: %s, shaderSwitches: %s, textureBinds: %s, vertices: %s "
					, "%s", frameCount / fpsWindowTime, frameTimeCounter.min, frameTimeCounter.max, drawCalls / frameCount, shaderSwitches / frameCount, textureBindings / frameCount, vertexCount / frameCount));
			profiler.reset();
			fpsWindowTime = 0f;
			frameTimeCounter.reset();
			frameCount = 0;
		}
		// The manager updates before the current screen is read, so a screen switched in during
		// update already renders this frame.
		screenManager.update( delta );
		BaseScreen currentScreen = screenManager.getCurrentScreen();
		if (currentScreen != null) {
			currentScreen.render( delta );
		}

		diagnosticsTimer += delta;
		// Logs the AssetManager's diagnostics after more than 40 seconds. The timer restarts at 0,
		// dropping the overshoot.
		if (diagnosticsTimer > 40) {
			Gdx.app.log( "Tellerel", assetManager.getDiagnostics() );
			diagnosticsTimer = 0;
		}

		// update session
		if (sessionManager != null) {
			sessionManager.update( delta );
		}

		if (eventManager != null) {
			eventManager.update( delta );
		}

		if (adManager != null) {
			adManager.tick( delta );
		}

		if (achievementService != null) {
			achievementService.update( delta );
		}
	}

	public SpriteBatch getBatch () {
		return batch;
	}

	public BitmapFont getFont () {
		return font;
	}

	public GameCamera getCamera () {
		return camera;
	}

	public ScreenManager getScreenManager () {
		return screenManager;
	}

	public SavegameManager getSavegameManager () {
		return savegameManager;
	}

	public StageManager getStageManager () {
		return stageManager;
	}

	public Blackboard getEventManager () {
		return eventManager;
	}

	public void setScreenshotTaker (Named screenshotTaker) {
		this.screenshotTaker = screenshotTaker;
	}

	public Named getScreenshotTaker () {
		return screenshotTaker;
	}

	public FlurryFacade getAnalytics () {
		return analytics;
	}

	public AdManager getAdManager () {
		return adManager;
	}

	public void setPlatformServices (PlatformServices platformServices) {
		this.platformServices = platformServices;
	}

	public PlatformServices getPlatformServices () {
		return platformServices;
	}

	public SessionManager getSessionManager () {
		return sessionManager;
	}

	public AssetManager getAssetManager () {
		return assetManager;
	}

	public ShaderManager getShaderManager () {
		return shaderManager;
	}

	public SoundManager getSoundManager () {
		return soundManager;
	}

	public AchievementService getAchievementService () {
		return achievementService;
	}

	public void setAchievementService (AchievementService achievementService) {
		// Before create there is no Blackboard, so the service is only stored and create registers
		// it. Afterwards the old service is removed as a listener before the new one is added, so
		// events never reach both.
		if (eventManager != null) {
			if (this.achievementService != null) eventManager.removeListener( this.achievementService );
			eventManager.addListener( achievementService );
		}
		this.achievementService = achievementService;
	}

	public Callback getShareManager () {
		return shareManager;
	}

	public void setShareManager (Callback shareManager) {
		this.shareManager = shareManager;
	}

	public void openTwitter (String text) {
		// Each navigation is logged to analytics before the link opener runs. Both Twitter methods
		// log nav_twitter with no parameters, while openUrl adds the url as a parameter.
		analytics.logEvent( "nav_twitter", new HashMap<String, String>() );
		linkOpener.openTwitter( text );
	}

	public void openTwitterPage (String name) {
		analytics.logEvent( "nav_twitter", new HashMap<String, String>() );
		linkOpener.openTwitterPage( name );
	}

	public void openUrl (String url) {
		HashMap<String, String> param = new HashMap<String, String>();
		param.put( "url", url );
		analytics.logEvent( "nav_url", param );
		linkOpener.openUrl( url );
	}

	protected void checkExpirationDate () {
		// Runs only when the saved settings enable it. A date in the form yyyy.MM.dd parses to
		// local midnight, and any moment after that exits with code 1. An unparsable date is
		// ignored and the game continues.
		if (savegameManager.loadSettings().isCheckExpirationDate()) {
			try {
				SimpleDateFormat format = new SimpleDateFormat( "yyyy.MM.dd" );
				Date expireDate = format.parse( savegameManager.loadSettings().getExpirationDate() );
				if (new Date( System.currentTimeMillis() ).after( expireDate )) {
					System.exit( 1 );
				}
			} catch (ParseException e) {

			}
		}
	}

	protected void checkBuild () {
		// if enabled, do server-side check to validate the running build
		if (savegameManager.loadSettings().isCheckBuild()) {
			// get build number
			String build = savegameManager.loadSettings().getBuild();

			// Sends the build as the form body build=<value> in a POST with a 500 ms timeout.
			// BuildCheckListener judges the reply, and a failed request only logs a debug line.
			Net.HttpRequest httpRequest = new Net.HttpRequest( Net.HttpMethods.POST );
			httpRequest.setUrl( "http://stats.example/stats/build.php" );
			httpRequest.setContent( "build=" + build );
			httpRequest.setTimeOut( 500 );

			Gdx.net.sendHttpRequest( httpRequest, new BuildCheckListener( this ) );
		}
	}

}
