/*
 * Keeps the level's entities in insertion order and answers queries for the entities holding given
 * component types, each query reusing one list per type mask. render copies the view and transform
 * family, sorts it with byZ and draws each visible entity's current region centred on its
 * position, scaled and rotated about its centre with its alpha. Removing an entity also drops its
 * cues from the actor system when one is set.
 */
package de.qx.entity.system;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.utils.LongMap;
import com.render.shader.ShaderManager;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;
import de.qx.entity.component.TransformComponent;
import de.qx.entity.component.ViewComponent;
import de.qx.graphics.GameRegion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Holds the entities of the level and draws those with a view and a transform, lowest z first.
 * World units are drawn 50 pixels wide.
 */
public class EntitySystem implements SystemListener {

	private final List<Entity> entities = new ArrayList<Entity>();
	/**
	 * One list per bit mask, reused across calls: a list returned earlier is refilled by the next
	 * query with the same mask.
	 */
	private final LongMap<List<Entity>> families = new LongMap<List<Entity>>();
	/**
	 * A copy to sort, so the family list keeps insertion order.
	 */
	private final List<Entity> drawn = new ArrayList<Entity>();
	private ActorSystem actorSystem;

	private final Comparator<Entity> byZ = new ZComparator();

	public void setActorSystem(ActorSystem actorSystem) {
		this.actorSystem = actorSystem;
	}

	/**
	 * Adds the entity unless it is already there.
	 */
	public void addEntity(Entity entity) {
		// contains is a linear search by equals; adding the same entity twice keeps one entry.
		if (!entities.contains(entity)) {
			entities.add(entity);
		}
	}

	/**
	 * Removes the entity; what the actor system still had to do with it is dropped.
	 */
	public void removeEntity(Entity entity) {
		entities.remove(entity);
		if (actorSystem != null) {
			actorSystem.cancel(entity);
		}
	}

	public void clear() {
		// Removes from the end, so each removal cancels the entity's cues without shifting the
		// list.
		while (!entities.isEmpty()) {
			removeEntity(entities.get(entities.size() - 1));
		}
	}

	/**
	 * The entities holding a component of every given type. The list is kept per set of types and
	 * filled again at the next call for the same types.
	 */
	public List<Entity> getEntities(ComponentType<?>... types) {
		long mask = 0;
		for (ComponentType<?> type : types) {
			// VIEW (1) and TRANSFORM (0) give mask 3; SPRITE and POSITION also give 3 and share
			// that list. The order and any repeats of the types don't change the mask.
			mask |= 1L << type.getIndex();
		}
		List<Entity> family = families.get(mask);
		if (family == null) {
			family = new ArrayList<Entity>();
			families.put(mask, family);
		}
		// Refilled on every call from the current entities; with no types the mask is 0 and every
		// entity matches.
		family.clear();
		for (int i = 0; i < entities.size(); i++) {
			Entity entity = entities.get(i);
			boolean all = true;
			for (ComponentType<?> type : types) {
				all &= entity.hasComponent(type);
			}
			if (all) {
				family.add(entity);
			}
		}
		return family;
	}

	@Override
	public void initialize() {
	}

	@Override
	public void update(float delta, boolean paused) {
	}

	@Override
	public void render(ShaderManager context, OrthographicCamera camera, Batch batch, float delta) {
		drawn.clear();
		drawn.addAll(getEntities(ComponentType.VIEW, ComponentType.TRANSFORM));
		// Collections.sort is stable, so entities that byZ ranks equal keep insertion order.
		Collections.sort(drawn, byZ);

		batch.setProjectionMatrix(camera.combined);
		batch.begin();
		for (int i = 0; i < drawn.size(); i++) {
			ViewComponent view = drawn.get(i).getComponent(ComponentType.VIEW);
			TransformComponent transform = drawn.get(i).getComponent(ComponentType.TRANSFORM);
			GameRegion region = view.getCurrentTextureRegion();
			// Invisible views and views with no region are skipped before the batch colour
			// changes.
			if (!view.isVisible() || region == null) {
				continue;
			}
			float width = region.getRegionWidth();
			float height = region.getRegionHeight();
			batch.setColor(1f, 1f, 1f, view.getAlpha());
			// World units to pixels at 50 per unit, minus half the size so the region is centred:
			// x 2 with width 64 draws from 68. The origin at the centre makes scale and rotation
			// work about it.
			batch.draw(region, transform.getPosition().x * 50f - width / 2f, transform.getPosition().y * 50f - height / 2f, width / 2f, height / 2f,
					width, height, view.getScale(), view.getScale(), transform.getAngle());
		}
		// Reset so later users of the batch aren't tinted by the last entity's alpha.
		batch.setColor(1f, 1f, 1f, 1f);
		batch.end();
	}

	@Override
	public void dispose() {
	}
}
