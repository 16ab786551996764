package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import de.qx.graphics.RegionPack;
import de.tellerel.TellerelGame;
import de.qx.tellerel.screen.AnimatedScreen;

/**
 * Shown when pause state is entered.
 */
public class PauseScreen extends AnimatedScreen {
    private Skin skin;
    private Table table;

    /**
     * Package-visible so that PauseResumeListener can resume the owner.
     */
    final WinFailController owner;

    /**
     * Initializes a new instance of the {@link PauseScreen} class.
     *
     * @param game
     *            The {@link TellerelGame} to use.
     * @param owner
     *            The {@link WinFailController} that is resumed on click.
     */
    protected PauseScreen(final TellerelGame game,
            final WinFailController owner) {
        super(game);
        this.owner = owner;
    }

    /**
     * Called from the outer render loop to prepare the drawing.
     */
    @Override
    public void prepare() {
    }

    /**
     * Is called before anything will be drawn.
     */
    @Override
    public void beginDraw() {
        // do nothing
    }

    /**
     * Is called to draw the game UI.
     *
     * @param delta
     *            The time in seconds since the last render.
     */
    @Override
    public void draw(final float delta) {
        // do nothing
    }

    /**
     * Is called to draw the overlay elements.
     *
     * @param delta
     *            The time in seconds since the last render.
     */
    @Override
    public void drawOverlay(final float delta) {
        // Only the UI stage is drawn. Its dim background table covers whatever lies below.
        this.uiStage.draw();
    }

    /**
     * Is called when the rendering finished.
     */
    @Override
    public void endDraw() {
        // do nothing
    }

    /**
     * Is called when the viewport has been changed.
     *
     * @param width
     *            The width of the screen.
     * @param height
     *            The height of the screen.
     * @param left
     *            The width of the viewport's left gutter.
     * @param top
     *            The height of the viewport's top gutter.
     */
    @Override
    protected void onResize(final int width, final int height,
            final int left, final int top) {
    }

    /**
     * Queues the assets of this screen for loading.
     */
    @Override
    public void onEnter() {
        // Loading is only queued here. The assets can be fetched in onAssetsLoaded, not before.
        this.getAssets().load("ui/uiskin.json", Skin.class);
        this.getAssets().load("tiles/winfail.tiles", RegionPack.class);
    }

    /**
     * Is called when all assets are loaded.
     */
    @Override
    public void onAssetsLoaded() {
        this.skin = this.getAssets().get("ui/uiskin.json", Skin.class);
        // The path is used as the registry key; dispose unregisters the same key.
        this.textures.addRegionPack("tiles/winfail.tiles", this.getAssets().get(
                "tiles/winfail.tiles"));

        this.table = new Table();
        // The table must be touchable and fill its parent so that a tap anywhere on the screen
        // reaches the listener.
        this.table.setTouchable(Touchable.enabled);
        this.table.setFillParent(true);
        // A click anywhere on the overlay resumes the owner; there is no separate button.
        this.table.addListener(new PauseResumeListener(this));

        TextureRegion background = this.skin.getRegion("background-dim");
        this.table.setBackground(new TextureRegionDrawable(background));
        this.table.row();
        Label head = new Label("paused", this.skin, "extra-big");
        this.table.add(head);

        this.table.pack();

        this.uiStage.addActor(this.table);
    }

    /**
     * Disposes all objects.
     */
    @Override
    public void dispose() {
        super.dispose();

        // This reverses onAssetsLoaded. The registry entry is removed before the pack it refers to
        // is unloaded.
        this.textures.removeRegionPack("tiles/winfail.tiles");
        this.getAssets().unload("tiles/winfail.tiles");
        this.getAssets().unload("ui/uiskin.json");
    }

    /**
     * Is called when this screen is about to disappear.
     */
    @Override
    public void hide() {
        super.hide();

        // Assumes the global input processor is an InputMultiplexer; any other type throws
        // ClassCastException.
        InputMultiplexer mux = (InputMultiplexer) Gdx.input
                .getInputProcessor();
        // Input is removed before the fade-out, so no clicks reach the table while it hides.
        mux.removeProcessor(this.uiStage);

        for (final Actor a : this.uiStage.getActors()) {
            this.animateWithListener(a, 0.2f, 0f, new HideAnimationListener(this, a));
        }

        this.game.getAdManager().hideAd("win fail screen bottom");
        this.game.getAdManager().fetchAd("win fail screen bottom",
                "ad size bottom");
    }

    /**
     * Is called when this screen is about to be opened.
     */
    @Override
    public void show() {
        InputMultiplexer mux = (InputMultiplexer) Gdx.input
                .getInputProcessor();
        // Paired with the removal in hide; otherwise the stage would be added to the multiplexer
        // again on each show.
        mux.addProcessor(this.uiStage);


        this.game.getAdManager().showAd("win fail screen bottom");
    }

    /**
     * Is called when the transition finished.
     */
    @Override
    protected void onReady() {
        // do nothing
    }

}
