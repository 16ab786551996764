/*
 * Tween callback attached by stopMenuMusic; it pauses the menu music once its fade to silence
 * completes.
 */
package de.tellerel;

class PauseAmbientMusicListener implements aurelienribon.tweenengine.TweenCallback {

	final SessionManager musicManager;

	PauseAmbientMusicListener(SessionManager musicManager) {
		this.musicManager = musicManager;
	}
	
	@Override
	public void onEvent(int type, aurelienribon.tweenengine.BaseTween<?> source) {
		// fade out finished
		if (type == COMPLETE) {
			musicManager.menuMusic.pause();
		} 
	}

}
