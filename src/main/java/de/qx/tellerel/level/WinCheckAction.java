/*
 * State action checked on each update. It stays in the current state, by returning null, while any
 * entity of block type TYPE_BLOCK remains. Once none remain, it obtains a LEVEL_COMPLETED event
 * from the blackboard and moves to the win state.
 */
package de.qx.tellerel.level;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.system.EntitySystem;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.state.State;
import de.qx.tellerel.state.StateAction;

import java.util.List;

/**
 * The level is won when no block to smash is left.
 */
public class WinCheckAction implements StateAction {

	private final Blackboard blackboard;
	private final EntitySystem entities;
	private final State winState;

	public WinCheckAction(Blackboard blackboard, EntitySystem entities, State winState) {
		this.blackboard = blackboard;
		this.entities = entities;
		this.winState = winState;
	}

	@Override
	public State update(float delta) {
		List<Entity> blocks = entities.getEntities(ComponentType.BLOCK);
		for (int i = 0; i < blocks.size(); i++) {
			if (blocks.get(i).getComponent(ComponentType.BLOCK).getBlockType() == BlockComponent.TYPE_BLOCK) {
				return null;
			}
		}
		// This runs on every update that finds no block, so a level with no block entities at all
		// is won on the first check.
		blackboard.obtain(EventType.LEVEL_COMPLETED);
		return winState;
	}
}
