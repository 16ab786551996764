/*
 * Scene2d actor for one level marker on the map, sized from the plain marker region. act makes the
 * marker of the world's next dialog pulse in scale. draw paints the marker, the star row, the
 * centred label and, in dev mode, the level id, all taken from the DialogView's current state on
 * every frame.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;

import de.qx.tellerel.screen.TextureRegistry;

/**
 * A level's marker on the map: the marker (another one once the level is completed) with the
 * level's label, the stars won below it and, in dev mode, the level id above it. The marker of
 * the next level to play wobbles.
 */
public class DialogActor extends Actor {

    private final DialogView dialogView;
    private final World world;
    private final BitmapFont font;
    private final TextureRegion marker;
    private final TextureRegion markerDone;
    private final TextureRegion star;
    private boolean devMode;

    public DialogActor(DialogView dialogView, World world, TextureRegistry textures, BitmapFont font) {
        this.dialogView = dialogView;
        this.world = world;
        this.font = font;
        marker = textures.findRegion("map_level");
        markerDone = textures.findRegion("map_level_done");
        star = textures.findRegion("map_star");
        // The size comes from the plain marker only, so the done marker is drawn stretched to the
        // same size.
        setSize(marker.getRegionWidth(), marker.getRegionHeight());
    }

    public void setDevMode(boolean devMode) {
        this.devMode = devMode;
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        // The scale swings between 0.92 and 1.08 with sin of time times 5, one cycle about every
        // 1.26 seconds; every other marker is set back to 1.
        float scale = world.getNextDialog() == dialogView ? 1f + 0.08f * MathUtils.sin(world.getTime() * 5f) : 1f;
        setScale(scale);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        TextureRegion region = dialogView.isCompleted() ? markerDone : marker;
        // The marker is drawn with origin and scale, so the pulse grows about the actor's origin,
        // which libGDX sets to 0,0 unless changed.
        batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());

        // The stars won, side by side under the marker.
        float starX = getX() + (getWidth() - dialogView.getStars() * star.getRegionWidth()) / 2f;
        // Stars run left to right from the centred start: a 64 pixel marker with three 16 pixel
        // stars starts 8 pixels in.
        for (int i = 0; i < dialogView.getStars(); i++) {
            batch.draw(star, starX + i * star.getRegionWidth(), getY() - star.getRegionHeight());
        }
        // Reset so that later draws in the batch are not tinted by this actor's colour or alpha.
        batch.setColor(Color.WHITE);

        font.setColor(Color.WHITE);
        // Since font.draw takes y as the top of the text, this centres a line of capitals
        // vertically on the marker; the text does not follow the pulse scale.
        font.draw(batch, dialogView.getLabel(), getX(), getY() + (getHeight() + font.getCapHeight()) / 2f, getWidth(), Align.center, false);
        if (devMode) {
            // The id gets a box three marker widths wide, centred on the marker, placed one line
            // height above its top.
            font.draw(batch, dialogView.getLevelId(), getX() - getWidth(), getY() + getHeight() + font.getLineHeight(), getWidth() * 3f, Align.center, false);
        }
    }
}
