package de.qx.tellerel.screen;

import a.a.d;
import a.a.i;
import a.a.m;
import a.a.o;
import a.a.p;
import a.a.a.y;

import com.badlogic.gdx.scenes.scene2d.Actor;

import de.tellerel.TellerelGame;

public abstract class AnimatedScreen extends BaseScreen {

	/**
	 * Advanced by each frame's delta in update2. All animations below are added to it.
	 */
	private final p actions;
	protected boolean ready;
	protected boolean started;
	protected boolean completed;
	
	protected AnimatedScreen(TellerelGame game) {
		super(game);
		actions = new p();
	}

	@Override
	public void update2(float delta) {
		actions.a(delta);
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
	 * @param startX
	 *            offset in-between this start x and the end x
	 * @param startY
	 *            offset in-between this start y and the end y
	 * @param duration
	 *            duration of the creation action
	 */
	protected void animateActor(Actor actor, float delay, float startX, float startY, float duration) {
		// A null actor is ignored.
		if (actor != null) {
			int type = 1; // x, y
			// The actor's current position is the end position, so place it at its final spot
			// before calling.
			float endX = actor.getX();
			float endY = actor.getY();
			// After the delay the actor jumps to its offset within 0.02s and is made visible by
			// the listener, then it moves back over duration. E.g. actor at (100,50) with startX
			// -200 appears at (-100,50).
			d.o().d(delay)
				// move to the offset position, then show the actor
				.a((i) i.a(actor, type, 0.02f).a(endX + startX, endY + startY).a(new ShowActorListener(this, actor)))
				// animate in
				.a(i.a(actor, type, duration).a(endX, endY).a(o.m_2)).a(actions);
		}
	}
	
	/**
	 * Simple pass-through to tween an actor with tween type 0.
	 * 
	 * @param actor
	 *            the actor to tween
	 * @param duration
	 *            the animation's duration
	 * @param delay
	 *            delay until the animation begins
	 */
	protected void animate(Object actor, float duration, float delay) {
		i.a(actor, 0, duration).d(delay).a(y.a).a(actions);
	}

	/**
	 * Simple pass-through to tween an actor with tween type 0.
	 * 
	 * @param actor
	 *            the actor to tween
	 * @param duration
	 *            the animation's duration
	 * @param delay
	 *            delay until the animation begins
	 * @param callback
	 *            listener when this animation is done
	 */
	protected void animateWithListener(Object actor, float duration, float delay, m callback) {
		((i) i.a(actor, 0, duration).d(delay).a(y.a).a(callback)).a(actions);
	}

}
