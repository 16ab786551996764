/*
 * Runs one playable level. The constructor wires the entity systems to a shared message bus,
 * onEnter queues tile and animation packs, and onAssetsLoaded then builds the level, camera,
 * win/fail state machine, HUD and scenes once those packs arrive. Each frame, prepare and update
 * turn keyboard and touch input into player moves and advance every system. beginDraw, draw and
 * endDraw render the world into framebuffer fb1 and compose it to the screen according to the
 * detail option. Every listener this screen registers on the bus is also recorded in listeners, so
 * hide and dispose can detach them, and restartLevel tears the systems down and rebuilds the level
 * from the same descriptor.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector3;

import com.render.shader.ShaderManager;

import de.tellerel.GameCamera;
import de.tellerel.TellerelGame;
import de.tellerel.PlayerController;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.state.State;
import de.qx.tellerel.state.StateMachine;
import de.qx.tellerel.util.Strings;
import de.qx.tellerel.level.FailCheckAction;
import de.qx.tellerel.level.Level;
import de.qx.tellerel.level.LevelBuilder;
import de.qx.tellerel.level.Spawner;
import de.qx.tellerel.level.TileMapSystem;
import de.qx.tellerel.level.WinCheckAction;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.graphics.AnimationPack;
import de.qx.assets.AssetParameter;
import de.qx.assets.Lookup;
import de.qx.graphics.RegionPack;
import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.system.ActorSystem;
import de.qx.entity.system.EntitySystem;
import de.qx.entity.system.EventSystem;
import de.qx.entity.system.SystemListener;
import de.qx.entity.system.InteractionSystem;
import de.qx.entity.system.PhysicsSystem;
import de.qx.entity.system.TimerSystem;
import de.qx.entity.system.UpdateSystem;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.tellerel.statistic.flurry.FlurryEvent;
import de.qx.tellerel.statistic.flurry.FlurryFacade;

import java.util.ArrayList;
import java.util.List;

public class LevelScreen extends BaseScreen {
	// GAME STATE
	private boolean hudHidden;
	/**
	 * While true, systems still get update calls with this flag, but touch input, stage actions,
	 * the post processor feed and the idle check are skipped; pauseLevel, unpauseLevel,
	 * showOverlay and hideOverlay set or clear it.
	 */
	private boolean paused;
	/**
	 * Sum of update deltas since the last input, pause or restart; once it passes 17, update posts
	 * RESTART_LEVEL.
	 */
	private float idleTime;

	// GAME OBJECTS AND LOGIC
	Level level;
	SceneController sceneController;
	private StateMachine stateMachine;
	/**
	 * Created only in onAssetsLoaded, so drawOverlay, endDraw and restartLevel rely on the assets
	 * having loaded before they run.
	 */
	private WinFailController gameState;

	// INPUT
	private boolean[] touchPressed = new boolean[2];

	DialogView levelDescriptor;

	/**
	 * Read from the saved options once, when the screen is constructed, and it picks one of the
	 * three compose paths in endDraw (0, 1 or 2), so a changed option applies only to a new
	 * LevelScreen.
	 */
	private final int detail;

	// GAME LOGIC
	private final List<SystemListener> systems;

	private Blackboard messageBus;
	private EntitySystem entityEngine;
	private ActorSystem actorSystem;
	private final PhysicsSystem physicsSystem;
	private final UpdateSystem updateSystem;
	private EventSystem eventSystem;
	private final TileMapSystem tileMapSystem;
	private final Spawner spawner;
	private PlayerController playerController;
	/**
	 * Mirrors every messageBus.addListener call made in this class; a listener registered on the
	 * bus without being added here would stay subscribed after hide and dispose.
	 */
	private final List<GameEventListener> listeners;

	// MODELS
	private final LevelBuilder levelBuilder;
	LevelStats levelStats;

	// AFTER EFFECTS
	private PostProcessor postProcessor;

	/**
	 * Read once from the saved options; value 1 or 2 adds the colour-impaired pack plus the
	 * matching rollup vision pack in onEnter, onAssetsLoaded and dispose, and any other value adds
	 * neither.
	 */
	private final int visionMode;

	// TMP OBJECTS
	private final Vector3 touchPoint;

	public LevelScreen(TellerelGame game, DialogView dialogView) {
		super(game, new GameCamera(game.getCamera().viewportWidth, game.getCamera().viewportHeight));
		this.levelDescriptor = dialogView;

		this.detail = game.getSavegameManager().loadOptions().getDetail();

		// game logic
		systems = new ArrayList<SystemListener>();
		// The bus is taken from the game rather than created here, which is why each registration
		// made by this screen is undone on hide and dispose.
		messageBus = game.getEventManager();
		entityEngine = new EntitySystem();
		actorSystem = new ActorSystem(entityEngine, messageBus);
		// The entity system and the actor system refer to each other, so the actor system is
		// handed back to the engine right after it is built.
		entityEngine.setActorSystem(actorSystem);
		physicsSystem = new PhysicsSystem(entityEngine, textures);
		updateSystem = new UpdateSystem(entityEngine);
		// InteractionSystem and TimerSystem are held only through the systems and listeners lists,
		// not in fields.
		InteractionSystem interactionSystem = new InteractionSystem(entityEngine, messageBus, actorSystem);
		TimerSystem timerSystem = new TimerSystem(entityEngine);
		eventSystem = new EventSystem(messageBus);
		tileMapSystem = new TileMapSystem(entityEngine, textures, game.getSavegameManager());
		spawner = new Spawner(game.getSessionManager(), entityEngine, dialogView.getStageLevel());
		playerController = new PlayerController(entityEngine, textures);

		// GAME CONSTANTS
		physicsSystem.setFactors(1.1f, 1.11f);
		listeners = new ArrayList<GameEventListener>();

		// Event Listener
		messageBus.addListener(actorSystem);
		listeners.add(actorSystem);

		messageBus.addListener(tileMapSystem);
		listeners.add(tileMapSystem);

		messageBus.addListener(interactionSystem);
		listeners.add(interactionSystem);

		messageBus.addListener(playerController);
		listeners.add(playerController);

		// Game Systems
		systems.add(entityEngine);
		// The order of this list, starting with entityEngine just above, is the order in which
		// update, render, initialize and dispose reach the systems, so the player controller runs
		// before physics.
		systems.add(playerController);
		systems.add(physicsSystem);
		systems.add(actorSystem);
		systems.add(updateSystem);
		systems.add(interactionSystem);
		systems.add(eventSystem);
		systems.add(timerSystem);
		systems.add(tileMapSystem);
		systems.add(spawner);

		// builders
		levelBuilder = new LevelBuilder(game, entityEngine, textures, actorSystem, physicsSystem);
		// The builder is an updateable only while a level is being built; onAssetsLoaded and
		// restartLevel remove it right after build.
		addUpdateable(levelBuilder);

		// stats
		levelStats = new LevelStats(dialogView, entityEngine, messageBus);
		messageBus.addListener(levelStats);
		listeners.add(levelStats);

		addUpdateable(levelStats);

		// after effects and post processing logic
		postProcessor = new PostProcessor(this.worldStage.getViewport().getScreenWidth(), this.worldStage.getViewport()
				.getScreenHeight(), game.getShaderManager());
		// Sized from the world viewport's screen size at construction; onResize does not change
		// it.
		addUpdateable(postProcessor);

		visionMode = game.getSavegameManager().loadOptions().getVision();

		// tmp objects
		touchPoint = new Vector3();
	}

	@Override
	public void onEnter() {
		// All ten regular tile packs share one parameter derived from the descriptor's tile set
		// through Lookup.resolve, while the animation and vision packs get none. Each path queued
		// here must also be registered in onAssetsLoaded and removed and unloaded in dispose.
		AssetParameter params = new AssetParameter(Lookup.resolve(levelDescriptor.getTileSet()));
		this.getAssets().load("tiles/crystals.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/jungle.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/tree.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/jungle_background.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/foreground.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/tutorial.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/winfail.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/characters.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/bird.tiles", RegionPack.class, params);
		this.getAssets().load("tiles/rollup.tiles", RegionPack.class, params);

		this.getAssets().load("tiles/crystals.animations", AnimationPack.class);
		this.getAssets().load("tiles/jungle.animations", AnimationPack.class);
		this.getAssets().load("tiles/tutorial.animations", AnimationPack.class);
		this.getAssets().load("tiles/bird.animations", AnimationPack.class);
		this.getAssets().load("tiles/rollup.animations", AnimationPack.class);

		// Both vision modes load the same colour-impaired pack and differ only in which rollup
		// pack they add.
		if (this.visionMode == 1) {
			this.getAssets().load("tiles/colorimpaired.tiles", RegionPack.class);
			this.getAssets().load("tiles/rollup_vision_1.tiles", RegionPack.class);
		} else if (this.visionMode == 2) {
			this.getAssets().load("tiles/colorimpaired.tiles", RegionPack.class);
			this.getAssets().load("tiles/rollup_vision_2.tiles", RegionPack.class);
		}

		postProcessor.loadAssets(getAssets());
	}

	@Override
	public void onAssetsLoaded() {
		Gdx.app.log("LevelScreen", "assets loaded");

		// Each pack is registered in textures under the same path it was loaded with, and dispose
		// removes it by that key.
		this.textures.addRegionPack("tiles/crystals.tiles", getAssets().get("tiles/crystals.tiles"));
		this.textures.addRegionPack("tiles/jungle.tiles", getAssets().get("tiles/jungle.tiles"));
		this.textures.addRegionPack("tiles/tree.tiles", getAssets().get("tiles/tree.tiles"));
		this.textures.addRegionPack("tiles/jungle_background.tiles", getAssets().get("tiles/jungle_background.tiles"));
		this.textures.addRegionPack("tiles/foreground.tiles", getAssets().get("tiles/foreground.tiles"));
		this.textures.addRegionPack("tiles/tutorial.tiles", getAssets().get("tiles/tutorial.tiles"));
		this.textures.addRegionPack("tiles/winfail.tiles", getAssets().get("tiles/winfail.tiles"));
		this.textures.addRegionPack("tiles/characters.tiles", getAssets().get("tiles/characters.tiles"));
		this.textures.addRegionPack("tiles/bird.tiles", getAssets().get("tiles/bird.tiles"));
		this.textures.addRegionPack("tiles/rollup.tiles", getAssets().get("tiles/rollup.tiles"));
		this.textures.addAnimationPack("tiles/crystals.animations", getAssets().get("tiles/crystals.animations"));
		this.textures.addAnimationPack("tiles/jungle.animations", getAssets().get("tiles/jungle.animations"));
		this.textures.addAnimationPack("tiles/tutorial.animations", getAssets().get("tiles/tutorial.animations"));
		this.textures.addAnimationPack("tiles/bird.animations", getAssets().get("tiles/bird.animations"));
		this.textures.addAnimationPack("tiles/rollup.animations", getAssets().get("tiles/rollup.animations"));

		if (this.visionMode == 1) {
			this.textures.addRegionPack("tiles/colorimpaired.tiles", getAssets().get("tiles/colorimpaired.tiles"));
			this.textures.addRegionPack("tiles/rollup_vision_1.tiles", getAssets().get("tiles/rollup_vision_1.tiles"));
		} else if (this.visionMode == 2) {
			this.textures.addRegionPack("tiles/colorimpaired.tiles", getAssets().get("tiles/colorimpaired.tiles"));
			this.textures.addRegionPack("tiles/rollup_vision_2.tiles", getAssets().get("tiles/rollup_vision_2.tiles"));
		}

		// initialize event and component system
		entityEngine.getEntities(ComponentType.POSITION);
		entityEngine.getEntities(ComponentType.MOVEMENT, ComponentType.POSITION);
		entityEngine.getEntities(ComponentType.SPRITE);
		entityEngine.getEntities(ComponentType.BODY, ComponentType.POSITION);
		entityEngine.getEntities(ComponentType.HAZARD);

		// CREATE GAME
		level = levelBuilder.build(levelDescriptor);
		addUpdateable(level);
		// Removing the builder right after build keeps it out of the updateables until
		// restartLevel needs it again.
		removeUpdateable(levelBuilder);

		// camera
		GameCamera camera = (GameCamera) this.worldStage.getCamera();
		messageBus.addListener(camera);
		listeners.add(camera);

		camera.setTarget(playerController); // camera center position = follow player movement
		camera.setPosition(level.getLevelPack().getCameraPositionX(), level.getLevelPack().getCameraPositionY());
		// Only x is taken from the level pack here; y keeps the value the camera has after setPosition.
		camera.getOrigin().set(level.getLevelPack().getCameraPositionX(), camera.position.y);

		// The camera's x range is bounded by the level pack's left and right edges, and it follows
		// the player only when the pack is scrollable.
		camera.setMinX(level.getLevelPack().getLeft());
		camera.setMaxX(level.getLevelPack().getRight());
		camera.setFollowPlayer(level.getLevelPack().isScrollable());

		// states
		State runningState = new State("running");
		State failState = new State("fail");
		State winState = new State("win");

		// Only the running state has actions: each check action is given the state it leads to,
		// fail or win, and those two states have no actions of their own.
		runningState.addAction(new FailCheckAction(messageBus, level, playerController, failState));
		runningState.addAction(new WinCheckAction(messageBus, entityEngine, winState));

		stateMachine = new StateMachine(runningState);

		LevelEventListener levelEventListener = new LevelEventListener(game, this);
		messageBus.addListener(levelEventListener);
		listeners.add(levelEventListener);

		messageBus.addListener(eventSystem);
		listeners.add(eventSystem);

		addUpdateable(stateMachine);
		addUpdateable(messageBus);
		addUpdateable(levelEventListener);

		gameState = new WinFailController(game, messageBus, levelStats);
		gameState.setLevelDescriptor(levelDescriptor);
		addUpdateable(gameState);
		messageBus.addListener(gameState);
		listeners.add(gameState);

		HudOverlay hudOverlay = new HudOverlay(game, textures, this.uiStage, gameState);
		addUpdateable(hudOverlay);
		hudOverlay.build();

		// scenes
		sceneController = new SceneController(game, messageBus, entityEngine, textures);
		addUpdateable(sceneController);
		messageBus.addListener(sceneController);
		listeners.add(sceneController);

		// start game
		for (int i = 0; i < systems.size(); i++) {
			systems.get(i).initialize();
		}

		playerController.launch(level.getPlayerColor(), level.getStart(), physicsSystem);

		// Posted last so every listener registered above receives it; this first start sets no
		// value, unlike the -1 set by restartLevel.
		messageBus.postEvent(EventType.START_LEVEL).setLevelDescriptor(levelDescriptor);

	}

	@Override
	public void prepare() {
		// get input from keyboard
		if (Gdx.input.isKeyPressed(Keys.LEFT)) {
			playerController.moveLeft();
			idleTime = 0;
		}

		if (Gdx.input.isKeyPressed(Keys.RIGHT)) {
			playerController.moveRight();
			idleTime = 0;
		}

		if (Gdx.input.isKeyPressed(Keys.UP)) {
			playerController.moveUp();
			idleTime = 0;
		}

		if (Gdx.input.isKeyPressed(Keys.DOWN)) {
			playerController.moveDown();
			idleTime = 0;
		}

		// D and U use isKeyJustPressed, so each toggle happens once per press, not on every frame
		// the key is held.
		if (Gdx.input.isKeyJustPressed(Keys.D)) {
			TellerelGame.debugEnabled = !TellerelGame.debugEnabled;
		}

		// BACK arrives here only because show enables catching the back key; hide turns that off
		// again.
		if (Gdx.input.isKeyPressed(Keys.BACK)) {
			game.getSoundManager().playSound("ui_menu_select");
			leaveLevel();
			idleTime = 0;
		}

		// Held R reloads the shaders on every frame it stays down.
		if (Gdx.input.isKeyPressed(Keys.R)) {
			game.getShaderManager().reload();
		}

		if (Gdx.input.isKeyJustPressed(Keys.U)) {
			hudHidden = !hudHidden;
		}

		// P or MENU restarts the level only while the screen manager has no current overlay
		// screen.
		if (game.getScreenManager().getCurrentScreen() == null) {
			if (Gdx.input.isKeyPressed(Keys.P) || Gdx.input.isKeyPressed(Keys.MENU)) {
				messageBus.postEvent(EventType.RESTART_LEVEL);
				idleTime = 0;
			}
		}

	}

	@Override
	public void update(float delta) {
		// Nothing advances, not even the idle timer, until the packs queued in onEnter are loaded
		// and onAssetsLoaded has built the level.
		if (!isAssetsLoaded()) {
			return;
		}
		idleTime = idleTime + delta;

		// update all game systems
		for (int i = 0; i < systems.size(); i++) {
			// Systems are updated even when paused and receive the flag, so each one decides what
			// to freeze; everything after the pause check below is skipped while paused.
			systems.get(i).update(delta, paused);
		}

		if (paused) {
			idleTime = 0;
			return;
		}

		// Only touch pointers 0 and 1 are read.
		touchPressed[0] = Gdx.input.isTouched(0);
		touchPressed[1] = Gdx.input.isTouched(1);

		for (int pointer = 0; pointer < touchPressed.length; pointer++) {
			// touches near the top edge of the screen are ignored
			if (touchPressed[pointer] && !(Gdx.input.getY(pointer) < game.getCamera().viewportHeight * 0.2f)) {

				// With a viewport height of 480, a touch is accepted only when its y is at least
				// 96.
				touchPoint.set(Gdx.input.getX(pointer), Gdx.input.getY(pointer), 0);
				// The screen is split at half the graphics width: on an 800-pixel display a touch
				// at x 300 calls moveLeft and one at x 500 calls moveRight. Each accepted touch
				// asks for one horizontal and one vertical move.
				if (Gdx.input.getX(pointer) < Gdx.graphics.getWidth() / 2f) {
					playerController.moveLeft();
				} else {
					playerController.moveRight();
				}

				// Touch y grows downward from the top of the screen, so the upper half calls
				// moveUp and the lower half calls moveDown.
				if (Gdx.input.getY(pointer) < Gdx.graphics.getHeight() / 2f) {
					playerController.moveUp();
				} else {
					playerController.moveDown();
				}

				idleTime = 0;
			}
		}

		this.uiStage.act(delta);
		this.worldStage.act(delta);

		postProcessor.setEntities(entityEngine.getEntities(ComponentType.SPRITE));

		// With deltas of 1/60, about 1020 frames without input or pause pass before this fires. It
		// then fires on each frame until idleTime is reset, and restartLevel resets it.
		if (idleTime > 17) {
			messageBus.postEvent(EventType.RESTART_LEVEL);
		}

	}

	@Override
	public void beginDraw() {
		// Opens fb1 with the default shader, so everything draw renders afterwards goes into fb1
		// rather than to the screen until endDraw closes it.
		ShaderManager shaderManager = game.getShaderManager();
		shaderManager.beginFrameBuffer("fb1");
		shaderManager.useShader("default");
	}

	@Override
	public void draw(float delta) {
		ShaderManager shaderManager = game.getShaderManager();
		OrthographicCamera camera = (OrthographicCamera) this.worldStage.getCamera();
		// The camera is updated before its combined matrix is sent as u_worldView, so the systems
		// render with this frame's camera position.
		camera.update();
		shaderManager.setUniform("u_worldView", camera.combined);

		// render all game systems
		// RENDER SCENE
		for (int i = 0; i < systems.size(); i++) {
			systems.get(i).render(shaderManager, camera, this.worldStage.getBatch(), delta);
		}
	}

	@Override
	public void drawOverlay(float delta) {
		// The HUD is drawn only when not hidden with U, not paused and the game not finished;
		// world rendering is not affected by these flags.
		if (!hudHidden) {
			if (!paused) {
				if (!gameState.isFinished()) {
					this.uiStage.draw();
				}
			}
		}
	}

	@Override
	public void endDraw() {
		ShaderManager shaderManager = game.getShaderManager();
		// Flushing before endFrameBuffer writes pending draws into fb1 before it is closed.
		shaderManager.flush();
		shaderManager.endFrameBuffer();
		float blackWhite = this.gameState.getBlackWhite();

		// Detail 2 first copies fb1 into fb2 through the bloom shader, then hands both buffers to
		// the post processor; a non-zero result from process switches the final source from fb2 to
		// fb1.
		if (detail == 2) {
			shaderManager.useShader("bloom");
			shaderManager.beginFrameBuffer("fb2");
			shaderManager.drawFrameBuffer("fb1");
			shaderManager.flush();
			shaderManager.endFrameBuffer();
			String outputBuffer = "fb2";

			if (postProcessor.process("fb1", "fb2", elapsedTime, this.worldStage.getCamera().combined) != 0) {
				outputBuffer = "fb1";
			}

			// A positive blackWhite from the win/fail controller draws the final buffer through
			// the bw shader with that amount, and zero or below uses the default shader.
			if (blackWhite > 0) {
				shaderManager.useShader("bw");
				shaderManager.setUniform("u_blackWhite", blackWhite);
			} else {
				shaderManager.useShader("default");
			}

			shaderManager.drawFrameBuffer(outputBuffer);
			shaderManager.flush();
		} else if (detail == 0) {
			String outputBuffer = "fb1";

			if (postProcessor.process("fb2", "fb1", elapsedTime, this.worldStage.getCamera().combined) != 0) {
				outputBuffer = "fb2";
			}

			if (blackWhite > 0) {
				shaderManager.useShader("bw");
				shaderManager.setUniform("u_blackWhite", blackWhite);
			} else {
				shaderManager.useShader("default");
			}

			shaderManager.drawFrameBuffer(outputBuffer);
			shaderManager.flush();
		} else if (detail == 1) {
			if (blackWhite > 0) {
				shaderManager.useShader("bw");
				shaderManager.setUniform("u_blackWhite", blackWhite);
			} else {
				shaderManager.useShader("default");
			}
			shaderManager.drawFrameBuffer("fb1");
			shaderManager.flush();
		}
	}

	/**
	 * Only the camera's offset follows a resize, by the UI viewport's gutters; the post processor
	 * keeps the size it was created with.
	 */
	@Override
	protected void onResize(int width, int height, int left, int top) {
		((GameCamera) this.worldStage.getCamera()).getOffset().set(left, top);
	}

	@Override
	public void show() {
		super.show();
		Gdx.app.log("LevelScreen", "show");
		// Catching the back key makes libGDX keep BACK from the system, so prepare can handle it.
		Gdx.input.setCatchBackKey(true);
	}

	@Override
	public void hide() {
		super.hide();
		Gdx.app.log("LevelScreen", "hide");
		Gdx.input.setCatchBackKey(false);
		// a level that is left acts on no more events, e.g. on a scene start still on the way
		for (int i = 0; i < listeners.size(); i++) {
			// The list is kept rather than cleared here, so dispose can run the same removal
			// again.
			messageBus.removeListener(listeners.get(i));
		}
	}

	@Override
	public void dispose() {
		super.dispose();
		Gdx.app.log("LevelScreen", "dispose level screen");
		for (int i = 0; i < listeners.size(); i++) {
			messageBus.removeListener(listeners.get(i));
		}
		listeners.clear(); // make sure to drop all references to children

		// Packs are taken out of textures before their assets are unloaded below, so no registered
		// pack refers to a released asset.
		this.textures.removeRegionPack("tiles/crystals.tiles").removeRegionPack("tiles/jungle.tiles").removeRegionPack("tiles/tree.tiles").removeRegionPack("tiles/jungle_background.tiles")
				.removeRegionPack("tiles/foreground.tiles").removeRegionPack("tiles/tutorial.tiles").removeRegionPack("tiles/winfail.tiles").removeRegionPack("tiles/characters.tiles")
				.removeRegionPack("tiles/bird.tiles").removeRegionPack("tiles/rollup.tiles");
		this.textures.removeAnimationPack("tiles/crystals.animations").removeAnimationPack("tiles/jungle.animations").removeAnimationPack("tiles/tutorial.animations").removeAnimationPack("tiles/bird.animations")
				.removeAnimationPack("tiles/rollup.animations");

		if (this.visionMode == 1) {
			this.textures.removeRegionPack("tiles/colorimpaired.tiles");
			this.textures.removeRegionPack("tiles/rollup_vision_1.tiles");
			this.getAssets().unload("tiles/colorimpaired.tiles");
			this.getAssets().unload("tiles/rollup_vision_1.tiles");
		} else if (this.visionMode == 2) {
			this.textures.removeRegionPack("tiles/colorimpaired.tiles");
			this.textures.removeRegionPack("tiles/rollup_vision_2.tiles");
			this.getAssets().unload("tiles/colorimpaired.tiles");
			this.getAssets().unload("tiles/rollup_vision_2.tiles");
		}

		this.getAssets().unload("tiles/crystals.tiles");
		this.getAssets().unload("tiles/jungle.tiles");
		this.getAssets().unload("tiles/tree.tiles");
		this.getAssets().unload("tiles/jungle_background.tiles");
		this.getAssets().unload("tiles/foreground.tiles");
		this.getAssets().unload("tiles/tutorial.tiles");
		this.getAssets().unload("tiles/winfail.tiles");
		this.getAssets().unload("tiles/characters.tiles");
		this.getAssets().unload("tiles/bird.tiles");
		this.getAssets().unload("tiles/rollup.tiles");
		this.getAssets().unload("tiles/crystals.animations");
		this.getAssets().unload("tiles/jungle.animations");
		this.getAssets().unload("tiles/tutorial.animations");
		this.getAssets().unload("tiles/bird.animations");
		this.getAssets().unload("tiles/rollup.animations");
	}

	/**
	 * Unlike showOverlay, which pauses in every case, this pauses only when no overlay screen is
	 * current; unpauseLevel and hideOverlay both clear the same flag.
	 */
	public void pauseLevel() {
		// HACK: don't pause if another overlay is shown
		if (game.getScreenManager().getCurrentScreen() == null) {
			Gdx.app.log("LevelScreen", "Pausing level");
			paused = true;
		} else {
			Gdx.app.log("LevelScreen", "Could not pause level, there is still an overlay showing!");
		}
	}

	public void unpauseLevel() {
		Gdx.app.log("LevelScreen", "unpausing level");
		paused = false;
	}

	public void showOverlay() {
		Gdx.app.log("LevelScreen", "showing overlay");
		paused = true;
	}

	public void hideOverlay() {
		Gdx.app.log("LevelScreen", "hiding overlay");
		paused = false;
	}

	/**
	 * Logs the result, reports elapsed time, best time, stars and restarts, then updates the
	 * stage's descriptor with elapsed time, stars and medal before persisting it, so the saved
	 * state includes this run, and finally shows WinFailScreen2.
	 */
	public void onLevelWin() {
		Gdx.app.log("LevelScreen", Strings.format("Level '%s' finished in %s (%s)", "%s", this.levelDescriptor.getName(), levelStats.getElapsed(), levelDescriptor.getLabel()));

		game.getAdManager()
				.getFlurryFacade()
				.logEvent(
						"level_win",
						game.getAdManager()
								.getFlurryFacade()
								.generateParametersLevelWin(levelDescriptor.getLevelId(), levelStats.getElapsed(), levelStats.getBestTime(), levelStats.getStars(), levelStats.getRestarts()));

		// update model and persist savegame
		game.getStageManager().updateLevelDescriptor(this.levelDescriptor, levelStats.getElapsed(), levelStats.getStars(), gameState.getMedal());
		game.getSavegameManager().updateSaveState(this.levelDescriptor);

		game.getScreenManager().setCurrentScreen(new WinFailScreen2(game, gameState));
	}

	/**
	 * A failed level writes nothing to the save state; it only reports elapsed time, tries,
	 * deaths, hits, stars and restarts and shows WinFailScreen.
	 */
	public void onLevelFail() {
		game.getAdManager()
				.getFlurryFacade()
				.logEvent(
						"level_fail",
						game.getAdManager()
								.getFlurryFacade()
								.generateParametersLevelFail(levelDescriptor.getLevelId(), levelStats.getElapsed(), levelDescriptor.getTries(), levelStats.getDeaths(), levelStats.getHits(),
										levelStats.getStars(), levelStats.getRestarts()));

		game.getScreenManager().setCurrentScreen(new WinFailScreen(game, gameState));
	}

	public void restartLevel() {
		// a won level is played again (replay), any other one is restarted
		FlurryFacade analytics = game.getAdManager().getFlurryFacade();
		if (gameState.isWon()) {
			analytics.logEvent(FlurryEvent.LEVEL_REPLAY, analytics.generateParametersLevelReplay(levelDescriptor.getLevelId(), levelStats.getElapsed(), levelDescriptor.getTries(),
					levelStats.getDeaths(), levelStats.getHits(), levelStats.getStars(), levelStats.getRestarts()));
		} else {
			analytics.logEvent(FlurryEvent.LEVEL_RESTART, analytics.generateParametersLevelRestart(levelDescriptor.getLevelId(), levelStats.getElapsed(), levelDescriptor.getTries(),
					levelStats.getDeaths(), levelStats.getHits(), levelStats.getStars(), levelStats.getRestarts()));
		}
		// Entities are cleared and the old level taken out of updateables before every system is
		// disposed, so the start() loop below restarts the remaining updateables but not the old
		// level, and the builder is added only after that loop.
		idleTime = 0;
		entityEngine.clear();
		removeUpdateable(level);

		for (int i = 0; i < systems.size(); i++) {
			systems.get(i).dispose();
		}

		for (int i = 0; i < updateables.size(); i++) {
			updateables.get(i).start();
		}

		// As in onAssetsLoaded, the builder is an updateable only while it builds.
		addUpdateable(levelBuilder);
		level = levelBuilder.build(levelDescriptor);
		removeUpdateable(levelBuilder);
		addUpdateable(level);

		for (int i = 0; i < systems.size(); i++) {
			systems.get(i).initialize();
		}

		playerController.launch(level.getPlayerColor(), level.getStart(), physicsSystem);
		// Physics factors are set again after the dispose and initialize cycle, with the same
		// values the constructor uses.
		physicsSystem.setFactors(1.1f, 1.11f);

		((GameCamera) this.worldStage.getCamera()).reset();

		GameEvent startEvent = messageBus.postEvent(EventType.START_LEVEL);
		startEvent.setLevelDescriptor(levelDescriptor);
		// The value -1 sets this start apart from the first START_LEVEL in onAssetsLoaded, which
		// sets no value; LEVEL_RESTARTED is posted after it.
		startEvent.setValue(-1);
		messageBus.postEvent(EventType.LEVEL_RESTARTED);
	}

	/**
	 * Prefetches two ads by slot name and logs the level start with the level id.
	 */
	public void onLevelStart() {
		game.getAdManager().fetchAd("win fail screen bottom", "ad size bottom");
		game.getAdManager().fetchAd("intro full screen", "intro full screen");

		// track
		game.getAdManager().getFlurryFacade().logEvent("level_start", game.getAdManager().getFlurryFacade().generateParametersLevelStart(levelDescriptor.getLevelId()));
	}

	void leaveLevel() {
		// The level music fades out, the menu music comes back and the ambient sounds stop.
		game.getSessionManager().stopMusic();
		game.getSessionManager().playMenuMusic();
		game.getSessionManager().stopAmbient();

		// Time on screen is the base screen's elapsedTime; goBack then returns to the previous
		// screen.
		game.getAdManager().getFlurryFacade().logEvent("nav_level_back", game.getAdManager().getFlurryFacade().generateParameters("nav_time_on_screen", elapsedTime));
		game.getScreenManager().goBack();
	}
}
