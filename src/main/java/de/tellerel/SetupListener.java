/*
 * Called when the helper's setup finishes. On success it marks the manager ready and starts the
 * inventory query with the manager's inventoryListener. On failure it only logs, so setupDone
 * stays false and showMessage keeps refusing purchases.
 */
package de.tellerel;

import android.util.Log;

class SetupListener implements c.a.a.a.b.i {

    final AndroidBillingManager manager;

    SetupListener(AndroidBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(c.a.a.a.b.k result) {
        Log.d("AndroidBillingManager", "Setup finished.");

        if (!result.b()) {
            // Oh noes, there was a problem.
            Log.e("AndroidBillingManager", "Billing Error: Problem setting up in-app billing: " + result);
            return;
        }

        // Hooray, IAB is fully set up. Now, let's get an inventory of stuff we own.
        Log.d("AndroidBillingManager", "Setup successful. Querying inventory.");
        // setupDone is set before the query starts, so purchases can begin while the inventory is
        // still being loaded.
        manager.setupDone = true;
        manager.iabHelper.a(manager.inventoryListener);
    }
}
