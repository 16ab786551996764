/*
 * Shows the fail result overlay. onEnter queues the skin and the tile pack. onAssetsLoaded
 * registers the pack and builds a dim pane, the background image, the winfail_fail_arma image, the
 * FAIL text with a random message and a three-row button grid, then sets ready. Tables and buttons
 * built hidden are animated in by onReady. show and hide add or remove the UI stage from the input
 * multiplexer and show or hide the bottom ad under one name, and dispose releases the pack and
 * assets.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;

import de.tellerel.TellerelGame;
import de.qx.tellerel.util.RandomHolder;
import de.qx.tellerel.screen.AnimatedScreen;
import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;

public class WinFailScreen extends AnimatedScreen
{

    private Table backgroundTable;
    private Table buttonTable;
    private ImageButton rewindFailButton;

    private String[] failMessages = new String[]{
            "You can do better!",
            "Maybe next time..",
            "Ouch! That hurt!",
            "Don't think, just do it",
            "Oh, why did that happen?",
            "Have you tried turning it off and on again?",
            "Just try it one more time!",
            "The armadillo is not impressed!",
            "What was that?",
            "Really? You can do better!"
    };

    /**
     * Top padding above the background image inside backgroundTable.
     */
    private final float imagePadTop = 23f;

    private ImageButton skipButton;

    /**
     * Supplies canSkip and getSkipsLeft while the button grid is built; the click listeners
     * receive this screen.
     */
    WinFailController owner;

    private Table failArmaTable;

    private ImageButton leaderboardButton;

    private Table failTextTable;

    private ImageButton leftFailButton;


    public WinFailScreen(TellerelGame game, WinFailController owner)
    {
        super(game);
        this.owner = owner;
    }

    @Override
    public void prepare()
    {

    }

    @Override
    public void update(float delta)
    {
        super.update(delta);

        // Only the UI stage acts and draws, since draw is empty.
        uiStage.act(delta);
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
        uiStage.draw();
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
    public void show()
    {
        ((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(uiStage);
        game.getAdManager().showAd("win fail screen bottom");

        // Clears the ready flag that onAssetsLoaded sets once every actor exists.
        ready = false;
    }

    @Override
    public void hide()
    {
        super.hide();

        ((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(uiStage);

        // Uses the same ad name as show and ShareClickListener, so the ad shown in show is the one
        // hidden here.
        game.getAdManager().hideAd("win fail screen bottom");
    }

    @Override
    public void onEnter()
    {
        getAssets().load("ui/uiskin.json",  Skin.class);
        getAssets().load("tiles/winfail.tiles", RegionPack.class);
    }

    @Override
    public void onAssetsLoaded()
    {
        Skin uiSkin = getAssets().get("ui/uiskin.json", Skin.class);

        // The pack must be registered before findRegion calls below read its regions.
        textures.addRegionPack("tiles/winfail.tiles",
                getAssets().get("tiles/winfail.tiles"));


        TextureRegion textureRegion = uiSkin.getRegion("background-dim");
        Table pane = new Table();
        pane.setFillParent(true);
        pane.setBackground(new TextureRegionDrawable(textureRegion));
        // Alpha 0 with a null listener: the dim pane just fades in with no completion callback.
        pane.getColor().a = 0;
        animateWithListener(pane, 0.7f, 1, null);
        uiStage.addActor(pane);

        backgroundTable = new Table();
        backgroundTable.setFillParent(true);
        // Built hidden, like failArmaTable, failTextTable and the real buttons below; onReady
        // animates them.
        backgroundTable.setVisible(false);
        uiStage.addActor(backgroundTable);

        backgroundTable.row();

        GameRegion gameRegion = textures.findRegion("winfail_background");
        Image backgroundImage = new Image(new TextureRegionDrawable(gameRegion));
        backgroundTable.add(backgroundImage).padTop(imagePadTop).expandY().top();
        backgroundTable.pack();

        failArmaTable = new Table();
        failArmaTable.setFillParent(true);
        failArmaTable.setVisible(false);

        gameRegion = textures.findRegion("winfail_fail_arma");
        Image failArmaImage = new Image(new TextureRegionDrawable(gameRegion));
        failArmaTable.add(failArmaImage).expandY().top().padTop(-20);

        uiStage.addActor(failArmaTable);

        failTextTable = new Table();
        failTextTable.setFillParent(true);
        failTextTable.setVisible(false);

        uiStage.addActor(failTextTable);

        failTextTable.top();
        failTextTable.row();

        Label failLabel = new Label("FAIL", uiSkin, "extra-big");
        // FAIL sits 210 below the table top, and a right padding of -13 moves it off exact centre.
        failTextTable.add(failLabel).top().center().padTop( 210).padRight(-13);

        failTextTable.row();

        // nextInt(length) yields 0 to 9 for the ten messages, so any entry can come up, and adding
        // entries needs no other change.
        Label failMessageLabel = new Label(failMessages[RandomHolder.RANDOM.nextInt(failMessages.length)], uiSkin, "small");
        failMessageLabel.setWrap(true);
        failMessageLabel.setAlignment(Align.center);
        // Width 340 with wrap on makes long messages break over several centred lines.
        failTextTable.add(failMessageLabel).top().center().padTop(10).width(340);

        buttonTable = new Table();
        buttonTable.setFillParent(true);

        uiStage.addActor(buttonTable);

        // Rows pair a left cell aligned right with padRight 186 and a right cell aligned left with
        // padLeft 186; the first row's top pad is -32 and later rows use 15.
        buttonTable.row().expandX().top().padTop(-32);

        // invisible buttons keep the grid aligned where no real button is shown
        GameRegion leftSpacerGameRegion = textures.findRegion("buttons_invisible");
        ImageButton emptyImage = new ImageButton(new TextureRegionDrawable(leftSpacerGameRegion));
        buttonTable.add(emptyImage).right().padRight(186);


        // With achievement services unavailable, the right cell gets a spacer instead, so the row
        // keeps two cells and leaderboardButton stays null.
        if ( game.getAchievementService().isServicesAvailable())
        {

            gameRegion = textures.findRegion("buttons_leaderboard_socket");
            GameRegion gameRegionPressed = textures.findRegion("buttons_leaderboard_socket_pressed");
            leaderboardButton = new ImageButton(new TextureRegionDrawable(gameRegion), new TextureRegionDrawable(gameRegionPressed));
            leaderboardButton.setVisible(false);
            leaderboardButton.addListener(new LeaderboardClickListener(this));
            buttonTable.add(leaderboardButton).left().padLeft(186);
        }
        else
        {
            emptyImage = new ImageButton(new TextureRegionDrawable(leftSpacerGameRegion));
            buttonTable.add(emptyImage).right().padLeft(186);
        }

        buttonTable.row().expandX().padTop(15);

        emptyImage = new ImageButton(new TextureRegionDrawable(leftSpacerGameRegion));
        buttonTable.add(emptyImage).right().padRight(186);

        if (owner.canSkip())
        {
            int skips = owner.getSkipsLeft();
            // Region names embed the remaining skip count, e.g. 2 skips give skips_2_left_socket
            // and skips_2_left_socket_pressed; SkipClickListener gets the count as read here.
            gameRegion = textures.findRegion("skips_" + skips + "_left_socket");
            GameRegion gameRegionPressed = textures.findRegion("skips_" + skips + "_left_socket_pressed");
            skipButton = new ImageButton(new TextureRegionDrawable(gameRegion), new TextureRegionDrawable(gameRegionPressed));
            skipButton.setVisible(false);
            skipButton.addListener(new SkipClickListener(this, skips));
            buttonTable.add(skipButton).left().padLeft(186);
        }
        else
        {
            // Without a skip button the row still gets a spacer, given height 94, and skipButton
            // stays null.
            ImageButton emptyImageSize = new ImageButton(new TextureRegionDrawable(leftSpacerGameRegion));
            buttonTable.add(emptyImageSize).right().padRight(186).height(94);
        }

        buttonTable.row().expandX().padTop(15);

        // The last row always holds both the left fail and rewind fail buttons, each with its own
        // listener.
        gameRegion = textures.findRegion("buttons_left_fail_socket");
        GameRegion gameRegionPressed = textures.findRegion("buttons_left_fail_socket_pressed");
        leftFailButton = new ImageButton(new TextureRegionDrawable(gameRegion), new TextureRegionDrawable(gameRegionPressed));
        leftFailButton.setVisible(false);
        leftFailButton.addListener(new LeftFailClickListener(this));

        buttonTable.add(leftFailButton).right().padRight(186);

        gameRegion = textures.findRegion("buttons_rewind_fail_socket");
        gameRegionPressed = textures.findRegion("buttons_rewind_fail_socket_pressed");
        rewindFailButton = new ImageButton(new TextureRegionDrawable(gameRegion), new TextureRegionDrawable(gameRegionPressed));
        rewindFailButton.setVisible(false);
        rewindFailButton.addListener(new RewindFailClickListener(this));
        buttonTable.add(rewindFailButton).left().padLeft(186);

        buttonTable.pack();

        backgroundTable.pack();

        // Set only after every actor and listener above exists.
        ready = true;

    }

    @Override
    public void dispose()
    {
        super.dispose();

        // The pack is unregistered before its asset is unloaded, and the assets are unloaded in
        // reverse of the load order in onEnter.
        textures.removeRegionPack("tiles/winfail.tiles");

        getAssets().unload("tiles/winfail.tiles");
        getAssets().unload("ui/uiskin.json");
    }

    @Override
    protected void onReady() {
        // leaderboardButton and skipButton are assigned only when their branch ran in
        // onAssetsLoaded, so either may be null when passed here.
        animateActor(leaderboardButton, 1.0f, 350.0f, 0.0f, 0.75f);
        animateActor(skipButton, 1.5f, 350.0f, 0.0f, 0.75f);
        animateActor(rewindFailButton, 2.0f, 350.0f, 0.0f, 0.75f);
        // The buttons differ in their second argument, 1.0, 1.5 and 2.0, and leftFailButton takes
        // -350 where the others take 350; the three tables share 0, 0, 512 and 2.
        animateActor(leftFailButton, 2.0f, -350.0f, 0.0f, 0.75f);
        animateActor(backgroundTable, 0.0f, 0.0f, 512.0f, 2);
        animateActor(failArmaTable, 0.0f, 0.0f, 512.0f, 2);
        animateActor(failTextTable, 0.0f, 0.0f, 512.0f, 2);

    }

}
