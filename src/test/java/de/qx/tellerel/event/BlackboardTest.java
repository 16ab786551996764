/*
 * Tests the Blackboard queue: posted events wait for update, reach listeners in the order they
 * were added, stop at the first listener that returns true, and events posted during delivery wait
 * for the following update.
 */
package de.qx.tellerel.event;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class BlackboardTest {

	private final Blackboard board = new Blackboard();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Records each call into calls as name:type:value, or as name:contact for a BillingEvent, and
	 * returns swallow from both handlers.
	 */
	private GameEventListener listener(final String name, final boolean swallow) {
		return new GameEventListener() {
			@Override
			public boolean handleEvent(GameEvent event) {
				calls.add(name + ":" + event.getType() + ":" + event.getValue());
				return swallow;
			}

			@Override
			public boolean handleEvent(BillingEvent event) {
				calls.add(name + ":contact");
				return swallow;
			}
		};
	}

	@Test
	public void deliversQueuedEventsOnUpdateInListenerOrder() {
		board.addListener(listener("a", false));
		board.addListener(listener("b", false));
		board.post(EventType.BLOCK_SMASHED).setValue(3);
		// This entry reaches the BillingEvent handlers; the expected list shows it delivered after
		// the game event, again to a and then to b.
		board.obtain(null, null);
		assertEquals(0, calls.size());

		board.update(0f);
		assertEquals(List.of("a:BLOCK_SMASHED:3", "b:BLOCK_SMASHED:3", "a:contact", "b:contact"), calls);
	}

	@Test
	public void swallowingListenerStopsLaterOnesAndRemovedListenerHearsNothing() {
		GameEventListener removed = listener("removed", false);
		board.addListener(removed);
		board.addListener(listener("a", true));
		board.addListener(listener("b", false));
		board.removeListener(removed);
		// The fired event carries no value of its own and is recorded with value 0.
		board.fire(EventType.PLAYER_DIED);
		board.update(0f);
		assertEquals(List.of("a:PLAYER_DIED:0"), calls);
	}

	@Test
	public void eventPostedDuringDeliveryArrivesWithTheNextUpdate() {
		board.addListener(new GameEventListener() {
			@Override
			public boolean handleEvent(GameEvent event) {
				calls.add(event.getType().name());
				if (event.getType() == EventType.PLAYER_DIED) {
					board.post(EventType.DEATH);
				}
				return false;
			}

			@Override
			public boolean handleEvent(BillingEvent event) {
				return false;
			}
		});
		board.post(EventType.PLAYER_DIED);
		board.update(0f);
		// DEATH, posted from inside the handler, is not part of this update's delivery.
		assertEquals(List.of("PLAYER_DIED"), calls);
		board.update(0f);
		assertEquals(List.of("PLAYER_DIED", "DEATH"), calls);
	}
}
