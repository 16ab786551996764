/*
 * Exposes the one flag that marks a block as matching any colour.
 */
package de.qx.entity.component;

/**
 * A block that ignores colour counts as matching the ball of any colour.
 */
public interface ColorIgnoring {

	boolean isIgnoreColor();
}
