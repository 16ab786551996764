/*
 * Sorts entities in ascending order of their transform's z; both entities must have a transform.
 */
package de.qx.entity.system;

import de.qx.entity.ComponentType;
import de.qx.entity.Entity;

import java.util.Comparator;

/**
 * Orders entities by the z of their transform, lowest first.
 */
class ZComparator implements Comparator<Entity> {
	@Override
	public int compare(Entity a, Entity b) {
		return Float.compare(a.getComponent(ComponentType.TRANSFORM).getZ(), b.getComponent(ComponentType.TRANSFORM).getZ());
	}
}
