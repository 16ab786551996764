/*
 * Receives the outcome of a purchase started by AndroidBillingManager.showMessage. A failed or
 * unverified purchase fires PURCHASE_FAILED and stops. A verified ad_removal or stage_two purchase
 * updates the manager's state and the saved options, each known sku logs an analytics event, and
 * skip_level is consumed at once. Every verified purchase, including an unknown sku, then has the
 * options saved and PURCHASE_SUCCESSFUL fired with its sku.
 */
package de.tellerel;

import android.util.Log;

import de.qx.tellerel.event.EventType;
import de.qx.tellerel.savegame.Options;
import de.qx.tellerel.screen.stage.StageId;

import java.util.HashMap;

// Listener that's called when we finish a purchase
class PurchaseListener implements c.a.a.a.b.h {

    final AndroidBillingManager manager;

    PurchaseListener(AndroidBillingManager manager) {
        this.manager = manager;
    }

    @Override
    public void a(c.a.a.a.b.k result, c.a.a.a.b.m purchase) {
        Log.d("AndroidBillingManager", "Purchase finished: " + result + ", purchase: " + purchase);

        // is it a failure?
        if (result.c()) {
            this.manager.host.getEventManager().fire(EventType.PURCHASE_FAILED);
            Log.e("AndroidBillingManager", "Billing Error: Error purchasing: " + result);
            return;
        }
        if (!manager.verifyPurchase(purchase)) {
            // The event data is the sku; the conditional yields purchase.c() either way, so a null
            // sku gives null data.
            this.manager.host.getEventManager().fire(EventType.PURCHASE_FAILED).setData(purchase.c() != null ? purchase.c() : null);
            Log.e("AndroidBillingManager", "Billing Error: Error purchasing. Authenticity verification failed.");
            return;
        }

        Log.d("AndroidBillingManager", "Purchase successful.");
        // Options are loaded once before the sku branches and saved once at the end, so a change
        // made in any branch is written together with the rest.
        Options options = manager.host.getSavegameManager().loadOptions();

        if (purchase.c().equals("ad_removal")) {
            // bought the ad removal upgrade! Yay. update user option
            Log.d("AndroidBillingManager", "Purchase for ad removal went through!");
            manager.adsRemoved = true;
            options.setRemoveAds(true);
            manager.host.getAdManager().getFlurryFacade().logEvent("purchase_remove_ads", new HashMap<>());
            manager.showAlert("Thank you! From now on you will not see ads anymore! Have fun!");
        }
        else if (purchase.c().equals("stage_two")) {
            Log.d("AndroidBillingManager", "Purchase for stage two went through!");
            manager.stageBoughtMap.put(StageId.STAGE_TWO, true);
            options.getStagesBought().add(StageId.STAGE_TWO.getId());
            manager.host.getAdManager().getFlurryFacade().logEvent("purchase_stage_two", new HashMap<>());
        }
        else if (purchase.c().equals("skip_level")) {
            Log.d("AndroidBillingManager", "Purchase for skip level went through! Consuming immediately!");
            manager.host.getAdManager().getFlurryFacade().logEvent("purchase_skip_level", null);
            try {
                // The skip_level purchase is consumed directly, without consumeListener. A c_2
                // exception is only logged, and the method still saves options and fires
                // PURCHASE_SUCCESSFUL.
                manager.iabHelper.a(purchase);
            } catch (c.a.a.a.b.c_2 e) {
                Log.e("AndroidBillingManager", "consuming purchase failed: ", e);
            }
        }
        manager.host.getSavegameManager().saveOptions();
        // Fired after saving, so event handlers see the options already persisted.
        manager.host.getEventManager().fire(EventType.PURCHASE_SUCCESSFUL).setData(purchase.c());
    }
}
