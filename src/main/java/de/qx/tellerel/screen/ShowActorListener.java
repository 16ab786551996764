package de.qx.tellerel.screen;

import a.a.a_2;
import a.a.m;

import com.badlogic.gdx.scenes.scene2d.Actor;

class ShowActorListener implements m {

	final AnimatedScreen owner;
	final Actor actor;
	
	ShowActorListener(AnimatedScreen owner, Actor actor) {
		this.owner = owner;
		this.actor = actor;
	}
	
	@Override
	public void a(int type, a_2<?> source) {
		// Only callback type 8 makes the actor visible. Other types are ignored.
		if(type == 8) {
			actor.setVisible(true);
		}
	}
}
