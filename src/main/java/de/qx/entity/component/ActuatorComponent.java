/*
 * Holds an actuator's kind number and whether it has been switched on.
 */
package de.qx.entity.component;

/**
 * A thing of the level the ball switches on by touching it, once.
 */
public class ActuatorComponent {

	/** A brazier, lit by the ball. */
	public static final Kind BRAZIER = new Kind(1);

	/**
	 * Compared against a Kind's number, e.g. 1 for BRAZIER.
	 */
	private final int type;
	/**
	 * Starts false; nothing in this class sets it back.
	 */
	private boolean activated;

	public ActuatorComponent(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public static final class Kind {
		private final int type;

		private Kind(int type) {
			this.type = type;
		}

		public int getType() {
			return type;
		}
	}
}
