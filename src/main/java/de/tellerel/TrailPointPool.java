/*
 * Pool of reusable `Vector2` trail points; when the pool is empty it supplies a new zero vector.
 */
package de.tellerel;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.utils.Pool;

class TrailPointPool extends Pool<Vector2> {
    final PlayerController controller;

    TrailPointPool(PlayerController controller) {
        this.controller = controller;
    }

    @Override
    protected Vector2 newObject() {
        return createVector();
    }

    protected Vector2 createVector() {
        return new Vector2();
    }
}
