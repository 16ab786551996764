/*
 * Holds a hint's repeat flag and whether it is showing now.
 */
package de.qx.entity.component;

/**
 * A hint of the level that shows once the ball has touched it. A repeatable one is hidden again
 * after a while and shows at the next touch.
 */
public class MessengerComponent {

	/**
	 * Fixed at construction.
	 */
	private final boolean repeatable;
	/**
	 * Starts false; callers set and clear it as the hint shows and hides.
	 */
	private boolean shown;

	public MessengerComponent(boolean repeatable) {
		this.repeatable = repeatable;
	}

	public boolean isRepeatable() {
		return repeatable;
	}

	public boolean isShown() {
		return shown;
	}

	public void setShown(boolean shown) {
		this.shown = shown;
	}
}
