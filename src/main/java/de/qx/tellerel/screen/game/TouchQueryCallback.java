/*
 * Serves as the Box2D query callback for PhysicsWorld.touchDown: for each overlapping fixture it
 * tests the exact point, skips the anchor and stores the first hit in touched.
 */
package de.qx.tellerel.screen.game;

import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.QueryCallback;

/**
 * Finds the body under the touch, other than the anchor, and stops at the first one.
 */
class TouchQueryCallback implements QueryCallback {

    final PhysicsWorld physics;

    TouchQueryCallback(PhysicsWorld physics) {
        this.physics = physics;
    }

    @Override
    public boolean reportFixture(Fixture fixture) {
        if (fixture.getBody() != physics.anchor && fixture.testPoint(physics.touch)) {
            physics.touched = fixture.getBody();
            // Returning false ends the query; true asks for the next fixture.
            return false;
        }
        return true;
    }
}
