/*
 * Drives the real game under Robolectric and uses its AssetManager to load, unload and reload one
 * pack path, then feeds the loaded packs to a TextureRegistry to check how plain names resolve to
 * variant regions and how regions vanish as packs are removed. The path is loaded three times,
 * each load after the previous unload, so each get returns the pack of that load's parameter.
 */
package de.qx.assets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.badlogic.gdx.assets.AssetManager;

import de.qx.graphics.AnimationPack;
import de.qx.graphics.RegionPack;
import de.qx.tellerel.screen.TextureRegistry;
import de.tellerel.AndroidStarter;
import de.tellerel.TellerelGame;
import de.tellerel.host.HostDriver;

/**
 * Packs load through the game's own AssetManager (loaders set in create()): a flavour's pack when the file
 * "<base>_<flavour>.tiles" is there, the base pack otherwise; the registry finds the regions of the packs added.
 */
@RunWith(RobolectricTestRunner.class)
public class PackLoadingTest {

	private static final String PACK = "tiles/rollup.tiles";

	@Test
	public void flavourPackWhenPresentElseBasePackAndRegistryFollowsAddedPacks() {
		HostDriver<AndroidStarter> host = HostDriver.start(AndroidStarter.class);
		AssetManager assets = ((TellerelGame) host.activity.getApplicationListener()).getAssetManager();

		// the default flavour has no file of its own: the base pack
		assets.load(PACK, RegionPack.class, new AssetParameter(Lookup.resolve(null)));
		assets.finishLoading();
		RegionPack base = assets.get(PACK, RegionPack.class);
		assertTrue(base.getRegions().containsKey("ball_red"));
		assertTrue(base.getRegions().containsKey("rollup_red_2")); // indexed frame
		assets.unload(PACK);
		// Unloading the pack also unloads the texture it brought along as a dependency.
		assertFalse(assets.isLoaded("tiles/rollup.png"));

		// "rollup_vision_1.tiles" exists for the flavour "vision_1"
		assets.load(PACK, RegionPack.class, new AssetParameter("vision_1"));
		assets.finishLoading();
		RegionPack flavoured = assets.get(PACK, RegionPack.class);
		assertTrue(flavoured.getRegions().containsKey("rollup_red_0_vision_1"));
		// The flavoured file stands alone: it holds the variant regions without the base ones.
		assertFalse(flavoured.getRegions().containsKey("ball_red"));
		assets.unload(PACK);

		// an animation pack brings its region pack along
		assets.load("tiles/rollup.animations", AnimationPack.class);
		assets.finishLoading();
		assertTrue(assets.isLoaded(PACK, RegionPack.class));

		TextureRegistry registry = new TextureRegistry(1);
		// addRegionPack returns the registry, so calls chain; the base pack and the earlier
		// flavoured pack are registered under keys of their own.
		registry.addRegionPack(PACK, assets.get(PACK, RegionPack.class)).addRegionPack("flavoured", flavoured);
		registry.addAnimationPack("tiles/rollup.animations", assets.get("tiles/rollup.animations", AnimationPack.class));
		assertNotNull(registry.findRegion("ball_red")); // no vision variant: the plain region
		// The plain name resolves to the very region object of the flavoured pack, the one whose
		// name carries the _vision_1 suffix.
		assertEquals(flavoured.getRegions().get("rollup_red_0_vision_1"), registry.findRegion("rollup_red_0"));
		String[] frames = registry.createAnimation("rollup_red").getFrameNames();
		assertEquals(4, frames.length);
		assertNotNull(registry.findRegion(frames[3]));

		// Removing a pack drops its regions from lookup while the other pack's stay; once both are
		// gone, the plain name of the variant finds nothing either.
		registry.removeRegionPack(PACK);
		assertNull(registry.findRegion("ball_red"));
		assertNotNull(registry.findRegion("rollup_red_0_vision_1"));
		registry.removeRegionPack("flavoured");
		assertNull(registry.findRegion("rollup_red_0"));
	}
}
