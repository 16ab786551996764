/*
 * Decides whether and which interstitial to show, and forwards banner ad requests, but only on
 * Android, only for non-premium players, and only when the saved options have not removed ads. Two
 * slots each hold a completeness threshold, an initial wait and an interval wait from the saved
 * settings: slot 0 drives the analytics full-screen ad and slot 1 the nag screen. tick advances
 * both slots once per whole second. Before its first showing a slot is due once its elapsed count
 * passes the initial wait, and after that once it passes the interval wait. showInterstitial
 * either dispatches the given next event itself or hands it to the nag screen.
 */
package de.tellerel;

import com.badlogic.gdx.Application.ApplicationType;
import com.badlogic.gdx.Gdx;

import de.qx.tellerel.event.EventType;
import de.qx.tellerel.savegame.Settings;
import de.qx.tellerel.screen.interstitial.InterstitialScreen;
import de.qx.tellerel.screen.stage.StageId;
import de.qx.tellerel.statistic.flurry.FlurryFacade;

public class AdManager {

    private TellerelGame game;
    private LevelStats[] interstitialSlots;
    /**
     * Fractional seconds carried between tick calls; it is at most 1 after each call.
     */
    private float accumulator;

    public AdManager(TellerelGame tellerelGame) {
        game = tellerelGame;

        Settings settings = game.getSavegameManager().loadSettings();
        interstitialSlots = new LevelStats[2];
        // Slot 0 gets zero where slot 1 gets the nag minimum completeness; the other two values
        // are each slot's initial and interval waits.
        interstitialSlots[0] = new LevelStats(0, settings.getAdInterstitialInitialWait(),
                settings.getAdInterstitialIntervalWait());
        interstitialSlots[1] = new LevelStats(settings.getNagMinimumCompleteness(),
                settings.getNagInitialWait(), settings.getNagIntervalWait());
    }

    public FlurryFacade getFlurryFacade() {
        return game.getAnalytics();
    }

    public void tick(float delta) {
        // With accumulator 0.7 and delta 0.6, the sum 1.3 ticks both slots once and leaves 0.3. A
        // sum of exactly 1.0 does not tick until more time arrives.
        for (accumulator += delta; accumulator > 1; accumulator -= 1) {
            interstitialSlots[0].tick();
            interstitialSlots[1].tick();
        }
    }

    public void fetchAd(String adId, String adSize) {
        if (isAdsAllowed()) {
            Gdx.app.log("AdManager", "fetching ad " + adId);

            // Options are reloaded on every call, so removing ads takes effect on the next
            // request.
            if (!game.getSavegameManager().loadOptions().isRemoveAds()) {
                game.getAnalytics().fetchAd(adId, adSize);

            } else {
                Gdx.app.debug("AdManager", "fetching ad canceled: ads removed");
            }

        } else {
            Gdx.app.debug("AdManager", "fetching ad canceled: can't have ads in this version");
        }
    }

    public void showAd(String adId) {
        if (isAdsAllowed()) {
            if (!game.getSavegameManager().loadOptions().isRemoveAds()) {
                game.getAnalytics().showAd(adId);
            }

        } else {
            Gdx.app.debug("AdManager", "fetching ad canceled: can't have ads in this version");
        }
    }

    public void hideAd(String adId) {
        if (isAdsAllowed()) {
            if (!game.getSavegameManager().loadOptions().isRemoveAds()) {
                game.getAnalytics().hideAd(adId);
            }

        } else {
            Gdx.app.debug("AdManager", "hiding ad canceled: can't have ads in this version");
        }
    }

    public boolean canShowAd() {
        // True if either slot is due by the initial or the regular rule; it checks neither
        // isAdsAllowed nor the remove-ads option.
        return isInitialDue(0) || isInitialDue(1) || isRegularDue(0) || isRegularDue(1);
    }

