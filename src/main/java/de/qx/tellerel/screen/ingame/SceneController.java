package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;

import de.tellerel.TellerelGame;
import de.tellerel.Loadable;
import de.qx.tellerel.event.Blackboard;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.TextureRegistry;
import de.qx.tellerel.screen.episode.CharacterType;
import de.qx.tellerel.screen.episode.serialization.Dialog;
import de.qx.tellerel.screen.episode.serialization.Scene;
import de.qx.entity.Entity;
import de.qx.entity.ComponentType;
import de.qx.entity.component.MessengerComponent;
import de.qx.entity.system.EntitySystem;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Is responsible for handling {@link Scene}s and their {@link Dialog}s.
 */
public class SceneController implements GameEventListener, Loadable {
    private LevelResultScreen dialogView;
    private MessengerComponent messenger;
    private Scene scene;
    private int linesInDialog;
    private int lineIndex;
    private int dialogCount;
    /**
     * -1 means no dialog is active. update and advance both test for this value.
     */
    private int dialogIndex = -1;
    private TellerelGame game;
    private Blackboard blackboard;
    private EntitySystem entities;
    private TextureRegistry textures;
    private boolean finished;
    /**
     * The weak keys let components of removed entities drop out of the timer map.
     */
    private Map<MessengerComponent, Float> shownTimes;

    /**
     * Initializes a new instance of the {@link SceneController} class
     * @param game The current game.
     * @param blackboard The current {@link Blackboard}.
     * @param entities The {@link EntitySystem} to be used.
     * @param textures The {@link TextureRegistry} to be used.
     */
    public SceneController(final TellerelGame game,
            final Blackboard blackboard, final EntitySystem entities,
            final TextureRegistry textures) {
        this.game = game;
        this.blackboard = blackboard;
        this.entities = entities;
        this.textures = textures;
        // true means no scene end is pending, so update neither publishes SCENE_FINISHED nor pops
        // a screen.
        this.finished = true;
        this.shownTimes = new WeakHashMap<MessengerComponent, Float>();
    }

    /**
     * Goes to the next line, or to the next dialog when the current one is done.
     */
    void advance() {
        this.lineIndex++;

        if (this.lineIndex >= this.linesInDialog) {
            this.dialogIndex++;

            // After the last dialog both indices become -1. update then closes the view on its
            // next frame.
            if (this.dialogIndex >= this.dialogCount) {
                // no more dialogs
                this.dialogIndex = -1;
                this.lineIndex = -1;
            } else {
                Dialog dialog = this.scene.getDialogs().get(this.dialogIndex);
                this.lineIndex = 0;
                this.linesInDialog = dialog.getTexts().size;
                CharacterType character = this.scene.getDialogs()
                        .get(this.dialogIndex).getCharacterType();
                // Listeners are told the speaker only when a new dialog begins, not on each line.
                this.game.getEventManager().obtain(EventType.CHARACTER_SPOKEN)
                    .setValue(character.getId());
            }
        }
    }

    /**
     * Is called each frame.
     * @param delta The time in seconds since the last render.
     */
    @Override
    public void update(final float delta) {
        // The text is not pushed until the view reports it is ready.
        if (this.dialogIndex != -1 && this.dialogView.isAssetsLoaded()) {
            Dialog dialog = this.scene.getDialogs()
                    .get(this.dialogIndex);
            this.dialogView.setMessage(dialog.getTexts().get(this.lineIndex));
            this.dialogView.setAlignment(dialog.getAlignment());
            this.dialogView.setCharacterType(dialog.getCharacterType());
        }

        // finished makes this run once per scene, so the view is popped only once.
        if (this.dialogIndex == -1 && !this.finished) {
            this.finished = true;

            // The value may be null when the scene came without a messenger. LevelStats resumes
            // its timer on this event.
            this.blackboard.obtain(EventType.SCENE_FINISHED).setData(
                    this.messenger);

            if (null != this.messenger) {
                this.messenger.setShown(true);
            }

            // Pops the view that startScene pushed.
            this.game.getScreenManager().disposeCurrent();
            this.dialogView = null;
            this.messenger = null;
        }

        List<Entity> messengers = this.entities.getEntities(ComponentType.MESSENGER);

        for (int i = 0; i < messengers.size(); i++) {
            MessengerComponent c
                    = messengers.get(i).getComponent(ComponentType.MESSENGER);

            // repeatable messengers are hidden again after 5 seconds
            if (c.isRepeatable() && c.isShown()) {
                // A messenger that has not been seen yet starts at zero seconds.
                if (!this.shownTimes.containsKey(c)) {
                    this.shownTimes.put(c, 0f);
                }

                float time = this.shownTimes.get(c) + delta;

                // The time must pass strictly more than 5 seconds. Removing the entry lets the
                // next showing count from zero again.
                if (time > 5f) {
                    this.shownTimes.remove(c);
                    c.setShown(false);
                } else {
                    this.shownTimes.put(c, time);
                }
            }
        }
    }

    /**
     * Is called when the level starts. A scene still shown is closed on the next update.
     */
    @Override
    public void start() {
        this.finished = null == this.dialogView;
        this.dialogIndex = -1;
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
     * Handles the given {@link GameEvent}.
     *
     * @param event
     *            The {@link GameEvent} to be handled.
     * @return {@code true} if the event should be swallowed (not propagated)
     */
    @Override
    public boolean handleEvent(final GameEvent event) {
        if (EventType.SCENE_STARTED.equals(event.getType())) {
            // The event value must be a Scene, or this throws ClassCastException.
            this.startScene((Scene) event.getData());
            // startScene sets dialogIndex to 0, so this is the first dialog's speaker. The scene
            // needs at least one dialog.
            CharacterType character = this.scene.getDialogs()
                    .get(this.dialogIndex).getCharacterType();
            this.game.getEventManager().obtain(EventType.CHARACTER_SPOKEN)
                .setValue(character.getId());
        }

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
     * Shows the given scene.
     * @param scene The scene to be shown.
     */
    private void startScene(final Scene scene) {
        // This is only logged. The old view reference is replaced and a second view is pushed
        // anyway.
        if (null != this.dialogView) {
            Gdx.app.error("SceneController",
                    "error while trying to add a dialog: there is one already!");
        }

        this.scene = scene;
        this.dialogIndex = 0;
        this.dialogCount = scene.getDialogs().size;
        this.lineIndex = 0;
        Dialog dialog = scene.getDialogs().get(this.dialogIndex);
        this.linesInDialog = dialog.getTexts().size;
        // Clearing finished here lets update close the view after the last dialog.
        this.finished = false;
        this.dialogView = new LevelResultScreen(this.game, this);
        this.game.getScreenManager().setCurrentScreen(this.dialogView);
    }
}
