package de.tellerel;

/**
 * Share actions: a link, or a photo from an image file.
 */
public interface Callback {

	public void shareLink();

	public void sharePhoto(String path);

}