    public void showInterstitial(EventType nextEvent) {
        if (!isAdsAllowed()) {
            game.getEventManager().dispatchEvent(nextEvent);

        } else if (game.getSavegameManager().loadOptions().isRemoveAds()) {
            Gdx.app.debug("AdManager", "skipping interstitial: can't have ads in this version");
            game.getEventManager().dispatchEvent(nextEvent);

        } else {
            // Initial showings are checked first, and regular ones only when neither slot is
            // initially due. In both rounds the nag slot wins, so slot 0 runs only when slot 1 is
            // not due.
            boolean initialDue0 = isInitialDue(0);
            boolean initialDue1 = isInitialDue(1);

            if (initialDue0 && initialDue1) {
                Gdx.app.debug("AdManager", "showing initial nag interstitial");
                // Marking the nag slot shown and zeroing its elapsed count makes the next check
                // measure it against the interval wait.
                interstitialSlots[1].setShown(true);
                interstitialSlots[1].setElapsed(0);
                showNagInterstitial(nextEvent);

            } else if (initialDue0 && !initialDue1) {
                showFlurryInterstitial(nextEvent);

            } else if (!initialDue0 && initialDue1) {
                Gdx.app.debug("AdManager", "showing initial nag interstitial");
                interstitialSlots[1].setShown(true);
                interstitialSlots[1].setElapsed(0);
                showNagInterstitial(nextEvent);

            } else {
                boolean regularDue0 = isRegularDue(0);
                boolean regularDue1 = isRegularDue(1);

                if (regularDue0 && regularDue1) {
                    Gdx.app.debug("AdManager", "showing regular nag interstitial");
                    interstitialSlots[1].setShown(true);
                    interstitialSlots[1].setElapsed(0);
                    showNagInterstitial(nextEvent);

                } else if (regularDue0 && !regularDue1) {
                    showFlurryInterstitial(nextEvent);

                } else if (!regularDue0 && regularDue1) {
                    Gdx.app.debug("AdManager", "showing regular nag interstitial");
                    interstitialSlots[1].setShown(true);
                    interstitialSlots[1].setElapsed(0);
                    showNagInterstitial(nextEvent);

                } else {
                    // Nothing is due, so the game moves straight on to the next event.
                    game.getEventManager().dispatchEvent(nextEvent);
                }
            }
        }
    }

    private void showFlurryInterstitial(EventType type) {
        Gdx.app.debug("AdManager", "showing regular flurry interstitial");
        // Resetting slot 0 starts its interval wait. The next event is dispatched right after the
        // ad is requested, without waiting for the ad to close.
        interstitialSlots[0].setElapsed(0);
        interstitialSlots[0].setShown(true);

        game.getAnalytics().showAd("intro full screen");
        game.getEventManager().dispatchEvent(type);
    }

    private void showNagInterstitial(EventType type) {
        // The next event is passed to the interstitial screen instead of being dispatched here.
        game.getScreenManager().setCurrentScreen(new InterstitialScreen(game, type));
    }

    private boolean isInitialDue(int slotId) {
        boolean result = false;

        // Once the intro stage is bought, the nag slot is never due; slot 0 is unaffected.
        if (slotId == 1 && game.getPlatformServices().isStageBought(StageId.INTRO)) {
            result = false;
        } else {
            if (!interstitialSlots[slotId].isShown()) {
                // Completeness is compared as a percentage, so 0.25 becomes 25, which passes a
                // threshold of 20. Both comparisons are strict, so equal values are not due.
                if (game.getStageManager().getStageCompleteness() * 100 >
                        interstitialSlots[slotId].getMinimumCompleteness()) {
                    if (interstitialSlots[slotId].getElapsed() > interstitialSlots[slotId].getInitialWait()) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    private boolean isRegularDue(int slotId) {
        boolean result = false;

        if (slotId == 1 && game.getPlatformServices().isStageBought(StageId.INTRO)) {
            result = false;
        } else {
            // Only slots shown at least once use the interval wait; unshown slots are left to
            // isInitialDue.
            if (interstitialSlots[slotId].isShown()) {
                if (game.getStageManager().getStageCompleteness() * 100 >
                        interstitialSlots[slotId].getMinimumCompleteness()) {
                    if (interstitialSlots[slotId].getElapsed() > interstitialSlots[slotId].getIntervalWait()) {
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    private boolean isAdsAllowed() {
        // Settings are reloaded on each call; any platform other than Android never gets ads.
        return Gdx.app.getType() == ApplicationType.Android &&
                !game.getSavegameManager().loadSettings().isPremium();
    }
}
