package de.qx.tellerel.screen.ingame;

import com.badlogic.gdx.graphics.g2d.ParticleEffectPool.PooledEffect;
import de.qx.tellerel.event.EventType;
import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

/**
 * One instance per earned star; index selects the matching entry in starImages, so it must be 0 to
 * 2.
 */
class StarEffectListener implements TweenCallback
{
	final WinFailScreen2 screen;
	final int index;




	StarEffectListener(WinFailScreen2 screen, int index)
	{
		this.screen = screen;
		this.index = index;
	}




	@Override
	public void onEvent(int eventType, BaseTween<?> source)
	{
		// only react to the end of the star animation
		if( eventType == TweenCallback.COMPLETE )
		{
			// post the star event
			screen.game.getEventManager().post(EventType.LEVEL_END_STAR);
			// spawn a star particle effect at these coords
			PooledEffect effect = screen.starPool.obtain();
			// Centres the effect on the star image by adding half its size to its position.
			effect.setPosition(
					screen.starImages[this.index].getX() + screen.starImages[this.index].getImageWidth() / 2f,
					screen.starImages[this.index].getY()
							+ screen.starImages[this.index].getImageHeight() / 2f);
			// The screen draws this effect and frees it when complete.
			screen.activeEffects.add(effect);
		}
	}
}
