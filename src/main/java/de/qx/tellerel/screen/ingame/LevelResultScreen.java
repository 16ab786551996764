/*
 * Shows a message next to a character image, over a dim background and a tiled bottom strip.
 * onEnter queues the skin and character tiles, and onAssetsLoaded builds the actors and fades them
 * in. update rebuilds the root table whenever a setter has marked it dirty. A click anywhere on
 * the UI stage asks the owner to advance, and hide removes input and then fades the root out.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;
import com.badlogic.gdx.utils.Align;

import de.tellerel.TellerelGame;
import de.qx.tellerel.screen.AnimatedScreen;
import de.qx.tellerel.screen.episode.CharacterType;
import de.qx.tellerel.screen.episode.EpisodeType;
import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;
import de.qx.ui.TiledImage;

/**
 * Shows a character portrait beside a message; setters mark the layout dirty and update rebuilds
 * it.
 */
class LevelResultScreen extends AnimatedScreen
{

	private Skin skin;

    /**
     * Package-visible so FadeOutListener can hide it after the fade-out.
     */
    Table root;

	private Table bottomStrip;

	private Label messageLabel;

	private Image leftImage;

	private Image rightImage;

    private String message;

    private CharacterType characterType;

    private EpisodeType alignment;

    /**
     * Starts true so the first update builds the layout; each setter raises it again.
     */
    private boolean needsRefresh;

	final SceneController owner;

	public LevelResultScreen(final TellerelGame game, final SceneController owner)
	{
		super(game);
		this.message = "";
        this.characterType = CharacterType.DEFAULT;
        this.alignment = EpisodeType.LEFT;
		this.needsRefresh = true;
		this.owner = owner;
	}

	@Override
	public void prepare()
	{
	}

    @Override
    public void update(float delta)
    {
        // The refresh below uses root, skin, messageLabel and both images, all created in
        // onAssetsLoaded, so it relies on that method having run first.
        super.update(delta);

        // rebuild the layout after the message, character or side changed
        if (needsRefresh)
        {
            // Cleared first, so several setter calls within one frame cause just one rebuild.
            needsRefresh = false;

            // reset drops the old cells together with the table settings and defaults, which is
            // why the skin, bottom alignment and defaults are applied again below.
            root.reset();

            root.setSkin(skin);

            root.bottom();

            messageLabel.setText(message);

            // A null alignment, or any value other than LEFT, takes the right-hand branch.
            if (EpisodeType.LEFT.equals(alignment))
            {
                messageLabel.setWrap(true);
                messageLabel.setAlignment(Align.top, Align.left);
                leftImage.setDrawable(new TextureRegionDrawable(textures.findRegion(characterType.getRegionName())));

                // Cell order sets the side: here the image comes before the label, and the other
                // branch reverses it; the label expands across the free width and gets 118 of top
                // padding.
                root.defaults().fill().bottom().padLeft(10);
                root.add(leftImage);
                root.add(messageLabel).expandX().padTop(118);
            }
            else
            {
                messageLabel.setWrap(true);
                messageLabel.setAlignment(Align.top, Align.right);
                rightImage.setDrawable(new TextureRegionDrawable(textures.findRegion(characterType.getRegionName())));

                root.defaults().fill().bottom().padLeft(10);
                root.add(messageLabel).expandX().padTop(118);
                root.add(rightImage);
            }
            root.pack();
        }

        uiStage.act(delta);
        worldStage.act(delta);
    }


    @Override
	protected void onReady()
	{
	}

	@Override
	public void beginDraw()
	{
	}

	@Override
	public void draw(final float delta)
	{
		worldStage.draw();
	}

	@Override
	public void drawOverlay(final float delta)
	{
		uiStage.draw();
	}

	@Override
	public void endDraw()
	{
	}

	@Override
	protected void onResize(final int width, final int height, final int left, final int top)
	{
	}

	@Override
	public void onEnter()
	{
		getAssets().load("ui/uiskin.json", Skin.class);
		getAssets().load("tiles/characters.tiles", RegionPack.class);
	}

	@Override
	public void onAssetsLoaded()
	{
		skin = getAssets().get("ui/uiskin.json", Skin.class);

		// The pack must be registered before any findRegion call below.
		textures.addRegionPack("tiles/characters.tiles", getAssets().get("tiles/characters.tiles"));

		final Table backgroundTable = new Table();
		backgroundTable.setFillParent(true);
		final TextureRegion backgroundTileTextureRegion = skin.getRegion("background-dim-vertical");
		backgroundTable.setBackground(new TextureRegionDrawable(backgroundTileTextureRegion));
		uiStage.addActor(backgroundTable);

		bottomStrip = new Table();
		bottomStrip.setFillParent(true);
		bottomStrip.bottom();

		final GameRegion stripRegion = textures.findRegion("dialog_strip_4");
		final TiledImage image = new TiledImage(new TiledDrawable(stripRegion));
		bottomStrip.add(image).expandX().fillX().bottom();

		uiStage.addActor(bottomStrip);

        root = new Table();
        root.setFillParent(true);

        root.bottom();

		final BackClickListener listener = new BackClickListener(this);
		// Attached to the stage rather than to an actor, so a click anywhere on the UI stage calls
		// advance.
		uiStage.addListener(listener);

		final GameRegion characterImage = textures.findRegion(CharacterType.ALL[0].getRegionName());
		leftImage = new Image(new TextureRegionDrawable(characterImage));
		rightImage = new Image(new TextureRegionDrawable(characterImage));

		messageLabel = new Label(message, skin, "default");
		messageLabel.setWrap(true);

        // root is empty here; update fills it on refresh.
        root.pack();

		uiStage.addActor(root);
        root.setVisible(true);
        // Alpha is zeroed before animate, so each table fades in from fully transparent.
        root.getColor().a = 0;
        animate(root, 0.5f, 1);
        bottomStrip.setVisible(true);
        bottomStrip.getColor().a = 0;
        animate(bottomStrip, 0.5f, 1);

	}

	@Override
	public void dispose()
	{
		super.dispose();

		// The region pack is removed before its asset is unloaded, and the two assets are unloaded
		// in reverse of their load order.
		textures.removeRegionPack("tiles/characters.tiles");

		getAssets().unload("tiles/characters.tiles");
		getAssets().unload("ui/uiskin.json");
	}

	/**
	 * Adds the UI stage to the input multiplexer; the cast needs Gdx's input processor to be an
	 * InputMultiplexer.
	 */
	@Override
	public void show()
	{
		((InputMultiplexer) Gdx.input.getInputProcessor()).addProcessor(uiStage);
	}

	@Override
	public void hide()
	{
		super.hide();

		((InputMultiplexer) Gdx.input.getInputProcessor()).removeProcessor(uiStage);

		// Input is removed first, so no click reaches BackClickListener during the 0.2 fade;
		// FadeOutListener hides root once the fade completes.
		animateWithListener(root, 0.2f, 0, new FadeOutListener(LevelResultScreen.this));
	}

    /**
     * Setters only store the value and mark the layout dirty; the visible change happens on the
     * next update.
     */
    public void setMessage(String message)
    {
        this.message = message;

		needsRefresh = true;
    }

    public void setCharacterType(CharacterType characterType)
    {
        this.characterType = characterType;
		needsRefresh = true;
    }

    public void setAlignment(EpisodeType alignment)
    {
        this.alignment = alignment;
		needsRefresh = true;
    }

}
