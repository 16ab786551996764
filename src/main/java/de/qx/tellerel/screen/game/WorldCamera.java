/*
 * Adapts a libGDX orthographic camera to World: it copies the view size and target once, then
 * pulls World's current zoom before every matrix update.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.graphics.OrthographicCamera;

/**
 * The camera of the map's world stage; it takes the world's zoom on every update.
 */
public class WorldCamera extends OrthographicCamera {

    private final World world;

    public WorldCamera(World world) {
        this.world = world;
        viewportWidth = world.getViewWidth();
        viewportHeight = world.getViewHeight();
        position.set(world.getCameraTarget(), 0);
        update();
    }

    @Override
    public void update(boolean updateFrustum) {
        zoom = world.getZoom();
        super.update(updateFrustum);
    }
}
