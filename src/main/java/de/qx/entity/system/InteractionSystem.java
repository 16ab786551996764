/*
 * Applies the contacts collected by the physics triggers to the game. Each update drains the
 * contact list of every player-valued trigger on a ball entity. touch turns each contact into
 * blackboard events, health changes, a scheduled death or the removal of the touched entity.
 * Removal destroys the Box2D body and nulls the box's reference, which later contacts check so
 * they skip an entity already taken out. The bounced flag is shared by all contacts of one ball in
 * one update.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.utils.Array;
import com.render.shader.ShaderManager;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.ActuatorComponent;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.BlockComponent.BlockType;
import de.qx.entity.component.BoxComponent;
import de.qx.entity.component.MessengerComponent;
import de.qx.entity.component.PlayerComponent;
import de.qx.entity.component.TriggerComponent;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;

import java.util.List;

/**
 * The rules of play: what happens when the ball touches a thing of the level. A block of the
 * ball's colour (or one that ignores colour) is smashed, one of another colour bounces the ball;
 * walls bounce it, skulls kill it; colour and direction blocks change it; idols and stars are
 * collected; a brazier is lit and a messenger shown.
 */
public class InteractionSystem implements SystemListener, GameEventListener {

	/** Seconds the rollup plays after a death before the ball has died. */
	private static final float DEATH_TIME = 1f;

	private final EntitySystem entities;
	private final Blackboard blackboard;
	private final ActorSystem actors;
	/**
	 * Set by the first wall contact of the current ball in this update and reset before that
	 * ball's contacts are handled.
	 */
	private boolean bounced;

	public InteractionSystem(EntitySystem entities, Blackboard blackboard, ActorSystem actors) {
		this.entities = entities;
		this.blackboard = blackboard;
		this.actors = actors;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update(float delta, boolean paused) {
		// Entities carrying both a trigger and a player component; the trigger's value must also
		// match PLAYER's.
		List<Entity> triggers = entities.getEntities(ComponentType.TRIGGER, ComponentType.PLAYER);
		for (int i = 0; i < triggers.size(); i++) {
			Entity ball = triggers.get(i);
			TriggerComponent trigger = ball.getComponent(ComponentType.TRIGGER);
			if (trigger.getValue() != TriggerComponent.PLAYER.getValue()) {
				continue;
			}
			Array<Entity> contacts = trigger.getContacts();
			bounced = false;
			for (int j = 0; j < contacts.size; j++) {
				touch(ball, contacts.get(j));
			}
			// Clearing after handling makes each contact count once; contacts added by the next
			// physics step start a fresh list.
			contacts.clear();
		}
	}

	private void touch(Entity ball, Entity other) {
		PlayerComponent player = ball.getComponent(ComponentType.PLAYER);
		// A dead ball ignores everything. After a skull sets hit points to 0, the remaining
		// contacts of the same update do nothing.
		if (ball.getComponent(ComponentType.HEALTH).getHitPoints() <= 0f) {
			return;
		}

		ActuatorComponent actuator = other.getComponent(ComponentType.ACTUATOR);
		// An actuator switches only once and its view moves to still region 1; only a brazier also
		// posts an event.
		if (actuator != null && !actuator.isActivated()) {
			actuator.setActivated(true);
			other.getComponent(ComponentType.VIEW).setCurrentStillRegionIndex(1);
			if (actuator.getType() == ActuatorComponent.BRAZIER.getType()) {
				blackboard.obtain(EventType.BRAZIER_ACTIVATED).setEntity(other);
			}
		}

		MessengerComponent messenger = other.getComponent(ComponentType.MESSENGER);
		// Marked shown once; UpdateSystem makes the messenger's view visible from this flag.
		if (messenger != null && !messenger.isShown()) {
			messenger.setShown(true);
		}

		BlockComponent block = other.getComponent(ComponentType.BLOCK);
		// A block whose body is already null was removed earlier, for example by a second contact
		// with the same block in this update, so it is not smashed or collected twice. Entities
		// without a block stop here after the actuator and messenger checks.
		if (block == null || !other.hasComponent(ComponentType.BOX) || other.getComponent(ComponentType.BOX).getBody() == null) {
			return;
		}
		BlockType type = block.getBlockType();

		if (type == BlockComponent.TYPE_BLOCK) {
			// Every block touch, matching or not, also queues a contact event for the ball and the
			// block.
			blackboard.obtain(ball, other);
			// Example: a red ball hitting a red block, or any block with ignoreColor, smashes it.
			// A red ball on a blue block only posts COLOR_COLLISION, and the block keeps its body.
			if (block.getColor() == player.getColor() || block.isIgnoreColor()) {
				blackboard.obtain(EventType.BLOCK_SMASHED).setEntity(other);
				blackboard.obtain(EventType.BLOCK_DESTROYED).setEntity(other);
				remove(other);
			} else {
				blackboard.obtain(EventType.COLOR_COLLISION).setEntity(other);
			}
		} else if (type == BlockComponent.TYPE_WALL) {
			// two wall tiles touched in the same step are one bounce
			if (bounced) {
				return;
			}
			bounced = true;
			// The value carries the block type's number for listeners.
			blackboard.obtain(EventType.WALL_COLLISION).setEntity(other).setValue(type.getType());
			blackboard.obtain(EventType.BOUNCE).setEntity(other).setValue(type.getType());
			blackboard.obtain(EventType.IMPACT).setEntity(other);
		} else if (type == BlockComponent.TYPE_SKULL) {
			blackboard.obtain(EventType.WALL_COLLISION).setEntity(other).setValue(type.getType());
			blackboard.obtain(EventType.FATAL_HIT).setEntity(ball);
			blackboard.obtain(EventType.DEATH).setEntity(ball);
			blackboard.obtain(EventType.HEAVY_IMPACT).setEntity(ball);
			// Zero hit points is what makes touch ignore this ball from now on; PLAYER_DIED
			// follows DEATH_TIME seconds later through the actor system.
			ball.getComponent(ComponentType.HEALTH).setHitPoints(0f);
			actors.schedule(DEATH_TIME, EventType.PLAYER_DIED, ball);
		} else if (type == BlockComponent.TYPE_COLOR) {
			blackboard.obtain(EventType.BLOCK_COLOR).setEntity(other);
		} else if (type == BlockComponent.TYPE_DIRECTION_HORIZONTAL || type == BlockComponent.TYPE_DIRECTION_VERTICAL) {
			// Both direction types share one event; the value tells horizontal from vertical.
			blackboard.obtain(EventType.BLOCK_DIRECTION).setEntity(other).setValue(type.getType());
		} else if (type == BlockComponent.TYPE_IDOL) {
			blackboard.obtain(EventType.IDOL_COLLISION).setEntity(other);
			blackboard.obtain(EventType.IDOL_COLLECTED).setEntity(other);
			remove(other);
		} else if (type == BlockComponent.TYPE_STAR) {
			blackboard.obtain(EventType.STAR_COLLECTED).setEntity(other);
			remove(other);
		}
	}

	/**
	 * Takes the entity out of the level together with its body.
	 */
	private void remove(Entity entity) {
		// The body goes first and the box's reference is nulled, so the null-body check in touch
		// skips this entity on any later contact in the same update.
		BoxComponent box = entity.getComponent(ComponentType.BOX);
		Body body = box.getBody();
		body.getWorld().destroyBody(body);
		box.setBody(null);
		entities.removeEntity(entity);
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
	}

	@Override
	public void dispose() {
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		// Returns false so listeners after this one still receive every event.
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}
}
