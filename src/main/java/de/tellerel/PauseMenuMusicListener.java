package de.tellerel;

class PauseMenuMusicListener implements a.a.m {

	final SessionManager musicManager;

	PauseMenuMusicListener(SessionManager musicManager) {
		this.musicManager = musicManager;
	}
	
	@Override
	public void a(int type, a.a.a_2<?> source) {
		// fade out finished
		if (type == 8) {
			// Pausing instead of stopping lets playTrack resume the same music.
			musicManager.currentMusic.pause();
		} 
	}

}
