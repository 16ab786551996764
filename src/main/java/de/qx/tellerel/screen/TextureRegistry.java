/*
 * Keeps texture regions and animation frames by name, merged from named packs, and resolves region
 * lookups with a vision setting that prefers variants suffixed "_vision_1" or "_vision_2". Adding
 * a pack copies its entries into flat maps; removing a pack deletes its names from them.
 */
package de.qx.tellerel.screen;

import com.badlogic.gdx.Gdx;

import de.qx.tellerel.util.Strings;
import de.qx.graphics.AnimationFrames;
import de.qx.graphics.AnimationPack;
import de.qx.graphics.GameRegion;
import de.qx.graphics.RegionPack;

import java.util.HashMap;
import java.util.Map;

public class TextureRegistry {

	private final Map<String, GameRegion> regions;
	private final Map<String, RegionPack> regionPacks;

	private final Map<String, AnimationFrames> animations;
	private final Map<String, AnimationPack> animationPacks;

	/**
	 * Zero, the default, makes every lookup use the plain id.
	 */
	private int vision;

	public TextureRegistry() {
		regions = new HashMap<String, GameRegion>();
		regionPacks = new HashMap<String, RegionPack>();
		animations = new HashMap<String, AnimationFrames>();
		animationPacks = new HashMap<String, AnimationPack>();
	}

	public TextureRegistry(int vision) {
		this();
		this.vision = vision;
	}

	public TextureRegistry addRegionPack(String id, RegionPack regions) {
		regionPacks.put(id, regions);
		// putAll overwrites same-named regions from earlier packs; removing either pack later
		// removes the name entirely, even if the other pack still defines it.
		this.regions.putAll(regions.getRegions());
		return this;
	}

	public TextureRegistry addAnimationPack(String id, AnimationPack animation) {
		animationPacks.put(id, animation);
		this.animations.putAll(animation.getAnimations());
		return this;
	}

	public TextureRegistry removeRegionPack(String id) {
		RegionPack pack = regionPacks.get(id);
		if (pack != null) {
			for (Map.Entry<String, GameRegion> entry : pack.getRegions().entrySet()) {
				// Removes by name only, so a same-named entry added by another pack is removed
				// too.
				regions.remove(entry.getKey());
			}
			regionPacks.remove(id);
		}
		return this;
	}

	public TextureRegistry removeAnimationPack(String id) {
		AnimationPack pack = animationPacks.get(id);
		if (pack != null) {
			for (Map.Entry<String, AnimationFrames> f : pack.getAnimations().entrySet()) {
				animations.remove(f.getKey());
			}
			animationPacks.remove(id);
		}
		return this;
	}

	public GameRegion findRegion(final String id) {
		// must make use of a vision aid for the given vision defects
		GameRegion region = null;
		// Example: vision 2 and id "wall" try "wall_vision_2", then fall back to "wall". Any
		// vision other than 1 or 2 leaves visionId as the plain id.
		if (vision != 0) {
			// try to find a texture for the given level
			String visionId = id;
			if (vision == 1) {
				visionId = id + "_vision_1";
			}
			if (vision == 2) {
				visionId = id + "_vision_2";
			}
			region = regions.get(visionId);
			if (region == null) {
				region = regions.get(id);
			}
		} else {
			region = regions.get(id);
		}
		// A miss is logged and null is returned to the caller.
		if (region == null) {
			Gdx.app.error("TileManager", Strings.format("Could not find texture region with id '%s'", "%s", id));
		}
		return region;
	}

	/**
	 * Creates a new AnimationFrames object for the given id (defined in a
	 * texture atlas)
	 */
	public AnimationFrames createAnimation(String id) {
		return new AnimationFrames(animations.get(id));
	}

}
