// Stand-in for the in-app billing library: the billing helper. Setup succeeds and connects to the
// store the options name; the inventory starts empty. The stand-in store takes no payment, so
// every purchase flow ends unpaid (a failure result) unless a test has approved that sku with
// approveNextPurchase. Flows end at once, so no activity result belongs to the helper.
package c.a.a;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import c.a.a.a.b.c_2;
import c.a.a.a.b.f;
import c.a.a.a.b.h;
import c.a.a.a.b.i;
import c.a.a.a.b.k;
import c.a.a.a.b.l;
import c.a.a.a.b.m;
import c.a.a.b.b_2;

import java.util.ArrayList;
import java.util.List;

public class j {

	private static final String TAG = "IabHelper";

	private static String approvedSku;

	private final an options;
	private final List<m> owned = new ArrayList<m>();
	private String connectedStore;

	public j (Context context, an options) {
		this.options = options;
	}

	/**
	 * Test hook: the next purchase flow for sku ends paid. Nothing in the game calls it.
	 */
	public static synchronized void approveNextPurchase (String sku) {
		approvedSku = sku;
	}

	private static synchronized boolean takeApproval (String sku) {
		boolean approved = sku.equals(approvedSku);
		if (approved) approvedSku = null;
		return approved;
	}

	/** starts the setup */
	public void a (i listener) {
		connectedStore = options.storeName;
		log("setup done: " + options);
		listener.a(new k(k.OK, "setup successful"));
	}

	/** the name of the connected store */
	public String a () {
		return connectedStore;
	}

	/** queries the inventory */
	public void a (c.a.a.a.b.j listener) {
		listener.a(new k(k.OK, "inventory loaded"), new l(owned));
	}

	/** starts a purchase flow */
	public void a (Activity activity, String sku, int requestCode, h listener, String payload) {
		if (takeApproval(sku)) {
			m purchase = new m(sku, payload);
			owned.add(purchase);
			log("purchase of " + sku + " paid");
			listener.a(new k(k.OK, "purchase successful"), purchase);
		} else {
			log("purchase of " + sku + " not paid");
			listener.a(new k(k.UNPAID, "purchase of " + sku + " not paid"), null);
		}
	}

	/** handles an activity result; no flow waits for one */
	public boolean a (int requestCode, int resultCode, Intent data) {
		return false;
	}

	/** consumes a purchase */
	public void a (m purchase) throws c_2 {
		if (!owned.remove(purchase)) throw new c_2(new k(k.ITEM_NOT_OWNED, purchase + " is not owned"));
		log("consumed " + purchase);
	}

	/** consumes a purchase and reports to listener */
	public void a (m purchase, f listener) {
		try {
			a(purchase);
			listener.a(purchase, new k(k.OK, "consumed"));
		} catch (c_2 e) {
			listener.a(purchase, new k(k.ITEM_NOT_OWNED, e.getMessage()));
		}
	}

	/** disconnects from the store */
	public void c () {
		connectedStore = null;
	}

	private void log (String message) {
		if (b_2.loggable) Log.d(TAG, message);
	}
}
