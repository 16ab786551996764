package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.assets.AssetManager;

import de.tellerel.Loadable;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.game.DialogView;
import de.qx.entity.Entity;
import de.qx.entity.ComponentType;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.BlockComponent.BlockType;
import de.qx.entity.system.EntitySystem;

import java.util.List;

/**
 * Collects and stores level statistic data.
 */
class LevelStats implements GameEventListener, Loadable {
    /**
     * Grows only while running is true; LEVEL_STARTED resets it to zero.
     */
    private float elapsed;
    private float bestTime;
    private boolean noBestTime;
    private boolean running;
    private int stars;
    private int starsCollected;
    private int totalStars;
    private int idolsCollected;
    private int totalIdols;
    private int totalBlocks;
    private int deaths;
    private int hits;
    /**
     * Restarts of the level in this screen; start does not reset it.
     */
    private int restarts;
    private boolean newBest;
    private DialogView dialogView;
    private EntitySystem entitySystem;
    private Blackboard blackboard;

    /**
     * Initializes a new instance of the {@link LevelStats} class.
     * @param dialogView The {@link DialogView} that should be used.
     * @param entitySystem The current {@link EntitySystem}.
     * @param blackboard The current {@link Blackboard}.
     */
    public LevelStats(final DialogView dialogView, final EntitySystem entitySystem,
            final Blackboard blackboard) {
        this.dialogView = dialogView;
        this.entitySystem = entitySystem;
        this.blackboard = blackboard;
    }

    /**
     * Is called each frame.
     * @param delta The time in seconds since the last render.
     */
    @Override
    public void update(final float delta) {
        // Hits, pauses and scenes stop the timer. Only RESUMED, SCENE_FINISHED or a new
        // LEVEL_STARTED restart it.
        if (this.running) {
            this.elapsed += delta;

            // If there is no earlier best time, bestTime follows the current run so it always
            // holds a time for this attempt.
            if (this.noBestTime) {
                this.bestTime = this.elapsed;
            }
        }
    }

    /**
     * Is called when the level starts.
     */
    @Override
    public void start() {
        // The timer does not run between start and LEVEL_STARTED.
        this.running = false;
        this.deaths = 0;
        this.stars = 0;
    }

    /**
     * Loads the assets.
     */
    @Override
    public void loadAssets(final AssetManager assets) {
        // no assets
    }

    /**
     * Is called when resources are disposed.
     */
    @Override
    public void dispose() {
        // do nothing
    }

    /**
     * Gets the elapsed time in seconds.
     * @return The elapsed time in seconds.
     */
    float getElapsed() {
        return this.elapsed;
    }

    /**
     * Gets the best time in seconds.
     * @return The best elapsed time in seconds.
     */
    float getBestTime() {
        return this.bestTime;
    }

    /**
     * Gets the amount of stars.
     * @return The amount of stars.
     */
    int getStars() {
        return this.stars;
    }

    /**
     * Gets the total amount of stars.
     * @return The total amount of stars.
     */
    int getTotalStars() {
        return this.totalStars;
    }

    /**
     * Gets the amount of collected stars.
     * @return The amount of collected stars.
     */
    int getStarsCollected() {
        return this.starsCollected;
    }

    /**
     * Gets the amount of collected idols.
     * @return The amount of collected idols.
     */
    int getIdolsCollected() {
        return this.idolsCollected;
    }

    /**
     * Gets the amount of idols the level holds.
     * @return The amount of idols.
     */
    int getTotalIdols() {
        return this.totalIdols;
    }

    /**
     * Gets the amount of deaths.
     * @return The amount of deaths.
     */
    int getDeaths() {
        return this.deaths;
    }

    /**
     * Gets the total blocks.
     * @return The total blocks.
     */
    int getTotalBlocks() {
        return this.totalBlocks;
    }

    /**
     * Gets the amount of hits.
     * @return The amount of hits.
     */
    int getHits() {
        return this.hits;
    }

    /**
     * Gets the amount of restarts.
     * @return The amount of restarts.
     */
    int getRestarts() {
        return this.restarts;
    }

    /**
     * Returns {@code true} if a new best time was achieved.
     * @return {@code true} If new best time.
     */
    boolean isNewBest() {
        return this.newBest;
    }

