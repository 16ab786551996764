/*
 * Acts as an entity system listener. On its first initialize it swaps the menu music for the
 * level's track and ambient sound. On each update it finds the first player that has a box,
 * measures its distance to every skull currently showing a lava region, and sets the ambient mix
 * from the nearest one.
 */
package de.qx.tellerel.level;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.render.shader.ShaderManager;

import de.tellerel.MusicTrack;
import de.tellerel.SessionManager;
import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.ViewComponent;
import de.qx.entity.system.EntitySystem;
import de.qx.entity.system.SystemListener;
import de.qx.graphics.GameRegion;
import de.qx.tellerel.stage.StageLevel;

import java.util.List;

/**
 * Brings in the music and ambient sound that the level's stage data names. Near lava skulls the lava sound takes over the
 * ambient mix; it is fully there at the lava and gone 6 units away.
 */
public class Spawner implements SystemListener {

	private static final float LAVA_RANGE = 6f;

	private final SessionManager sessionManager;
	private final EntitySystem entities;
	private final StageLevel level;
	/**
	 * Guards initialize so that a second call does not restart the music.
	 */
	private boolean playing;

	public Spawner(SessionManager sessionManager, EntitySystem entities, StageLevel level) {
		this.sessionManager = sessionManager;
		this.entities = entities;
		this.level = level;
	}

	@Override
	public void initialize() {
		if (!playing) {
			playing = true;
			sessionManager.stopMenuMusic();
			// Any music value other than "night", null included, plays the jungle track.
			sessionManager.playTrack("night".equals(level.getMusic()) ? MusicTrack.NIGHT : MusicTrack.JUNGLE);
			sessionManager.playAmbient(level.getAmbient());
		}
	}

	@Override
	public void update(float delta, boolean paused) {
		List<Entity> players = entities.getEntities(ComponentType.PLAYER, ComponentType.BOX);
		if (players.isEmpty()) {
			return;
		}
		// Only the first player entity counts, and distances use transform positions, not pixels.
		Vector2 ball = players.get(0).getComponent(ComponentType.TRANSFORM).getPosition();
		float nearest = Float.MAX_VALUE;
		List<Entity> blocks = entities.getEntities(ComponentType.BLOCK, ComponentType.VIEW);
		for (int i = 0; i < blocks.size(); i++) {
			Entity block = blocks.get(i);
			// A skull counts only while its current region name contains "lava", so the same skull
			// can drop out when its view shows another region.
			if (block.getComponent(ComponentType.BLOCK).getBlockType() == BlockComponent.TYPE_SKULL && isLava(block.getComponent(ComponentType.VIEW))) {
				nearest = Math.min(nearest, ball.dst(block.getComponent(ComponentType.TRANSFORM).getPosition()));
			}
		}
		// With no lava skull in the level, the mix is left at its last value and is not reset.
		if (nearest < Float.MAX_VALUE) {
			// The mix is the distance divided by 6, capped at 1: 0 at the lava, 0.5 at 3 units,
			// and 1 from 6 units on.
			sessionManager.setAmbientMix(Math.min(1f, nearest / LAVA_RANGE));
		}
	}

	private boolean isLava(ViewComponent view) {
		GameRegion region = view.getCurrentTextureRegion();
		return region != null && region.getName().contains("lava");
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	@Override
	public void dispose() {
	}
}
