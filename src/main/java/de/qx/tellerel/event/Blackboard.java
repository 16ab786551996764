/*
 * Collects events in a queue and hands them to registered listeners in batches. Callers obtain a
 * pooled event, which is queued at once and can be filled until the next update. update swaps the
 * queue with a second array, gives each event to the listeners until one swallows it, then returns
 * it to its pool. Game events and billing events share one queue and keep their relative order.
 */
package de.qx.tellerel.event;

import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.SnapshotArray;

import de.qx.entity.Entity;
import de.tellerel.Loadable;

/**
 * The game's event bus. Events are taken from a pool, filled by the caller and queued; update
 * delivers the queue to the listeners in the order they were added. A listener that returns true
 * swallows the event. Events posted while the queue is delivered wait for the next update.
 */
public class Blackboard implements Loadable {

	/**
	 * A snapshot array, so a listener that adds or removes listeners during delivery does not
	 * disturb the current pass; the change takes effect from the next event.
	 */
	private final SnapshotArray<GameEventListener> listeners = new SnapshotArray<GameEventListener>(GameEventListener.class);

	/**
	 * Two arrays that update swaps: new events always go into queue, while delivering holds the
	 * batch being handed out.
	 */
	private Array<Object> queue = new Array<Object>();
	private Array<Object> delivering = new Array<Object>();

	private final Pool<GameEvent> gameEvents = new GameEventPool();

	private final Pool<BillingEvent> billingEvents = new BillingEventPool();

	public void addListener(GameEventListener listener) {
		// The identity check keeps a listener from being added twice, so it never gets one event
		// twice.
		if (!listeners.contains(listener, true)) {
			listeners.add(listener);
		}
	}

	public void removeListener(GameEventListener listener) {
		listeners.removeValue(listener, true);
	}

	/**
	 * Same as addListener.
	 */
	public void register(GameEventListener listener) {
		addListener(listener);
	}

	public void unregister(GameEventListener listener) {
		removeListener(listener);
	}

	/**
	 * Queues a new event of the given type; the caller may fill it until the next update.
	 */
	public GameEvent obtain(EventType type) {
		// The event is queued before the caller fills it, so setters called after this returns
		// still take effect before delivery.
		GameEvent event = gameEvents.obtain();
		event.setType(type);
		queue.add(event);
		return event;
	}

	/**
	 * Queues a contact or tap between two entities.
	 */
	public BillingEvent obtain(Entity first, Entity second) {
		BillingEvent event = billingEvents.obtain();
		event.set(first, second);
		queue.add(event);
		return event;
	}

	/**
	 * post, postEvent, fire, spawn and dispatchEvent each queue exactly as obtain(type) does.
	 */
	public GameEvent post(EventType type) {
		return obtain(type);
	}

	public GameEvent postEvent(EventType type) {
		return obtain(type);
	}

	public GameEvent fire(EventType type) {
		return obtain(type);
	}

	public GameEvent spawn(EventType type) {
		return obtain(type);
	}

	public GameEvent dispatchEvent(EventType type) {
		return obtain(type);
	}

	@Override
	public void start() {
	}

	/**
	 * Delivers the events queued before this call.
	 */
	@Override
	public void update(float delta) {
		// Swapping first sends events obtained by listeners into the other array, where they wait
		// for the next update, and keeps the array being looped over from growing.
		Array<Object> events = queue;
		queue = delivering;
		delivering = events;
		for (int i = 0; i < events.size; i++) {
			Object event = events.get(i);
			GameEventListener[] items = listeners.begin();
			// n is read once per event, matching the snapshot that begin took.
			for (int j = 0, n = listeners.size; j < n; j++) {
				boolean swallowed = event instanceof GameEvent ? items[j].handleEvent((GameEvent) event) : items[j].handleEvent((BillingEvent) event);
				if (swallowed) {
					// A swallowed event reaches no later listener but is still freed below.
					break;
				}
			}
			listeners.end();
			if (event instanceof GameEvent) {
				// Freed right after delivery, so a listener that holds on to an event sees it
				// reset and reused.
				gameEvents.free((GameEvent) event);
			} else {
				billingEvents.free((BillingEvent) event);
			}
		}
		// The delivered array is emptied and becomes the queue at the next swap.
		events.clear();
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
	}

	/**
	 * The bus belongs to the game and outlives the screens that update it, so it keeps its
	 * listeners and queue here.
	 */
	@Override
	public void dispose() {
	}
}
