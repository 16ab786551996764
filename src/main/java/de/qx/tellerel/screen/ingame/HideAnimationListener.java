/*
 * A tween callback for the pause overlay: when its tween reports COMPLETE, the actor it was built
 * with turns invisible and stops drawing; it ignores other callback types.
 */
package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.scenes.scene2d.Actor;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * Hides an actor of the pause overlay once its fade-out has finished.
 */
class HideAnimationListener implements TweenCallback {

	final PauseScreen screen;
	final Actor actor;

	HideAnimationListener(final PauseScreen screen, final Actor actor) {
		this.screen = screen;
		this.actor = actor;
	}

	@Override
	public void onEvent(final int type, final BaseTween<?> source) {
		if (type == TweenCallback.COMPLETE)
			actor.setVisible(false);
	}

}
