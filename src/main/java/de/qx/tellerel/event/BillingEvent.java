/*
 * Carries a pair of entities through the blackboard. Only classes of its package can fill it, and
 * reset drops both references when the pool takes the event back, so a freed event keeps no entity
 * reachable.
 */
package de.qx.tellerel.event;

import com.badlogic.gdx.utils.Pool.Poolable;

import de.qx.entity.Entity;

/**
 * A contact or tap between two entities: the first is the ball or a block, the second the block
 * touched. Pooled by the {@link Blackboard}; listeners must not keep it.
 */
public class BillingEvent implements Poolable {

	private Entity firstEntity;
	private Entity secondEntity;

	void set(Entity firstEntity, Entity secondEntity) {
		this.firstEntity = firstEntity;
		this.secondEntity = secondEntity;
	}

	public Entity getFirstEntity() {
		return firstEntity;
	}

	public Entity getSecondEntity() {
		return secondEntity;
	}

	@Override
	public void reset() {
		firstEntity = null;
		secondEntity = null;
	}
}
