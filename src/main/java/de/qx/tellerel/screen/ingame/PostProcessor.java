/*
 * Decides each frame whether to run the heat shader, and runs it as one full-screen pass between
 * two named frame buffers. The caller sets the frame's entities first and then calls process. The
 * return value tells which buffer holds the picture afterwards. The shader manager does all the
 * drawing and owns the shaders and buffers.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.math.Matrix4;

import com.render.shader.ShaderManager;

import de.tellerel.Loadable;
import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.ViewComponent;
import de.qx.graphics.GameRegion;

import java.util.List;

/**
 * The effect pass after the level is drawn: while lava is in sight, the air above it shimmers
 * ("heat" shader).
 */
class PostProcessor implements Loadable {

	private final ShaderManager shaderManager;
	private List<Entity> entities;

	/**
	 * The effect works on the shader manager's frame buffers, which have the screen's size.
	 */
	PostProcessor(int screenWidth, int screenHeight, ShaderManager shaderManager) {
		this.shaderManager = shaderManager;
	}

	/**
	 * The drawn entities of this frame.
	 */
	void setEntities(List<Entity> entities) {
		this.entities = entities;
	}

	/**
	 * Runs the effect from the source frame buffer into the target one.
	 *
	 * @return the number of passes run; with 1 the picture is in the target, with 0 it stays in the
	 *         source
	 */
	int process(String target, String source, float time, Matrix4 view) {
		if (!isHot()) {
			return 0;
		}
		shaderManager.useShader("heat");
		shaderManager.setUniform("u_time", time);
		// Drawing the source buffer with the heat shader active fills the target; the flush comes
		// before endFrameBuffer so the draw finishes while the target is still bound.
		shaderManager.beginFrameBuffer(target);
		shaderManager.drawFrameBuffer(source);
		shaderManager.flush();
		shaderManager.endFrameBuffer();
		return 1;
	}

	private boolean isHot() {
		if (entities == null) {
			return false;
		}
		for (int i = 0; i < entities.size(); i++) {
			ViewComponent view = entities.get(i).getComponent(ComponentType.SPRITE);
			// Entities without a sprite view, or with a hidden one, count as having no region.
			GameRegion region = view == null || !view.isVisible() ? null : view.getCurrentTextureRegion();
			// Any visible region whose name contains lava is enough; the first match ends the
			// scan.
			if (region != null && region.getName().contains("lava")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void start() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
		// the shaders are the shader manager's
	}

	@Override
	public void dispose() {
	}
}
