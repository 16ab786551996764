package de.tellerel;

/** level statistics */
class LevelStats {
    /**
     * Only blocks, time and idols come from the constructor. finished and retries start at false
     * and 0.
     */
    private int blocks, idols;
    private boolean finished;
    private int retries;
    private int time;

    public LevelStats(final int blocks, final int time, final int idols) {
        this.blocks = blocks;
        this.time = time;
        this.idols = idols;
    }

    int getTime() {
        return time;
    }

    int getIdols() {
        return idols;
    }

    int getBlocks() {
        return blocks;
    }

    boolean isFinished() {
        return finished;
    }

    void setFinished(final boolean finished) {
        this.finished = finished;
    }

    int getRetries() {
        return retries;
    }

    void setRetries(final int retries) {
        this.retries = retries;
    }

    public void incrementRetries() {
        retries++;
    }
}
