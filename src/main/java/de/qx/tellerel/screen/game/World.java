/*
 * Keeps the map view's state: the map shown, a camera target held on the map image, a clamped
 * zoom, and the dissolve of newly visible segments. init must run after the map texture is loaded,
 * because until then the map counts as one view large. Over one showing of the map, activate
 * queues new segments, update counts their dissolve down and deactivate finishes them. pan,
 * setZoom and START_LEVEL events move the camera, and WorldCamera takes the zoom from here.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

import de.tellerel.TellerelGame;
import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.stage.MapSegment;
import de.qx.tellerel.stage.StageManager;

/**
 * The state of the map view: the map of the active stage, where the camera looks, its zoom and
 * the segments that are dissolving into view. The camera is kept on the map image.
 */
public class World implements GameEventListener {

    /**
     * At the smallest zoom the view covers half the view size, showing the map twice as large.
     */
    private static final float MIN_ZOOM = 0.5f;
    /** Seconds a newly found segment takes to dissolve into view. */
    private static final float DISSOLVE_TIME = 2f;

    private final TellerelGame game;
    private final Level level;
    private final float viewWidth;
    private final float viewHeight;
    private float width;
    private float height;
    private final Vector2 cameraTarget = new Vector2();
    private float zoom = 1f;
    private float time;
    /**
     * Segments whose dissolve value is counting down from 1 to 0, each listed once.
     */
    private final Array<MapSegment> revealing = new Array<MapSegment>();

    public World(TellerelGame game, float viewWidth, float viewHeight) {
        this.game = game;
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        // Until init knows the map image, the world is one view large.
        this.width = viewWidth;
        this.height = viewHeight;
        cameraTarget.set(viewWidth / 2f, viewHeight / 2f);

        StageManager stages = game.getStageManager();
        level = new Level(stages.getMapImage(), stages.getMapSegments(), stages.getLevelDescriptors());
    }

    /**
     * Takes the size of the loaded map image and looks at the next level to play.
     */
    public void init() {
        // The texture must already be loaded under img/ plus the image name, or the asset
        // manager's get fails.
        Texture map = game.getAssetManager().get("img/" + level.getImageName(), Texture.class);
        width = map.getWidth();
        height = map.getHeight();
        DialogView next = getNextDialog();
        if (next != null) {
            cameraTarget.set(next.getPosition());
        }
        // Clamps again with the real map size, since the zoom limit and the camera bounds both
        // depend on width and height.
        setZoom(zoom);
    }

    /**
     * Segments found since the map was last shown start to dissolve into view.
     */
    public void activate() {
        for (MapSegment segment : level.getMapSegments()) {
            // A segment qualifies when it is visible now but still fully dissolved, that is, found
            // after the map was built; the identity check keeps it from being queued twice.
            if (segment.isVisible() && level.getDissolveMap().get(segment) >= 1f && !revealing.contains(segment, true)) {
                revealing.add(segment);
            }
        }
    }

    /**
     * Finishes the running dissolves, so they do not start over at the next show.
     */
    public void deactivate() {
        for (MapSegment segment : revealing) {
            level.getDissolveMap().put(segment, 0f);
        }
        revealing.clear();
    }

    public void update(float delta) {
        time += delta;
        // Walking backwards lets removeIndex drop finished segments without skipping the next one.
        for (int i = revealing.size - 1; i >= 0; i--) {
            MapSegment segment = revealing.get(i);
            // Each second removes 1/DISSOLVE_TIME, so at 60 fps a segment goes from 1 to 0 in 120
            // frames; max stops at exactly 0 so the test below ends it.
            float dissolve = Math.max(0f, level.getDissolveMap().get(segment) - delta / DISSOLVE_TIME);
            level.getDissolveMap().put(segment, dissolve);
            if (dissolve == 0f) {
                revealing.removeIndex(i);
            }
        }
    }

    /**
     * Moves the camera by a drag of the given screen pixels.
     */
    public void pan(float deltaX, float deltaY) {
        // Example: an 800x480 view on a 1600x960 screen at zoom 1 gives 0.5 units per pixel.
        float unitsPerPixel = zoom * Math.max(viewWidth / Gdx.graphics.getWidth(), viewHeight / Gdx.graphics.getHeight());
        // x is negated so the map follows the finger; y is not, because screen y grows downward
        // while world y grows upward.
        cameraTarget.add(-deltaX * unitsPerPixel, deltaY * unitsPerPixel);
        keepOnMap();
    }

    public void setZoom(float zoom) {
        // Example: a 1600x960 map in an 800x480 view allows zoom from 0.5 to 2.
        float maxZoom = Math.max(MIN_ZOOM, Math.min(width / viewWidth, height / viewHeight));
        this.zoom = MathUtils.clamp(zoom, MIN_ZOOM, maxZoom);
        keepOnMap();
    }

    private void keepOnMap() {
        float halfWidth = viewWidth * zoom / 2f;
        float halfHeight = viewHeight * zoom / 2f;
        // If the map is wider than the visible area, the target is kept so the view edges stay on
        // the map; otherwise the view is centred. For width 1600 and half width 400, x stays in
        // 400..1200.
        cameraTarget.x = width > 2 * halfWidth ? MathUtils.clamp(cameraTarget.x, halfWidth, width - halfWidth) : width / 2f;
        cameraTarget.y = height > 2 * halfHeight ? MathUtils.clamp(cameraTarget.y, halfHeight, height - halfHeight) : height / 2f;
    }

    /**
     * The first level of the map not completed yet, null when all are.
     */
    public DialogView getNextDialog() {
        for (DialogView dialog : level.getDialogs()) {
            if (!dialog.isCompleted()) {
                return dialog;
            }
        }
        return null;
    }

    @Override
    public boolean handleEvent(GameEvent event) {
        // Back on the map, the view is at the level played last.
        if (EventType.START_LEVEL.equals(event.getType()) && event.getLevelDescriptor() != null
                && level.getDialogs().contains(event.getLevelDescriptor(), true)) {
            cameraTarget.set(event.getLevelDescriptor().getPosition());
            keepOnMap();
        }
        return false;
    }

    @Override
    public boolean handleEvent(BillingEvent event) {
        return false;
    }

    public Level getLevel() {
        return level;
    }

    public Vector2 getCameraTarget() {
        return cameraTarget;
    }

    public float getZoom() {
        return zoom;
    }

    public float getTime() {
        return time;
    }

    public float getViewWidth() {
        return viewWidth;
    }

    public float getViewHeight() {
        return viewHeight;
    }
}
