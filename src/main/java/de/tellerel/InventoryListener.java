/*
 * Handles the inventory query that SetupListener starts. If the result reports failure it returns
 * early and leaves adsRemoved, stageBoughtMap and inventoryQueried untouched. Otherwise it logs
 * every owned purchase, sets adsRemoved and the STAGE_TWO entry from verified ad_removal and
 * stage_two purchases, and hands any verified skip_level or test_buy purchase to the helper with
 * the manager's consumeListener. It then marks the inventory as queried.
 */
package de.tellerel;

import android.util.Log;

import de.qx.tellerel.screen.stage.StageId;

// Listener that's called when we finish querying the items and subscriptions we own
class InventoryListener implements c.a.a.a.b.j {

    final AndroidBillingManager manager;

    InventoryListener(AndroidBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(c.a.a.a.b.k result, c.a.a.a.b.l inventory) {
        Log.d("AndroidBillingManager", "Query inventory finished.");

        // Is it a failure?
        if (result.c()) {
            Log.e("AndroidBillingManager", "Billing Error: Failed to query inventory: " + result);
            return;
        }

        Log.d("AndroidBillingManager", "Query inventory was successful.");

        // inventory.b() is iterated as raw Objects, so each entry is cast to the purchase type
        // just to log its sku.
        for (Object purchase : inventory.b()) {
            Log.d("AndroidBillingManager", "purchase in inventory: " + ((c.a.a.a.b.m) purchase).c());
        }

        if (inventory.b().isEmpty()) {
            Log.d("AndroidBillingManager", "Inventory is empty");
        }

        // Do we have the ad removal?
        c.a.a.a.b.m premiumPurchase = inventory.a("ad_removal");
        // adsRemoved is overwritten on every query, so a missing or unverified ad_removal purchase
        // sets it to false even if it was true before.
        manager.adsRemoved = (premiumPurchase != null && manager.verifyPurchase(premiumPurchase));
        Log.d("AndroidBillingManager", "User is " + (manager.adsRemoved ? "_without_ ads" : "with ads"));

        // Do we have stage two?
        c.a.a.a.b.m stageTwoBuy = inventory.a("stage_two");
        boolean stageTwoBought = (stageTwoBuy != null && manager.verifyPurchase(stageTwoBuy));
        // The entry is always written, true or false, so after a query isStageBought reads a
        // recorded value rather than the missing-entry default.
        manager.stageBoughtMap.put(StageId.STAGE_TWO, stageTwoBought);
        Log.d("AndroidBillingManager", "User has stage two " + (stageTwoBought ? "" : "_not_ ") + "bought!");

        // Check for level skipping product:
        c.a.a.a.b.m skipLevel = inventory.a("skip_level");
        // PurchaseListener consumes skip_level at purchase time, so a verified one found here is
        // handed to consumeListener.
        boolean hasSkippedLevels = skipLevel != null && manager.verifyPurchase(skipLevel);
        if (hasSkippedLevels) {
            Log.e("AndroidBillingManager", "Found a skip purchase, this should not happen! Consuming it!");
            manager.iabHelper.a(skipLevel, manager.consumeListener);
        }

        // consume an existing test buy
        c.a.a.a.b.m testBuy = inventory.a("test_buy");
        boolean alreadyTestBought = testBuy != null && manager.verifyPurchase(testBuy);
        if (alreadyTestBought) {
            Log.d("AndroidBillingManager", "We have a test purchase. Consuming it.");
            // The purchase is looked up again by sku rather than reusing testBuy; both lookups
            // read the same inventory.
            manager.iabHelper.a(inventory.a("test_buy"), manager.consumeListener);
        }


        Log.d("AndroidBillingManager", "Initial inventory query finished");

        // Set last, so isRated turns true only after the flags above are written; after a failed
        // query it stays false.
        manager.inventoryQueried = true;
    }
}
