package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import de.qx.tellerel.event.EventType;

/**
 * Runs once the time medal has landed: spawns the medal event, a particle effect and a sound.
 */
class ClockThumpAction extends Action
{
	final WinFailScreen2 screen;
	final Image image;




	ClockThumpAction(WinFailScreen2 screen, Image image)
	{
		this.screen = screen;
		this.image = image;
	}




	/**
	 * Returning true ends the action after its first act call, so the event, particle and sound
	 * fire once per medal landing.
	 */
	@Override
	public boolean act(float delta)
	{
		// spawn the medal event
		screen.getEventManager().spawn(EventType.MEDAL_LANDED).setPosition(
				new Vector2(this.image.getX() + this.image.getImageWidth() / 2f,
						this.image.getY() + this.image.getImageHeight() / 2f));

		// particle
		PooledEffect effect = this.screen.medalPool.obtain();
		// Half the image size is added to the image's own position to centre the effect on the
		// medal.
		effect.setPosition(
				this.image.getX() + this.image.getImageWidth() / 2f,
				this.image.getY() + this.image.getImageHeight() / 2f);
		// The screen now draws this effect and frees it once complete.
		this.screen.activeEffects.add(effect);

		// sound!
		screen.game.getSoundManager().playSound("ui_clock_thump");

		return true;
	}
}
