/*
 * Advances the state time of every view's animation by the frame time, and skips the whole pass
 * while paused.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.render.shader.ShaderManager;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.graphics.AnimationFrames;

import java.util.List;

/**
 * Runs the clocks of the animated views; they stand still while the level is paused.
 */
public class TimerSystem implements SystemListener {

	private final EntitySystem entities;

	public TimerSystem(EntitySystem entities) {
		this.entities = entities;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update(float delta, boolean paused) {
		if (paused) {
			// Returning early freezes every animation at its current frame; no time is stored up
			// for later.
			return;
		}
		List<Entity> views = entities.getEntities(ComponentType.VIEW);
		for (int i = 0; i < views.size(); i++) {
			AnimationFrames animation = views.get(i).getComponent(ComponentType.VIEW).getAnimation();
			// Views without an animation are skipped.
			if (animation != null) {
				animation.update(delta);
			}
		}
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	@Override
	public void dispose() {
	}
}
