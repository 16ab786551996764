/*
 * Tween callback attached by stopMusic; it pauses the current level music when its fade-out
 * completes, so playTrack can resume it.
 */
package de.tellerel;

class PauseMenuMusicListener implements aurelienribon.tweenengine.TweenCallback {

	final SessionManager musicManager;

	PauseMenuMusicListener(SessionManager musicManager) {
		this.musicManager = musicManager;
	}
	
	@Override
	public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
		// fade out finished
		if (type == COMPLETE) {
			musicManager.currentMusic.pause();
		} 
	}

}
