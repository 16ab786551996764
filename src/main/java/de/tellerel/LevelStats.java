package de.tellerel;

/** an interstitial slot: when it is due and whether it was shown */
class LevelStats {
    /**
     * Only minimumCompleteness, initialWait and intervalWait come from the constructor. shown and
     * elapsed start at false and 0.
     */
    private int minimumCompleteness, intervalWait;
    private boolean shown;
    private int elapsed;
    private int initialWait;

    public LevelStats(final int minimumCompleteness, final int initialWait, final int intervalWait) {
        this.minimumCompleteness = minimumCompleteness;
        this.initialWait = initialWait;
        this.intervalWait = intervalWait;
    }

    int getInitialWait() {
        return initialWait;
    }

    int getIntervalWait() {
        return intervalWait;
    }

    int getMinimumCompleteness() {
        return minimumCompleteness;
    }

    boolean isShown() {
        return shown;
    }

    void setShown(final boolean shown) {
        this.shown = shown;
    }

    int getElapsed() {
        return elapsed;
    }

    void setElapsed(final int elapsed) {
        this.elapsed = elapsed;
    }

    public void tick() {
        elapsed++;
    }
}
