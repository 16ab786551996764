/*
 * Runs the map screen: the constructor builds a world, a world camera, effects, a physics rig and
 * two renderers, onEnter queues assets, and onAssetsLoaded wires textures, event registration,
 * segment meshes and actors once loading finishes. Each frame, prepare polls keys, update advances
 * the stages, world, effects, camera and physics, and draw layers the background, segment meshes,
 * effects and dialog actors on the world camera. drawOverlay then paints the UI stage and the
 * physics rig on the UI camera. show and hide switch input routing, world activation and back-key
 * catching, and dispose releases what onEnter and onAssetsLoaded acquired.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.graphics.Camera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;

import de.tellerel.TellerelGame;
import de.qx.tellerel.screen.BaseScreen;
import de.qx.graphics.AnimationPack;
import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;

public class MapScreen extends BaseScreen {

    private Skin skin;

    private final Level level;

    /**
     * Package-visible world camera that follows world.getCameraTarget() on each update and
     * replaces the world stage's own camera.
     */
    final WorldCamera camera;


    World world;
    private final Effects effects;

    private PhysicsWorld physics;
    private final StageRenderer stageRenderer;
    private final MapSegmentRenderer segmentRenderer;

    /**
     * Holds one DialogActor per level dialog, filled by buildLevel in dialog order; the same
     * actors are also children of the wobble layer table.
     */
    private final Array<DialogActor> segmentActors;

    /**
     * Creates the mapscreen
     */
    public MapScreen(TellerelGame game) {
        super(game);

        Camera stageCamera = worldStage.getCamera();
        // The world is sized from the stage camera's viewport before the WorldCamera takes that
        // camera's place.
        world = new World(game, stageCamera.viewportWidth, stageCamera.viewportHeight);
        level = world.getLevel();
        camera = new WorldCamera(world);
        // From here on, worldStage.getCamera() returns this WorldCamera, so draw uses the
        // position set in update.
        worldStage.getViewport().setCamera(camera);
        effects = new Effects(game.getBatch(), level);

        int numberSegments = game.getStageManager().getMaxMapSegments();
        int numberSegmentsOfBling = 7;

        // The physics rig works in the UI viewport, which is why StageRenderer draws it with the
        // UI camera in drawOverlay.
        this.physics = new PhysicsWorld(uiStage.getViewport(), numberSegments, numberSegmentsOfBling);
        this.stageRenderer = new StageRenderer(physics, game.getStageManager());
        this.segmentRenderer = new MapSegmentRenderer(level, game.getShaderManager());



        segmentActors = new Array<DialogActor>();
    }

    @Override
    public void prepare() {
        // BACK is polled with isKeyPressed, so returnToMenu repeats on each frame the key is held;
        // setCatchBackKey in show keeps the platform from handling the key itself.
        if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.BACK)) {
            returnToMenu();
        }
        // isKeyJustPressed makes the debug flag flip once per press instead of on every frame the
        // key is held.
        if (Gdx.input.isKeyJustPressed(com.badlogic.gdx.Input.Keys.D)) {
            TellerelGame.debugEnabled = !TellerelGame.debugEnabled;
        }
        // Holding R resets the physics rig on every frame.
        if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.R)) {
            physics.reset();
        }
        // Zoom changes multiplicatively by 1 percent per frame while the key is held: 60 frames of
        // PLUS take a zoom of 1 to about 0.55, and 60 frames of MINUS take it to about 1.82.
        if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.PLUS)) {
            world.setZoom(world.getZoom() * 0.99f);
            Gdx.app.log("","" + world.getZoom());
        }
        if (Gdx.input.isKeyPressed(com.badlogic.gdx.Input.Keys.MINUS)) {
            world.setZoom(world.getZoom() * 1.01f);
            Gdx.app.log("","" + world.getZoom());
        }
    }

    @Override
    public void update(final float delta) {
        // Nothing advances until the queued assets have loaded, since world.init, the meshes and
        // the actors are only set up in onAssetsLoaded.
        if (!isAssetsLoaded())
            return;

        // Stage actors act before the world and effects are updated.
        worldStage.act(delta);
        uiStage.act(delta);

        world.update(delta);
        effects.update(delta);

        // update must follow the position change so the combined matrix used in draw is current.
        camera.position.set(world.getCameraTarget().x, world.getCameraTarget().y, 0);
        camera.update();
        physics.update(delta);
    }

    @Override
    public void beginDraw() {

    }

    @Override
    public void draw(final float delta) {
        if (!isAssetsLoaded())
            return;

        Batch batch = worldStage.getBatch();

        // This is the WorldCamera set in the constructor; updating it again keeps combined in step
        // with any change since update.
        Camera camera = worldStage.getCamera();
        camera.update();
        batch.setProjectionMatrix(camera.combined);

        // draw background
        batch.begin();
        // Actor indices follow the addActor order in buildLevel: 0 is the background table, 1 the
        // empty mesh table and 2 the table of dialog actors, so adding another world-stage actor
        // ahead of them would shift what each call draws.
        worldStage.getActors().get(0).draw(batch, 1f);
        // The batch is ended before the mesh and effects pass so the segment quads and effects
        // land above the background and below the dialog actors.
        batch.end();

        // draw mesh
        segmentRenderer.render(elapsedTime, camera.combined);

        // Effects draws with the game batch passed in the constructor, between the segment meshes
        // and the dialog layer.
        effects.draw(delta);

        // draw remaining actors
        batch.begin();
        worldStage.getActors().get(1).draw(batch, 1f);
        batch.end();

        // draw remaining actors
        batch.begin();
        // Dialog actors go last so they sit above all world-space layers.
        worldStage.getActors().get(2).draw(batch, 1f);
        batch.end();
    }

    @Override
    public void drawOverlay(final float delta) {
        // The overlay uses the UI camera centred in show, so UI coordinates stay in screen units
        // and are not moved by the world camera.
        SpriteBatch batch = game.getBatch();
        Camera uiCamera = uiStage.getViewport().getCamera();

        uiCamera.update();
        batch.setProjectionMatrix(uiCamera.combined);
        uiStage.draw();

        // The physics rig is drawn after the UI stage with the same camera, so it appears above UI
        // actors such as the back button.
        stageRenderer.render(delta, batch, uiCamera);
    }

    @Override
    public void endDraw() {

    }

    @Override
    protected void onResize(final int width, final int height, final int left, final int top) {
    }

    @Override
    public void onEnter() {
        // Asset keys queued here must match those read back in onAssetsLoaded and buildLevel and
        // unloaded in dispose; the map image name comes from the stage manager.
        getAssets().load("img/" + game.getStageManager().getMapImage(), Texture.class);
        getAssets().load("tiles/map.tiles", RegionPack.class);
        getAssets().load("tiles/winfail.tiles", RegionPack.class);
        getAssets().load("tiles/map_segments.tiles", RegionPack.class);
        getAssets().load("tiles/map_segments_02.tiles", RegionPack.class);
        getAssets().load("tiles/effect_rings.tiles", RegionPack.class);
        getAssets().load("tiles/effect_rings.animations", AnimationPack.class);
    }

    @Override
    public void onAssetsLoaded() {
        AssetManager assets = getAssets();
        // Regions are registered before anything below runs, because loadTextures, buildMeshes,
        // buildLevel and buildBackButton all look regions up by name in this registry.
        textures.addRegionPack("tiles/map.tiles", getAssets().<RegionPack>get("tiles/map.tiles"))
                .addRegionPack("tiles/winfail.tiles", getAssets().<RegionPack>get("tiles/winfail.tiles"))
                .addRegionPack("tiles/map_segments.tiles", getAssets().<RegionPack>get("tiles/map_segments.tiles"))
                .addRegionPack("tiles/map_segments_02.tiles", getAssets().<RegionPack>get("tiles/map_segments_02.tiles"))
                .addRegionPack("tiles/effect_rings.tiles", getAssets().<RegionPack>get("tiles/effect_rings.tiles"));

        textures.addAnimationPack("tiles/effect_rings.animations", getAssets().<AnimationPack>get("tiles/effect_rings.animations"));
        // The skin is read from the asset manager here and used by the dev menu button and the
        // back button table.
        skin = assets.get("ui/uiskin.json");

        stageRenderer.loadTextures(textures);

        // The world is registered for game events here and unregistered in dispose, so the two
        // calls must stay paired if either moves.
        game.getEventManager().register(world);
        world.init();

        // Meshes are built from the level's map segments in list order, which
        // MapSegmentRenderer.render relies on to match mesh i with segment i.
        segmentRenderer.buildMeshes(level.getMapSegments(), textures);

        buildLevel();
        buildBackButton();
    }

    @Override
    public void show() {
        super.show();

        // The multiplexer offers each event to the physics processor, then the world gesture
        // detector, then the UI stage, then the world stage, stopping at the first that handles
        // it, so physics can take a touch before any UI actor sees it.
        InputMultiplexer inputMultiplexer = new InputMultiplexer(physics.getInputProcessor(), new GestureDetector(new WorldGestureListener(world)), uiStage, worldStage);
        Gdx.input.setInputProcessor(inputMultiplexer);

        // Centring the UI camera on half the screen size puts the UI stage origin at the
        // bottom-left corner: for an 800 by 480 screen the camera sits at (400, 240).
        float x = uiStage.getViewport().getScreenWidth() / 2f;
        float y = uiStage.getViewport().getScreenHeight() / 2f;
        uiStage.getViewport().getCamera().position.set(x, y, 0);

        // The world is activated and the physics rig reset on every show, so returning to this
        // screen starts the rig from its reset state.
        world.activate();

        physics.reset();


        // Catching the back key lets prepare route it to returnToMenu; hide turns this off again.
        Gdx.input.setCatchBackKey(true);
    }

    @Override
    public void hide() {
        super.hide();
        world.deactivate();
        Gdx.input.setCatchBackKey(false);
    }

    @Override
    public void dispose() {
        super.dispose();

        // Each pack registered in onAssetsLoaded is removed from the registry by the same key
        // before the assets behind it are unloaded.
        textures.removeRegionPack("tiles/map.tiles")
                .removeRegionPack("tiles/winfail.tiles")
                .removeRegionPack("tiles/map_segments.tiles")
                .removeRegionPack("tiles/map_segments_02.tiles")
                .removeRegionPack("tiles/effect_rings.tiles");

        textures.removeAnimationPack("tiles/effect_rings.animations");

        getAssets().unload("tiles/map.tiles");
        getAssets().unload("tiles/winfail.tiles");
        getAssets().unload("tiles/map_segments.tiles");
        getAssets().unload("tiles/map_segments_02.tiles");
        getAssets().unload("tiles/effect_rings.tiles");
        getAssets().unload("tiles/effect_rings.animations");
        getAssets().unload("img/" + level.getImageName());

        game.getEventManager().unregister(world);
        physics.dispose();
        effects.dispose();

        segmentRenderer.dispose();
    }


    /**
     * returns back to the menu
     */
    final void returnToMenu() {
        // Plays the menu select sound, logs an event carrying the time spent on this screen, then
        // asks the screen manager to go back; the BACK key and BackListener both end up here.
        game.getSoundManager().playSound("ui_menu_select");
        game.getAdManager().getFlurryFacade().logEvent("nav_credits_back", game.getAdManager().getFlurryFacade().generateParameters("nav_time_on_screen", elapsedTime));
        game.getScreenManager().goBack();
    }


    /**
     * adds the actors to the world stage
     */
    private void buildLevel() {
        AssetManager assets = getAssets();

        // Three fill-parent tables act as layers on the world stage, in the order draw relies on:
        // background, mesh layer, then the wobble layer holding the dialog actors.
        Table backgroundTable = new Table();
        backgroundTable.setFillParent(true);
        this.worldStage.addActor(backgroundTable);

        Table meshTable = new Table();
        meshTable.setFillParent(true);
        this.worldStage.addActor(meshTable);

        Table wobbleTable = new Table();
        wobbleTable.setFillParent(true);
        this.worldStage.addActor(wobbleTable);

        Texture background = assets.get("img/" + level.getImageName(), Texture.class);

        TextureRegionDrawable backgroundDrawable = new TextureRegionDrawable(new TextureRegion(background));
        Image backgroundImage = new Image(backgroundDrawable);
        // The background image takes the texture's full pixel size, so a 2048 by 1024 texture
        // gives a 2048 by 1024 image at the world origin.
        backgroundImage.setSize(backgroundDrawable.getRegion().getRegionWidth(), backgroundDrawable.getRegion().getRegionHeight());
        backgroundTable.addActor(backgroundImage);

        Button menuButton = new Button(this.skin);
        // The 100 by 100 menu button at the world origin is visible only when the saved build
        // setting equals dev.
        menuButton.setVisible(game.getSavegameManager().loadSettings().getBuild().equals("dev"));
        menuButton.addListener(new MenuButtonListener(this));
        menuButton.setPosition(0,0);
        menuButton.setSize(100, 100);
        this.worldStage.addActor(menuButton);

        GameRegion footprintLeftRegion = textures.findRegion("footprint_left");
        GameRegion footprintRightRegion = textures.findRegion("footprint_right");
        GameRegion footprintLeftOutlineRegion = textures.findRegion("footprint_left_outline");
        GameRegion footprintRightOutlineRegion = textures.findRegion("footprint_right_outline");


        // Effects receives the left, right and outline footprint regions, which need the registry
        // filled in onAssetsLoaded before this call.
        this.effects.setFootprints(footprintLeftRegion, footprintRightRegion, footprintLeftOutlineRegion, footprintRightOutlineRegion);


        // Segments building
        final boolean dev = "dev".equals(game.getSavegameManager().loadSettings().getBuild());

        Array<DialogView> dialogViews = level.getDialogs();
        // One actor is made per dialog view, each getting dev mode and a DialogClickListener bound
        // to its own view.
        for (int i = 0; i < level.getDialogs().size; i++) {
            DialogView dialogView = dialogViews.get(i);
            DialogActor segment = new DialogActor(dialogView, world, textures, game.getFont());
            segment.setDevMode(dev);
            segment.addListener(new DialogClickListener(this, dialogView));
            Vector2 p = dialogView.getPosition();
            // The actor is centred on the dialog's position, and its origin is set to its centre
            // so any scaling or rotation happens about that point.
            segment.setPosition(p.x, p.y , Align.center);
            segment.setOrigin(segment.getWidth() / 2, segment.getHeight() / 2);
            // Each actor is kept in segmentActors and also parented to the wobble layer, which
            // draw renders last.
            this.segmentActors.add(segment);
            wobbleTable.addActor(segment);
        }
    }

    private void buildBackButton() {
        // The table fills the UI stage and is padded from the top, but the back image is added to
        // the stage directly rather than to this table.
        Table table = new Table(skin);
        table.setFillParent(true);
        uiStage.addActor(table);

        table.top().pad(3);

        Image leftImg = new Image(textures.findRegion("buttons_left"));
        leftImg.setOrigin(leftImg.getWidth() / 2, leftImg.getHeight() / 2);
        // The image sits 5 units in from the left and top edges: with a 480-high stage and a
        // 64-high image its bottom-left corner is at (5, 411).
        leftImg.setPosition(5f, uiStage.getHeight() - (leftImg.getHeight()) - 5f);
        leftImg.addListener(new BackListener(this));

        uiStage.addActor(leftImg);
    }
}
