package de.qx.tellerel.screen;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quint;

import com.badlogic.gdx.scenes.scene2d.Actor;

import de.tellerel.TellerelGame;

public abstract class AnimatedScreen extends BaseScreen {

	/**
	 * Advanced by each frame's delta in update. All animations below are added to it.
	 */
	private final TweenManager tweenManager;
	protected boolean ready;
	protected boolean started;
	protected boolean completed;
	
	protected AnimatedScreen(TellerelGame game) {
		super(game);
		tweenManager = new TweenManager();
	}

	@Override
	public void update(float delta) {
		tweenManager.update(delta);
		// This check comes before started is set, so onReady runs once, one frame after ready
		// first becomes true.
		if(ready && started && !completed) {
			completed=true;
			onReady();
		}
		if(ready && !started) {
			started=true;
		}
	}

	/**
	 * Overridden so render's clear step does nothing for these screens.
	 */
	@Override
	public void clearScreen() {
		// note that nothing is done here,
		// intentionally overriding the clear with nothing
	}
	
	protected abstract void onReady();

	/**
	 * Animate an actor going in. Adds a dummy delay of 0.02 seconds to set the
	 * actor visible before the in/out thing is called.
	 * 
	 * @param actor
	 *            the actor to animate
	 * @param delay
	 *            delay until creation
	 * @param offsetX
	 *            offset in-between this start x and the end x
	 * @param offsetY
	 *            offset in-between this start y and the end y
	 * @param duration
	 *            duration of the creation action
	 */
	protected void animateActor(Actor actor, float delay, float offsetX, float offsetY, float duration) {
		// A null actor is ignored.
		if (actor != null) {
			int type = 1; // x, y
			// The actor's current position is the end position, so place it at its final spot
			// before calling.
			float endX = actor.getX();
			float endY = actor.getY();
			// After the delay the actor jumps to its offset within 0.02s and is made visible by
			// the listener, then it moves back over duration. E.g. actor at (100,50) with offsetX
			// -200 appears at (-100,50).
			Timeline.createSequence().pushPause(delay)
				// move to the offset position, then show the actor
				.push(Tween.to(actor, type, 0.02f).target(endX + offsetX, endY + offsetY).setCallback(new ShowActorListener(this, actor)))
				// animate in
				.push(Tween.to(actor, type, duration).target(endX, endY).ease(Quint.INOUT)).start(tweenManager);
		}
	}
	
	/**
	 * Simple pass-through to tween an actor with tween type 0.
	 * 
	 * @param actor
	 *            the actor to tween
	 * @param duration
	 *            the animation's duration
	 * @param alpha
	 *            the alpha to tween to
	 */
	protected void animate(Object actor, float duration, float alpha) {
		Tween.to(actor, 0, duration).target(alpha).ease(Linear.INOUT).start(tweenManager);
	}

	/**
	 * Simple pass-through to tween an actor with tween type 0.
	 * 
	 * @param actor
	 *            the actor to tween
	 * @param duration
	 *            the animation's duration
	 * @param alpha
	 *            the alpha to tween to
	 * @param callback
	 *            listener when this animation is done
	 */
	protected void animateWithListener(Object actor, float duration, float alpha, TweenCallback callback) {
		Tween.to(actor, 0, duration).target(alpha).ease(Linear.INOUT).setCallback(callback).start(tweenManager);
	}

}
