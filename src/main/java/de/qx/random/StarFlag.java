/*
 * Holds one visibility flag for a result star, read and written through a plain getter and setter.
 */
package de.qx.random;

/**
 * Whether a result star is shown. A tween raises it (through its serializer) from hidden to shown;
 * the star shows once the tween has reached full value.
 */
public class StarFlag {

	private boolean visible;

	public boolean isVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