    /**
     * Handles the given {@link GameEvent}.
     * @param event The {@link GameEvent} to be handled.
     * @return {@code true} if the event should be swallowed (not propagated)
     */
    @Override
    public boolean handleEvent(final GameEvent event) {
         if (EventType.LEVEL_STARTED.equals(event.getType())) {
            this.elapsed = 0f;
            this.bestTime = this.dialogView.getBestTime();
            // A stored best time of zero or less counts as no best time.
            this.noBestTime = this.dialogView.getBestTime() <= 0f;
            this.running = true;
            this.deaths = 0;
            this.hits = 0;
            // Blocks and stars are counted at LEVEL_STARTED, so the entity system must already
            // hold the level's entities by then.
            this.totalBlocks = countBlocks(BlockComponent.TYPE_BLOCK);
            this.starsCollected = 0;
            this.totalStars = countBlocks(BlockComponent.TYPE_STAR);
            this.stars = 0;
            this.idolsCollected = 0;
            this.totalIdols = countBlocks(BlockComponent.TYPE_IDOL);
            // Right after the counts, this gives 3 for a level without stars and 0 otherwise.
            updateStars();
        } else if (EventType.HIT.equals(event.getType())
                || EventType.FATAL_HIT.equals(event.getType())) {
            // Both hit kinds count as a hit and pause the timer.
            this.hits++;
            this.running = false;
        } else if (EventType.LEVEL_COMPLETED.equals(event.getType())) {
            this.running = false;
            // newBest is set only when the level is completed; it is not reset before then.
            this.newBest = updateBestTime();
            // Published as 1 or 0 because the event carries a number.
            this.blackboard.obtain(EventType.NEW_BEST_TIME).setValue(this.newBest ? 1 : 0);
            GameEvent starsEvent = this.blackboard.obtain(EventType.STARS_EARNED);
            // Levels whose name contains "intro" report zero stars earned. The rating is still
            // kept in stars.
            if (this.dialogView.getLevelName().contains("intro")) {
                starsEvent.setValue(0);
            } else {
                starsEvent.setValue(this.stars);
            }
        } else if (EventType.STAR_COLLECTED.equals(event.getType())) {
            this.starsCollected++;
            updateStars();
        } else if (EventType.IDOL_COLLECTED.equals(event.getType())) {
            this.idolsCollected++;
        } else if (EventType.PLAYER_DIED.equals(event.getType())) {
            this.deaths++;
        } else if (EventType.PAUSED.equals(event.getType())) {
            this.running = false;
        } else if (EventType.RESUMED.equals(event.getType())) {
            this.running = true;
        } else if (EventType.SCENE_STARTED.equals(event.getType())) {
            this.running = false;
        } else if (EventType.SCENE_FINISHED.equals(event.getType())) {
            this.running = true;
        } else if (EventType.RESTART_LEVEL.equals(event.getType())) {
            this.restarts++;
        }

        // Events are never swallowed, so other listeners still receive them.
        return false;
    }

    /**
     * Is called when a {@link BillingEvent} occurs.
     * @param event The {@link BillingEvent} that occurred.
     * @return {@code true} if the event should be swallowed (not propagated)
     */
    @Override
    public boolean handleEvent(final BillingEvent event) {
        return false;
    }

    /**
     * Updates the best time.
     * @return {@code true} if time was improved.
     */
    private boolean updateBestTime() {
        boolean res = false;

        // The comparison is strict, so matching the best time is not a new best.
        if (this.elapsed < this.bestTime) {
            this.bestTime =  this.elapsed;
            res = true;
        }

        return res;
    }

    /**
     * Updates the amount of stars from the collected ones.
     */
    private void updateStars() {
        // A level with no stars gives the full rating of 3 and avoids dividing by zero.
        if (this.totalStars == 0) {
            this.stars = 3;
        } else {
            // The float cast avoids integer division. Math.round rounds halves up: 1 of 2 gives
            // round(1.5) = 2, 1 of 4 gives round(0.75) = 1, and 2 of 3 gives 2.
            this.stars = Math.round((float) 3 * this.starsCollected
                    / this.totalStars);
        }
    }

    /**
     * Counts the blocks of the given type in the entity system.
     * @return The amount of blocks of that type.
     */
    private int countBlocks(BlockType type) {
        List<Entity> blocks = this.entitySystem.getEntities(ComponentType.BLOCK);
        int res = 0;

        for (int i = 0; i < blocks.size(); i++) {
            if (type.equals(blocks.get(i).getComponent(ComponentType.BLOCK).getBlockType())) {
                res++;
            }
        }

        return res;
    }
}
