/*
 * Lets the blackboard reuse billing events instead of creating one for every contact.
 */
package de.qx.tellerel.event;

import com.badlogic.gdx.utils.Pool;

/**
 * Supplies new billing events when the pool is empty.
 */
class BillingEventPool extends Pool<BillingEvent> {

	@Override
	protected BillingEvent newObject() {
		return new BillingEvent();
	}
}
