package de.tellerel;

class PauseAmbientMusicListener implements a.a.m {

	final SessionManager musicManager;

	PauseAmbientMusicListener(SessionManager musicManager) {
		this.musicManager = musicManager;
	}
	
	@Override
	public void a(int type, a.a.a_2<?> source) {
		// fade out finished
		if (type == 8) {
			// Pauses the menu music that stopMenuMusic faded out.
			musicManager.menuMusic.pause();
		} 
	}

}
