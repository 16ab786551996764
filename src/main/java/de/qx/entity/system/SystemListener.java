/*
 * Declares the four hooks every game system implements: setup after the level is built, a
 * per-frame update that receives the pause state, drawing with the shared shader manager, camera
 * and batch, and cleanup.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.render.shader.ShaderManager;

/**
 * A part of the level's game logic that the level screen steps and draws each frame. initialize
 * runs once the level is built, dispose drops what belongs to the level before it is built again.
 */
public interface SystemListener {

	void initialize();

	/**
	 * Called every frame, also while paused; the system decides what to skip.
	 */
	void update(float delta, boolean paused);

	void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta);

	void dispose();
}
