/*
 * Hands a TiledDrawable to Image, which draws it at the actor's size, so the drawable does the
 * repeating.
 */
package de.qx.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TiledDrawable;

/**
 * An image that repeats its region over the whole size its layout gives it.
 */
public class TiledImage extends Image {

	public TiledImage(TiledDrawable drawable) {
		super(drawable);
	}
}
