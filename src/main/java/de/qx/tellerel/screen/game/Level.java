/*
 * Holds one stage's map data for the map view: the image name, the segments and the level dialogs.
 * It also keeps a dissolve value for each segment, which World animates. The constructor seeds
 * every segment passed in with 0 or 1 from its visibility.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.utils.Array;

import de.qx.tellerel.stage.MapSegment;

import java.util.HashMap;
import java.util.Map;

/**
 * The map of one stage: its background image, its map segments and its level markers. The
 * dissolve map holds how far each segment is dissolved, 0 shows it whole and 1 hides it.
 */
public class Level {

    private final String imageName;
    private final Array<MapSegment> mapSegments;
    private final Array<DialogView> dialogs;
    private final Map<MapSegment, Float> dissolveMap;

    public Level(String imageName, Array<MapSegment> mapSegments, Array<DialogView> dialogs) {
        this.imageName = imageName;
        this.mapSegments = mapSegments;
        this.dialogs = dialogs;

        // Segments shown when the map is built appear at once; the others wait for World.activate.
        dissolveMap = new HashMap<MapSegment, Float>();
        for (MapSegment segment : mapSegments) {
            dissolveMap.put(segment, segment.isVisible() ? 0f : 1f);
        }
    }

    public String getImageName() {
        return imageName;
    }

    public Array<MapSegment> getMapSegments() {
        return mapSegments;
    }

    public Array<DialogView> getDialogs() {
        return dialogs;
    }

    /**
     * The live map, not a copy: World writes dissolve values into it each frame, and every reader
     * sees them at once.
     */
    public Map<MapSegment, Float> getDissolveMap() {
        return dissolveMap;
    }
}
