/*
 * Shows a loading background with a five-step progress icon while other assets load. onEnter
 * queues this screen's own region pack. onAssetsLoaded registers the pack with textures and builds
 * the background and the stacked, hidden icons, and from then on update advances the stages and
 * counts shownTime. updateProgress is the entry point for callers and does nothing until that
 * layout exists.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.render.shader.ShaderManager;
import de.tellerel.TellerelGame;
import de.qx.graphics.RegionPack;

public class LoadingScreen extends BaseScreen
{
	private float shownTime;
	private Image background;
	private Image[] progressIcons;

	public LoadingScreen(TellerelGame argGame)
	{
		super(argGame);
	}

	@Override
	public void prepare()
	{
	}

	@Override
	public void update(float argDelta)
	{
		// Until this screen's own pack is loaded, the stages hold no actors, so nothing is
		// advanced and shownTime stays 0.
		if(this.isAssetsLoaded() == false)
		{
			// still waiting to be initialized
		}
		else
		{
			this.uiStage.act(argDelta);

			this.worldStage.act(argDelta);

			this.shownTime += argDelta;
		}	
	}

	@Override
	public void beginDraw()
	{
		// Selects the default shader and feeds it the game camera's combined matrix; endDraw ends
		// it.
		ShaderManager sm = this.game.getShaderManager();
		sm.useShader("default");
		sm.setUniform("u_worldView", this.game.getCamera().combined);
	}

	@Override
	public void draw(float argDelta)
	{
	}

	@Override
	public void drawOverlay(float argDelta)
	{
		this.uiStage.draw();
	}

	@Override
	public void endDraw()
	{
		this.game.getShaderManager().end();
	}

	@Override
	protected void onResize(int width, int height, int left, int top)
	{
	}

	@Override
	public void onEnter()
	{
		this.getAssets().load("tiles/loading_screen.tiles", RegionPack.class);
	}

	@Override
	public void onAssetsLoaded()
	{
		this.textures.addRegionPack("tiles/loading_screen.tiles", this.getAssets().get("tiles/loading_screen.tiles"));
		this.buildLayout();
	}

	@Override
	public void dispose()
	{
		super.dispose();
		this.textures.removeRegionPack("tiles/loading_screen.tiles");
		// Mirrors onEnter and onAssetsLoaded: after the base dispose, the pack is dropped from
		// textures and its asset is unloaded.
		this.getAssets().unload("tiles/loading_screen.tiles");
	}

	@Override
	public void show()
	{
		super.show();
		this.shownTime = 0;
		this.game.getCamera().setPosition(400, 240);
	}

	public void updateProgress(float argProgress)
	{
		// progressIcons is null until buildLayout runs, so calls made before the pack has loaded
		// are ignored.
		if(this.isAssetsLoaded())
		{
			// show only the icon matching the current progress
			for(int i=0; i<5; i++)
			{
				this.progressIcons[i].setVisible(false);
			}
			
			// The thresholds are strict. 0.5 shows icon 2, exactly 0.2 still shows icon 0, and
			// anything above 0.8 shows icon 4; values outside 0..1 fall to the first or last icon.
			if(argProgress > 0.8f)
				this.progressIcons[4].setVisible(true);
			else if(argProgress > 0.6f)
				this.progressIcons[3].setVisible(true);
			else if(argProgress > 0.4f)
				this.progressIcons[2].setVisible(true);
			else if(argProgress > 0.2f)
				this.progressIcons[1].setVisible(true);
			else
				this.progressIcons[0].setVisible(true);
		}
	}

	private void buildLayout()
	{
		this.background = new Image(new TextureRegionDrawable(this.textures.findRegion("loading_background")));
		// The offsets from the stage centre are fixed and do not depend on the region size.
		this.background.setPosition(this.uiStage.getWidth() / 2f - 480, this.uiStage.getHeight() / 2f - 322);
		this.uiStage.addActor(this.background);
		
		this.progressIcons = new Image[5];
		for(int i=0; i<5; i++)
		{
			Image next = new Image(new TextureRegionDrawable(this.textures.findRegion("loading_" + i)));
			this.progressIcons[i] = next;
			// All five icons share one position and start hidden; updateProgress hides all of them
			// and then reveals exactly one.
			next.setVisible(false);
			next.setPosition(this.uiStage.getWidth() / 2f - 156, this.uiStage.getHeight() / 2f - 45);
			this.uiStage.addActor(next);
		}
	}
}
