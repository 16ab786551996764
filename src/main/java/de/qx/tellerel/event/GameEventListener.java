package de.qx.tellerel.event;

/**
 * Receives the events a {@link Blackboard} delivers.
 */
public interface GameEventListener {

	/**
	 * @return {@code true} if the event is swallowed (later listeners do not get it)
	 */
	boolean handleEvent(GameEvent event);

	/**
	 * @return {@code true} if the event is swallowed (later listeners do not get it)
	 */
	boolean handleEvent(BillingEvent event);
}
