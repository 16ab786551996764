/*
 * Tween callback that clears the camera's scrolling flag when a rightward scroll completes,
 * letting followTarget scroll again.
 */
package de.tellerel;

class ScrollRightListener implements aurelienribon.tweenengine.TweenCallback {

	final GameCamera camera;

	ScrollRightListener(GameCamera camera) {
		this.camera = camera;
	}
	
	@Override
	public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
		// scroll tween finished
		if (COMPLETE == type) {
			camera.scrolling = false;
		}
	}

}
