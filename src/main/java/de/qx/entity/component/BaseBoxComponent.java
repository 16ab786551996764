/*
 * Holds the Box2D body of an entity, which can be set after construction.
 */
package de.qx.entity.component;

import com.badlogic.gdx.physics.box2d.Body;

public class BaseBoxComponent implements BoxComponent {

	private Body body;

	/**
	 * Leaves the body null until setBody is called.
	 */
	public BaseBoxComponent() {
	}

	public BaseBoxComponent(Body body) {
		this.body = body;
	}

	@Override
	public Body getBody() {
		return body;
	}

	@Override
	public void setBody(Body body) {
		this.body = body;
	}
}
