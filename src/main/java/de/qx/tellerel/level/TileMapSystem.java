/*
 * Loads the foreground region once on initialize, chosen by the saved detail option. In render it
 * repeats that region side by side across the camera's view, along the view's bottom edge. It
 * opens and closes its own batch pass with the camera's combined matrix, so it must not be called
 * between another begin and end. Updates and events are ignored.
 */
package de.qx.tellerel.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.render.shader.ShaderManager;

import de.qx.entity.system.EntitySystem;
import de.qx.entity.system.SystemListener;
import de.qx.graphics.GameRegion;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.savegame.SavegameManager;
import de.qx.tellerel.screen.TextureRegistry;

/**
 * Draws the foreground tiles in front of the level along the bottom of the view. At the lowest
 * detail (1) there is no foreground.
 */
public class TileMapSystem implements SystemListener, GameEventListener {

	private final TextureRegistry textures;
	private final SavegameManager savegameManager;
	private GameRegion foreground;

	public TileMapSystem(EntitySystem entities, TextureRegistry textures, SavegameManager savegameManager) {
		this.textures = textures;
		this.savegameManager = savegameManager;
	}

	@Override
	public void initialize() {
		// The option is read only here, so a detail change takes effect at the next initialize.
		foreground = savegameManager.loadOptions().getDetail() == 1 ? null : textures.findRegion("foreground");
	}

	@Override
	public void update(float delta, boolean paused) {
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
		if (foreground == null) {
			return;
		}
		float width = foreground.getRegionWidth();
		float left = camera.position.x - camera.viewportWidth / 2f;
		float bottom = camera.position.y - camera.viewportHeight / 2f;
		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		// Tiles start at the multiple of the region width at or left of the view's left edge,
		// which keeps the row steady while the camera moves. With width 256 and a left edge at
		// 300, tiles go at 256, 512 and onward until the right edge is passed.
		for (float x = (float) Math.floor(left / width) * width; x < left + camera.viewportWidth; x += width) {
			batch.draw(foreground, x, bottom);
		}
		batch.end();
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}
}
