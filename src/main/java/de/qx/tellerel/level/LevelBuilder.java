/*
 * Turns a level file into entities. build parses the file into a LevelPack, hands the start
 * position to the actor system, expands each item into one or more entities and wraps the pack in
 * a Level. For each placed item, the private build picks a view and components by item type, then
 * creates a physics box sized from the view's current region. One Json reader is shared by every
 * build call.
 */
package de.qx.tellerel.level;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.utils.Json;

import de.tellerel.BlockColors;
import de.tellerel.Loadable;
import de.tellerel.TellerelGame;
import de.qx.entity.ComponentType;
import de.qx.entity.GameEntity;
import de.qx.entity.component.ActuatorComponent;
import de.qx.entity.component.BaseBoxComponent;
import de.qx.entity.component.BaseTransformComponent;
import de.qx.entity.component.BaseViewComponent;
import de.qx.entity.component.BlockComponent;
import de.qx.entity.component.BlockComponent.BlockType;
import de.qx.entity.component.MessengerComponent;
import de.qx.entity.component.ViewComponent;
import de.qx.entity.system.ActorSystem;
import de.qx.entity.system.EntitySystem;
import de.qx.entity.system.PhysicsSystem;
import de.qx.graphics.AnimationFrames;
import de.qx.graphics.GameRegion;
import de.qx.tellerel.screen.TextureRegistry;
import de.qx.tellerel.screen.game.DialogView;

/**
 * Builds a level from its file: an entity with a view, and a body where the ball can touch it,
 * for every item of the file. Walls, skulls and blocks stop the ball; the other things let it
 * pass and only notice it.
 */
public class LevelBuilder implements Loadable {

	private final EntitySystem entities;
	private final TextureRegistry textures;
	private final ActorSystem actors;
	private final PhysicsSystem physics;
	private final Json json = new Json();

	public LevelBuilder(TellerelGame game, EntitySystem entities, TextureRegistry textures, ActorSystem actors, PhysicsSystem physics) {
		this.entities = entities;
		this.textures = textures;
		this.actors = actors;
		this.physics = physics;
		// File keys with no matching LevelPack field are skipped, so they do not make the parse
		// fail.
		json.setIgnoreUnknownFields(true);
	}

	public Level build(DialogView descriptor) {
		Gdx.app.log("LevelBuilder", "building " + descriptor.getLevelName());
		LevelPack pack = json.fromJson(LevelPack.class, Gdx.files.internal(descriptor.getLevelName()));
		// The spawn gets the file's start position as it stands, with no 0.02 scaling applied
		// here.
		actors.setSpawn(pack.getStart());
		for (LevelPack.Item item : pack.getItems()) {
			for (int i = 0; i < item.count; i++) {
				// Each item places count copies, spaced dx and dy apart: x 100 with count 3 and dx
				// 32 lands at 100, 132 and 164. A count of 0 or less places nothing.
				build(item, item.x + i * item.dx, item.y + i * item.dy);
			}
		}
		return new Level(pack);
	}

	private void build(LevelPack.Item item, float x, float y) {
		GameEntity entity = new GameEntity();
		// Pixel coordinates are scaled by 0.02, fifty pixels to one unit, so x 400 becomes 8. The
		// box below uses the same factor, so the two must change together.
		entity.addComponent(new BaseTransformComponent(x * 0.02f, y * 0.02f, item.z, 0f), ComponentType.TRANSFORM);

		String color = BlockColors.getColorName(item.color);
		BlockType type = BlockComponent.forName(item.type);
		ViewComponent view;
		// It starts true so that brazier and messenger bodies are sensors; only the block branch
		// can turn it off.
		boolean sensor = true;
		if (type != null) {
			// Other block types use their type name as the region name; the branches below replace
			// it for crystals, colours and direction arrows.
			String region = item.type;
			if (type == BlockComponent.TYPE_BLOCK) {
				// With ignoreColor set, the colourless crystal is used; otherwise the BlockColors
				// name of item.color completes the region name.
				region = item.ignoreColor ? "crystal_any" : "crystal_" + color;
			} else if (type == BlockComponent.TYPE_COLOR) {
				region = "color_" + color;
			} else if (type == BlockComponent.TYPE_DIRECTION_HORIZONTAL || type == BlockComponent.TYPE_DIRECTION_VERTICAL) {
				region = "direction_" + item.type;
			}
			// The item's own animation or region still wins over this computed name, as view
			// shows.
			view = view(item, region);
			sensor = type != BlockComponent.TYPE_BLOCK && type != BlockComponent.TYPE_WALL && type != BlockComponent.TYPE_SKULL;
			entity.addComponent(new BlockComponent(type, item.color, item.ignoreColor), ComponentType.BLOCK);
		} else if ("brazier".equals(item.type)) {
			view = new BaseViewComponent(textures.findRegion("brazier"), textures.findRegion("brazier_lit"));
			entity.addComponent(new ActuatorComponent(ActuatorComponent.BRAZIER.getType()), ComponentType.ACTUATOR);
		} else if ("messenger".equals(item.type)) {
			view = view(item, item.region);
			entity.addComponent(new MessengerComponent(item.repeatable), ComponentType.MESSENGER);
		} else {
			// decor: seen, never touched
			entity.addComponent(view(item, item.region), ComponentType.VIEW);
			// Returning here skips the BOX component, so decor has no physics body at all.
			entities.addEntity(entity);
			return;
		}
		entity.addComponent(view, ComponentType.VIEW);

		GameRegion region = view.getCurrentTextureRegion();
		// The box takes the current region's pixel size times 0.02, so a 64 by 32 region gives a
		// 1.28 by 0.64 body.
		entity.addComponent(new BaseBoxComponent(physics.createBody(entity, region.getRegionWidth() * 0.02f, region.getRegionHeight() * 0.02f, sensor)),
				ComponentType.BOX);
		entities.addEntity(entity);
	}

	/**
	 * The item's animation when it names one, else its region, else the given region.
	 */
	private ViewComponent view(LevelPack.Item item, String region) {
		// An animation name wins over both region names. Each frame name the animation lists is
		// resolved to a region, in the same order.
		if (item.animation != null) {
			AnimationFrames animation = textures.createAnimation(item.animation);
			String[] names = animation.getFrameNames();
			GameRegion[] frames = new GameRegion[names.length];
			for (int i = 0; i < names.length; i++) {
				frames[i] = textures.findRegion(names[i]);
			}
			return new BaseViewComponent(animation, frames);
		}
		return new BaseViewComponent(textures.findRegion(item.region != null ? item.region : region));
	}

	/**
	 * The Loadable methods are empty because the builder loads and holds nothing itself.
	 */
	@Override
	public void start() {
	}

	@Override
	public void update(float delta) {
	}

	@Override
	public void loadAssets(AssetManager assetManager) {
	}

	@Override
	public void dispose() {
	}
}
