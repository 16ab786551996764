/*
 * Copies simulation results into the entity data each frame, including while paused, since the
 * flag is ignored. The position and angle of each dynamic body go into its entity's transform, and
 * each messenger's view visibility is set from the messenger's shown flag.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.render.shader.ShaderManager;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.TransformComponent;

import java.util.List;

/**
 * Brings the entities up to date after the physics step: transforms follow moving bodies, and a
 * messenger is seen only while it is shown.
 */
public class UpdateSystem implements SystemListener {

	private final EntitySystem entities;

	public UpdateSystem(EntitySystem entities) {
		this.entities = entities;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update(float delta, boolean paused) {
		List<Entity> moving = entities.getEntities(ComponentType.BOX, ComponentType.TRANSFORM);
		for (int i = 0; i < moving.size(); i++) {
			Body body = moving.get(i).getComponent(ComponentType.BOX).getBody();
			// Static bodies never move, so only dynamic ones are copied; an entity whose body was
			// destroyed has a null body and keeps its last transform.
			if (body != null && body.getType() == BodyDef.BodyType.DynamicBody) {
				TransformComponent transform = moving.get(i).getComponent(ComponentType.TRANSFORM);
				// set copies the coordinates, so the transform does not share Box2D's vector.
				transform.getPosition().set(body.getPosition());
				// Box2D angles are in radians and transforms keep degrees, so π/2 becomes 90.
				transform.setAngle(body.getAngle() * MathUtils.radiansToDegrees);
			}
		}

		List<Entity> messengers = entities.getEntities(ComponentType.MESSENGER, ComponentType.VIEW);
		for (int i = 0; i < messengers.size(); i++) {
			// Set every frame, so a messenger stays hidden until InteractionSystem marks it shown.
			messengers.get(i).getComponent(ComponentType.VIEW).setVisible(messengers.get(i).getComponent(ComponentType.MESSENGER).isShown());
		}
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	@Override
	public void dispose() {
	}
}
