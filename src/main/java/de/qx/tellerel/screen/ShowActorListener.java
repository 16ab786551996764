/*
 * Tween callback used by AnimatedScreen.animateActor that makes the actor visible after it has
 * been moved to its offset start position.
 */
package de.qx.tellerel.screen;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

import com.badlogic.gdx.scenes.scene2d.Actor;

class ShowActorListener implements TweenCallback {

	final AnimatedScreen owner;
	final Actor actor;
	
	ShowActorListener(AnimatedScreen owner, Actor actor) {
		this.owner = owner;
		this.actor = actor;
	}
	
	@Override
	public void onEvent(int type, BaseTween<?> source) {
		// Only TweenCallback.COMPLETE makes the actor visible. Other types are ignored.
		if(type == TweenCallback.COMPLETE) {
			actor.setVisible(true);
		}
	}
}
