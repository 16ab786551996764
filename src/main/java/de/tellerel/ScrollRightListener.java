package de.tellerel;

class ScrollRightListener implements a.a.m {

	final GameCamera camera;

	ScrollRightListener(GameCamera camera) {
		this.camera = camera;
	}
	
	@Override
	public void a(int type, a.a.a_2<?> source) {
		// scroll tween finished
		if (8 == type) {
			// Clearing the flag lets followTarget start the next scroll.
			camera.scrolling = false;
		}
	}

}
