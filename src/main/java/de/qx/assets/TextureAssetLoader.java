/*
 * Loads an animation pack. getDependencies reads the file only for its pack path and queues that
 * region pack. load reads the file again and builds one set of frames per animation entry, keyed
 * by name. The frames hold region names only; the region pack itself isn't passed on.
 */
package de.qx.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetLoaderParameters;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Animation.PlayMode;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.JsonReader;
import com.badlogic.gdx.utils.JsonValue;

import de.qx.graphics.AnimationFrames;
import de.qx.graphics.AnimationPack;
import de.qx.graphics.RegionPack;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads an AnimationPack from an .animations file (libGDX Json):
 * { pack: "tiles/x.tiles", animations: [ { name, frameDuration, frames: [ region names ], playMode } ] }.
 * The region pack named by "pack" holds the frames and is loaded as a dependency; playMode is an
 * Animation.PlayMode name, LOOP when left out.
 */
public class TextureAssetLoader extends SynchronousAssetLoader<AnimationPack, AssetLoaderParameters<AnimationPack>> {

	public TextureAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetLoaderParameters<AnimationPack> parameter) {
		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		// The region pack is queued with no parameter, so no flavour reaches its loader.
		dependencies.add(new AssetDescriptor<RegionPack>(new JsonReader().parse(file).getString("pack"), RegionPack.class));
		return dependencies;
	}

	@Override
	public AnimationPack load(AssetManager assetManager, String fileName, FileHandle file, AssetLoaderParameters<AnimationPack> parameter) {
		Map<String, AnimationFrames> animations = new HashMap<String, AnimationFrames>();
		// An empty animations array gives an empty pack.
		for (JsonValue animation : new JsonReader().parse(file).get("animations")) {
			// A later entry with the same name replaces the earlier one; playMode must exactly
			// match a PlayMode constant name, e.g. "LOOP_PINGPONG", or valueOf throws
			// IllegalArgumentException.
			animations.put(animation.getString("name"), new AnimationFrames(animation.getFloat("frameDuration"),
					animation.get("frames").asStringArray(), PlayMode.valueOf(animation.getString("playMode", "LOOP"))));
		}
		return new AnimationPack(animations);
	}
}
