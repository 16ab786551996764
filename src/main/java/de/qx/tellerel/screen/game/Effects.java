/*
 * Draws footprint trails between consecutive dialogs of level, in list order. update advances the
 * clock that drives the blinking. Nothing is drawn until setFootprints has been called. draw wraps
 * its own begin and end around all the ways.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Array;

/**
 * Draws the footprints on the map along the way from each level marker to the next. The way to
 * a completed level is walked (filled prints), the way to the next level to play blinks in
 * outline, later ways are not drawn. Draws with the batch's current projection.
 */
public class Effects {

    /** Pixels between two prints and kept free around a marker. */
    private static final float STEP = 22f;
    private static final float MARGIN = 34f;

    private final SpriteBatch batch;
    private final Level level;
    private TextureRegion left;
    private TextureRegion right;
    private TextureRegion leftOutline;
    private TextureRegion rightOutline;
    private float time;

    /**
     * Scratch vector shared by every drawWay call and overwritten at its start.
     */
    private final Vector2 direction = new Vector2();

    public Effects(SpriteBatch batch, Level level) {
        this.batch = batch;
        this.level = level;
    }

    public void setFootprints(TextureRegion left, TextureRegion right, TextureRegion leftOutline, TextureRegion rightOutline) {
        this.left = left;
        this.right = right;
        this.leftOutline = leftOutline;
        this.rightOutline = rightOutline;
    }

    public void update(float delta) {
        time += delta;
    }

    public void draw(float delta) {
        // Only left is checked, because setFootprints sets all four regions together and dispose
        // clears them together.
        if (left == null) {
            return;
        }
        Array<DialogView> dialogs = level.getDialogs();
        batch.begin();
        for (int i = 0; i + 1 < dialogs.size; i++) {
            boolean walked = dialogs.get(i + 1).isCompleted();
            // A way is drawn when either end is completed: filled when the later marker is
            // completed, blinking in outline when only the earlier one is.
            if (!walked && !dialogs.get(i).isCompleted()) {
                continue;
            }
            // The blink alpha is 0.6 plus 0.4 times sin of time times 4, so it swings between 0.2
            // and 1.
            batch.setColor(1f, 1f, 1f, walked ? 1f : 0.6f + 0.4f * MathUtils.sin(time * 4f));
            drawWay(dialogs.get(i).getPosition(), dialogs.get(i + 1).getPosition(), walked);
        }
        batch.setColor(1f, 1f, 1f, 1f);
        batch.end();
    }

    private void drawWay(Vector2 from, Vector2 to, boolean walked) {
        direction.set(to).sub(from);
        float length = direction.len();
        direction.nor();
        // The rotation is the way's angle less 90 degrees: a way pointing straight up gives 0, and
        // one pointing right gives -90.
        float rotation = direction.angleDeg() - 90f;
        int step = 0;
        // Prints run from 34 pixels after the start to short of 34 before the end, every 22
        // pixels. A 200 pixel way gets six prints, at 34 up to 144; a way of 68 pixels or less
        // gets none.
        for (float d = MARGIN; d < length - MARGIN; d += STEP, step++) {
            // Prints alternate left and right of the way, 5 pixels aside.
            boolean isLeft = step % 2 == 0;
            TextureRegion print = walked ? (isLeft ? left : right) : (isLeft ? leftOutline : rightOutline);
            float side = isLeft ? 5f : -5f;
            // The side offset follows the perpendicular (-dy, dx), which lies to the left of the
            // walking direction when side is positive.
            float x = from.x + direction.x * d - direction.y * side;
            float y = from.y + direction.y * d + direction.x * side;
            float w = print.getRegionWidth();
            float h = print.getRegionHeight();
            batch.draw(print, x - w / 2f, y - h / 2f, w / 2f, h / 2f, w, h, 1f, 1f, rotation);
        }
    }

    public void dispose() {
        // Clearing the regions makes later draw calls return early; the regions themselves are not
        // disposed here.
        left = right = leftOutline = rightOutline = null;
    }
}
