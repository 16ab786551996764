/*
 * Lifecycle contract for start, per-frame updates, asset loading through an AssetManager, and
 * disposal.
 */
package de.tellerel;

import com.badlogic.gdx.assets.AssetManager;

public interface Loadable {

    void start();

    void update(float delta);

    void loadAssets(AssetManager assetManager);

    void dispose();

}
