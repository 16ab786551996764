/*
 * Owns the Box2D world: it creates the ball and the static level bodies, steps the world at a
 * fixed rate taken from the frame time, and feeds contacts back to entities. A body made for an
 * entity carries that entity as user data. beginContact uses it to add each side to the other's
 * trigger contact list, which InteractionSystem drains, and preSolve uses it to pick the
 * restitution factor. dispose empties the world but keeps it for the next level.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.utils.Array;
import com.render.shader.ShaderManager;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.TriggerComponent;
import de.qx.graphics.GameRegion;
import de.qx.tellerel.screen.TextureRegistry;

/**
 * The Box2D world of the level, without gravity. It steps at 60 Hz and hands each contact to the
 * triggers of the entities that began to touch. Walls and blocks bounce the ball by their factor.
 */
public class PhysicsSystem implements SystemListener, BodyProvider, ContactListener {

	private static final float STEP = 1 / 60f;

	private final TextureRegistry textures;
	private final World world;
	private final Array<Body> bodies = new Array<Body>();
	/**
	 * Frame time not yet used up by whole steps, carried into the next update.
	 */
	private float accumulator;
	private float blockFactor = 1f;
	private float wallFactor = 1f;

	public PhysicsSystem(EntitySystem entities, TextureRegistry textures) {
		this.textures = textures;
		this.world = new World(new Vector2(0f, 0f), true);
		this.world.setContactListener(this);
	}

	/**
	 * @param blockFactor
	 *            restitution of the ball's bounces off blocks
	 * @param wallFactor
	 *            restitution of the ball's bounces off walls
	 */
	public void setFactors(float blockFactor, float wallFactor) {
		this.blockFactor = blockFactor;
		this.wallFactor = wallFactor;
	}

	/**
	 * The ball: a round dynamic body as wide as the ball's region.
	 */
	@Override
	public Body createBody() {
		GameRegion ball = textures.findRegion("ball_red");
		// Example: a region 32 pixels wide gives a radius of 0.32; 32 is also used when the region
		// is missing.
		float radius = (ball != null ? ball.getRegionWidth() : 32) * 0.01f;

		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.DynamicBody;
		def.fixedRotation = true;
		// Bullet turns on Box2D's continuous collision for this fast body so it does not pass
		// through thin blocks between steps; fixed rotation keeps it from spinning.
		def.bullet = true;
		Body body = world.createBody(def);

		CircleShape shape = new CircleShape();
		shape.setRadius(radius);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.density = 1f;
		// No friction, so grazing a block does not slow the ball.
		fixture.friction = 0f;
		body.createFixture(fixture);
		// The fixture copies the shape, so the native shape can be freed right away.
		shape.dispose();
		return body;
	}

	/**
	 * A static box at the entity's position, in world units. A sensor reports contacts but does
	 * not stop the ball.
	 */
	public Body createBody(Entity entity, float width, float height, boolean sensor) {
		Vector2 position = entity.getComponent(ComponentType.TRANSFORM).getPosition();
		BodyDef def = new BodyDef();
		def.type = BodyDef.BodyType.StaticBody;
		def.position.set(position);
		Body body = world.createBody(def);

		PolygonShape shape = new PolygonShape();
		// Box2D takes half extents: a 1 by 0.5 box becomes setAsBox(0.5, 0.25), centred on the
		// entity's position.
		shape.setAsBox(width / 2f, height / 2f);
		FixtureDef fixture = new FixtureDef();
		fixture.shape = shape;
		fixture.isSensor = sensor;
		fixture.friction = 0f;
		body.createFixture(fixture);
		shape.dispose();
		// The entity as user data lets the contact callbacks map the body back to its entity.
		body.setUserData(entity);
		return body;
	}

	public void destroyBody(Body body) {
		world.destroyBody(body);
	}

	@Override
	public void initialize() {
		accumulator = 0f;
	}

	@Override
	public void update(float delta, boolean paused) {
		if (paused) {
			return;
		}
		// Clamping to 0.25 seconds caps a long frame at 15 steps. Example: a 0.04-second frame
		// runs two steps and carries about 0.0067 into the next frame.
		accumulator += Math.min(delta, 0.25f);
		while (accumulator >= STEP) {
			// 6 velocity and 2 position iterations per step.
			world.step(STEP, 6, 2);
			accumulator -= STEP;
		}
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	/**
	 * Drops every body of the level.
	 */
	@Override
	public void dispose() {
		// getBodies fills the reused array, which is then walked to destroy each body and emptied
		// so no destroyed body stays referenced.
		world.getBodies(bodies);
		for (int i = 0; i < bodies.size; i++) {
			world.destroyBody(bodies.get(i));
		}
		bodies.clear();
	}

	@Override
	public void beginContact(Contact contact) {
		// Box2D calls this during world.step. Contacts where either body has no entity as user
		// data are ignored.
		Entity a = (Entity) contact.getFixtureA().getBody().getUserData();
		Entity b = (Entity) contact.getFixtureB().getBody().getUserData();
		if (a == null || b == null) {
			return;
		}
		TriggerComponent trigger = a.getComponent(ComponentType.TRIGGER);
		if (trigger != null) {
			// Each side that has a trigger records the other, so a contact between two triggers is
			// recorded on both. Entries stay until the consumer clears the list.
			trigger.getContacts().add(b);
		}
		trigger = b.getComponent(ComponentType.TRIGGER);
		if (trigger != null) {
			trigger.getContacts().add(a);
		}
	}

	@Override
	public void endContact(Contact contact) {
	}

	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		Entity a = (Entity) contact.getFixtureA().getBody().getUserData();
		Entity b = (Entity) contact.getFixtureB().getBody().getUserData();
		// Box2D calls this before solving each touching non-sensor contact. A wall on either side
		// uses wallFactor, anything else blockFactor; with a block factor of 0.8 and a wall factor
		// of 1, the ball leaves a wall at full speed and a block at 80%.
		contact.setRestitution(isWall(a) || isWall(b) ? wallFactor : blockFactor);
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
	}

	private boolean isWall(Entity entity) {
		// Checks for null, since bodies without an entity reach preSolve too.
		return entity != null && entity.hasComponent(ComponentType.BLOCK)
				&& entity.getComponent(ComponentType.BLOCK).getBlockType() == BlockComponent.TYPE_WALL;
	}
}
