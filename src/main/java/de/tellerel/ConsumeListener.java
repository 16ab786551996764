/*
 * Logs how consuming a purchase turned out and changes no state on the manager; InventoryListener
 * hands it to the helper with skip_level and test_buy purchases.
 */
package de.tellerel;

import android.util.Log;

import de.qx.tellerel.util.Strings;

class ConsumeListener implements c.a.a.a.b.f {

    final AndroidBillingManager manager;

    ConsumeListener(AndroidBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(c.a.a.a.b.m purchase, c.a.a.a.b.k result) {
        // When result.c() is true the purchase is logged as not consumed, otherwise as consumed,
        // each time with result.a().
        if (result.c()) {
            Log.d("AndroidBillingManager",
                    Strings.format("purchase '%s' not consumed: '%s'", "%s", purchase.toString(), result.a()));
        }
        else {
            Log.d("AndroidBillingManager",
                    Strings.format("purchase '%s' consumed with result '%s'", "%s", purchase.toString(), result.a()));
        }
    }
}
