/*
 * Runs delayed events and the ball's life cycle. schedule stores a cue whose time counts down in
 * update while play isn't paused; when it reaches zero the cue is removed, and an event of its
 * type is obtained from the blackboard with the entity set. As an event listener it takes a life
 * on PLAYER_DIED and obtains RESPAWN while lives remain. On RESPAWN it moves every ball back to
 * the spawn point, converting pixels to world units, and obtains RESUME. EntitySystem calls cancel
 * when it removes an entity, so no cue outlives its entity.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.render.shader.ShaderManager;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.PlayerComponent;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;

import java.util.List;

/**
 * Plays the level's timed sequences: events that are due some time after their cause, for an
 * entity, and the ball's death and respawn at the level's start, given in pixels.
 */
public class ActorSystem implements SystemListener, GameEventListener {

	private final EntitySystem entities;
	private final Blackboard blackboard;
	/**
	 * Kept in scheduling order; cues that fall due in the same update fire in that order.
	 */
	private final Array<Cue> cues = new Array<Cue>();
	/**
	 * Copied, so later changes to the caller's vector don't move the spawn.
	 */
	private final Vector2 spawn = new Vector2();

	public ActorSystem(EntitySystem entities, Blackboard blackboard) {
		this.entities = entities;
		this.blackboard = blackboard;
	}

	public void setSpawn(Vector2 position) {
		spawn.set(position);
	}

	/**
	 * Posts an event of the given type for the entity after delay seconds of unpaused play.
	 */
	public void schedule(float delay, EventType type, Entity entity) {
		Cue cue = new Cue();
		// A delay of zero or less fires at the next unpaused update.
		cue.time = delay;
		cue.type = type;
		cue.entity = entity;
		cues.add(cue);
	}

	/**
	 * Drops what was still due for the entity.
	 */
	void cancel(Entity entity) {
		// Runs backwards, so removing a cue doesn't skip the one after it.
		for (int i = cues.size - 1; i >= 0; i--) {
			if (cues.get(i).entity == entity) {
				cues.removeIndex(i);
			}
		}
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update(float delta, boolean paused) {
		// No time passes while paused, so cues wait.
		if (paused) {
			return;
		}
		for (int i = 0; i < cues.size; i++) {
			Cue cue = cues.get(i);
			// E.g. a 0.5 second cue with 0.2 second frames reads 0.3, then 0.1, then -0.1, and
			// fires on the third frame; the overshoot isn't carried anywhere.
			cue.time -= delta;
			if (cue.time <= 0f) {
				// The index steps back so the cue that moves into this place is checked in the
				// same pass.
				cues.removeIndex(i--);
				blackboard.obtain(cue.type).setEntity(cue.entity);
			}
		}
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	@Override
	public void dispose() {
		cues.clear();
	}

	/**
	 * A ball that died loses a life and respawns while it has lives left; a respawning ball goes
	 * back to the start, moving up again, and the level resumes.
	 */
	@Override
	public boolean handleEvent(GameEvent event) {
		// A death event without an entity is ignored.
		if (EventType.PLAYER_DIED == event.getType() && event.getEntity() != null) {
			PlayerComponent player = event.getEntity().getComponent(ComponentType.PLAYER);
			// 3 lives become 2 and a respawn follows; 1 life becomes 0 and no respawn follows.
			player.setLives(player.getLives() - 1);
			if (player.getLives() > 0) {
				blackboard.obtain(EventType.RESPAWN).setEntity(event.getEntity());
			}
		} else if (EventType.RESPAWN == event.getType()) {
			// Every ball with a body goes back, not only the one that died.
			List<Entity> balls = entities.getEntities(ComponentType.PLAYER, ComponentType.BOX);
			for (int i = 0; i < balls.size(); i++) {
				Entity player = balls.get(i);
				Body body = player.getComponent(ComponentType.BOX).getBody();
				// Pixels to world units at 50 pixels per unit: a spawn at 100, 250 puts the body
				// at 2, 5, unrotated and at rest.
				body.setTransform(spawn.x * 0.02f, spawn.y * 0.02f, 0f);
				body.setLinearVelocity(0f, 0f);
				// Copied right away so the ball is drawn at the spawn before the next physics
				// step.
				player.getComponent(ComponentType.TRANSFORM).getPosition().set(body.getPosition());
				player.getComponent(ComponentType.PLAYER).setMovingVertically(true);
				// The ball needs a health component too, and it gets one hit point again.
				player.getComponent(ComponentType.HEALTH).setHitPoints(1f);
			}
			// Obtained once, after all balls are placed.
			blackboard.obtain(EventType.RESUME);
		}
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}
}
