/*
 * Plays the menu theme, level music and a two-layer ambient loop for the game session. The saved
 * options are checked on each play call. Music fades run on a private TweenManager, so update must
 * be called every frame or fades and their pause callbacks never happen. Stop calls fade to
 * silence and then pause through callbacks, while ambient loops are stopped and disposed at once.
 */
package de.tellerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.utils.Array;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

public class SessionManager {

	/**
	 * Package-visible so the pause callbacks can reach them.
	 */
	Music currentMusic;
	Music menuMusic;

	private TellerelGame game;
	/**
	 * Second ambient loop, always the last ambient path, which setAmbientMix blends against
	 * ambientMusic.
	 */
	private Music fadingAmbientMusic;
	private Music ambientMusic;
	private Array<String> musicPaths;
	private Array<String> ambientPaths;
	private MusicTrack currentTrack;

	// true if ambient sounds of the current level are playing 
	private boolean ambientActive;

	private final TweenManager tweenManager;

	public SessionManager(TellerelGame game) {
		this.game = game;
		// Index 0 is the menu theme; playTrack loads index 1 or 2.
		musicPaths = new Array<String>(true, 5);
		musicPaths.add("music/tellerel_main_theme.mp3");
		musicPaths.add("music/music_jungle_loop.mp3");
		musicPaths.add("music/music_jungle_night_loop.mp3");

		ambientPaths = new Array<String>(true, 5);
		ambientPaths.add("music/amb_jungle_loop.mp3");
		ambientPaths.add("music/amb_int_ruins_loop.mp3");
		ambientPaths.add("music/amb_jungle_night_loop.mp3");
		ambientPaths.add("music/amb_lava_loop.mp3");

		tweenManager = new TweenManager();
	}

	public void update(float delta) {
		tweenManager.update(delta);
	}

	public void playTrack(MusicTrack track) {
		// With music switched off, nothing is loaded, resumed or faded.
		if (game.getSavegameManager().loadOptions().isMusicOn()) {
			if (currentTrack != null && currentMusic != null) {
				// The same track resumes. A different track is disposed, and the method calls
				// itself once, which now takes the loading branch.
				if (currentTrack == track) {
					Gdx.app.debug("MusicManager", "continuing previous music");
					currentMusic.play();
				} else {
					Gdx.app.debug("MusicManager","disposing old music, starting to load new music");
					currentMusic.dispose();
					currentMusic = null;
					currentTrack = null;

					playTrack(track);
				}
			} else {
				// Any track other than JUNGLE loads the night loop.
				if (track == MusicTrack.JUNGLE) {
					Gdx.app.debug("MusicManager", "loading jungle music");
					currentMusic = Gdx.audio.newMusic(Gdx.files.internal(musicPaths.get(1)));
				} else {
					Gdx.app.debug("MusicManager", "loading night music");
					currentMusic = Gdx.audio.newMusic(Gdx.files.internal(musicPaths.get(2)));
				}
				// Starts silent so the tween below can fade it in.
				currentMusic.setVolume(0f);
				currentMusic.setLooping(true);
				currentMusic.play();
				currentTrack = track;
			}

			// Cancels a pending fade-out, whose callback would pause the music, before fading up
			// to full volume over 2 seconds.
			tweenManager.killTarget(currentMusic);

			Tween.to(currentMusic, 0, 2f).cast(Music.class)
					.target(1f).ease(Linear.INOUT).start(tweenManager);
		}
	}

	public void stopMusic() {
		if (currentMusic != null) {
			tweenManager.killTarget(currentMusic);
			Tween
					.to(currentMusic, 0, 2f).cast(Music.class)
					.target(0f)
					.ease(Linear.INOUT)
					.setCallback(new PauseMenuMusicListener(this)).start(tweenManager);
		}
	}

	public void playMenuMusic() {
		if (game.getSavegameManager().loadOptions().isMusicOn()) {
			if (menuMusic == null) {
				menuMusic = Gdx.audio.newMusic(Gdx.files
						.internal(musicPaths.get(0)));

				menuMusic.setVolume(0f);
				menuMusic.setLooping(true);
				menuMusic.play();
			} else {
				menuMusic.play();
			}

			// Cancels a running fade-out and its pause callback before fading back in.
			tweenManager.killTarget(menuMusic);

			Tween.to(menuMusic, 0, 2f).cast(Music.class)
					.target(1f).ease(Linear.INOUT).start(tweenManager);
		}
	}

	public void stopMenuMusic() {
		if (menuMusic != null) {
			tweenManager.killTarget(menuMusic);
			Tween
					.to(menuMusic, 0, 2f).cast(Music.class)
					.target(0f)
					.ease(Linear.INOUT)
					.setCallback(new PauseAmbientMusicListener(this)).start(tweenManager);
		}
	}

	/**
	 * n indexes ambientPaths from 0 to 3; a larger index makes Array.get throw
	 * IndexOutOfBoundsException.
	 */
	public void playAmbient(int n) {
		if (game.getSavegameManager().loadOptions().isAmbientOn()) {
			// stopAmbient clears ambientMusic, so the loop below is loaded fresh on each call.
			stopAmbient();
			if (ambientMusic == null) {
				ambientMusic = Gdx.audio.newMusic(Gdx.files
						.internal(ambientPaths.get(n)));
				ambientMusic.setLooping(true);
				ambientMusic.play();
			}
	
			ambientActive = true;
		}
	}

	/**
	 * Tears down both loops and disables setAmbientMix until the next playAmbient.
	 */
	public void stopAmbient() {
		if (ambientMusic != null) {
			ambientMusic.stop();
			ambientMusic.dispose();
		}
		ambientMusic = null;

		if (fadingAmbientMusic != null) {
			fadingAmbientMusic.stop();
			fadingAmbientMusic.dispose();
		}
		fadingAmbientMusic = null;

		ambientActive = false;
	}

	public void setAmbientMix(float scale) {
		if (ambientActive) {
			// The second loop starts lazily on the first mix call after playAmbient.
			if (fadingAmbientMusic == null) {
				fadingAmbientMusic = Gdx.audio
						.newMusic(Gdx.files.internal(ambientPaths.get(3)));
				fadingAmbientMusic.setLooping(true);
				fadingAmbientMusic.play();
			}

			// Scale is held at 0.1 or more. For example, 0.3 gives the second loop 0.7 and the
			// main loop 0.3, while 0 becomes 0.1 and gives 0.9 and 0.1.
			if (scale < .1f) {
				scale = .1f;
			}

			fadingAmbientMusic.setVolume(1f - scale);
			if (ambientMusic != null) {
				ambientMusic.setVolume(scale);
			}
		}
	}

}
