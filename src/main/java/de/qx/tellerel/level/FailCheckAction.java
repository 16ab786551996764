/*
 * Checks on each update whether the level is lost. When the ball leaves the level's bounds or runs
 * out of lives, it posts LEVEL_FAILED with the ball's position and returns the fail state;
 * otherwise it returns null.
 */
package de.qx.tellerel.level;

import com.badlogic.gdx.math.Vector2;

import de.tellerel.PlayerController;
import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.state.State;
import de.qx.tellerel.state.StateAction;

/**
 * The level is failed when the ball has no lives left or has left the level's bounds.
 */
public class FailCheckAction implements StateAction {

	private final Blackboard blackboard;
	private final Level level;
	private final PlayerController playerController;
	private final State failState;

	public FailCheckAction(Blackboard blackboard, Level level, PlayerController playerController, State failState) {
		this.blackboard = blackboard;
		this.level = level;
		this.playerController = playerController;
		this.failState = failState;
	}

	@Override
	public State update(float delta) {
		Entity player = playerController.getPlayer();
		if (player == null) {
			// No ball yet, so there is nothing to check.
			return null;
		}
		Vector2 position = player.getComponent(ComponentType.TRANSFORM).getPosition();
		// The position is scaled by 50 before the bounds check, so (2, 3) is tested as (100, 150).
		boolean offscreen = !level.contains(position.x * 50f, position.y * 50f);
		if (offscreen) {
			blackboard.obtain(EventType.PLAYER_OFFSCREEN).setEntity(player);
		}
		// Leaving the bounds posts PLAYER_OFFSCREEN and then LEVEL_FAILED; running out of lives
		// posts only LEVEL_FAILED.
		if (offscreen || player.getComponent(ComponentType.PLAYER).getLives() <= 0) {
			// setPosition copies the vector, so the event keeps the place where the ball was.
			blackboard.obtain(EventType.LEVEL_FAILED).setPosition(position);
			return failState;
		}
		return null;
	}
}
