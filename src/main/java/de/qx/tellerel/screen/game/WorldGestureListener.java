/*
 * Turns libGDX gestures into World calls: a drag pans the map, and a pinch sets the zoom relative
 * to the zoom at touch-down.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.input.GestureDetector;

/**
 * Pans the map by a drag and zooms it by a pinch. Touches and taps go on to the stages, so the
 * level markers still get their clicks.
 */
class WorldGestureListener extends GestureDetector.GestureAdapter {

    private final World world;
    /** The zoom when the last finger went down; a pinch scales it. */
    private float startZoom;

    WorldGestureListener(final World world) {
        this.world = world;
    }

    @Override
    public boolean touchDown(final float x, final float y, final int pointer, final int button) {
        startZoom = world.getZoom();
        return false;
    }

    @Override
    public boolean pan(final float x, final float y, final float deltaX, final float deltaY) {
        world.pan(deltaX, deltaY);
        return true;
    }

    @Override
    public boolean zoom(final float initialDistance, final float distance) {
        // Spreading the fingers raises distance and lowers the zoom, bringing the map closer; from
        // zoom 1, doubling the distance gives 0.5, which setZoom then clamps.
        world.setZoom(startZoom * initialDistance / distance);
        return true;
    }
}
