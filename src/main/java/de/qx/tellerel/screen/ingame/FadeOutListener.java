/*
 * Tween callback used by LevelResultScreen.hide: other callback types are ignored, and only
 * completion hides the screen's root table.
 */
package de.qx.tellerel.screen.ingame;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.TweenCallback;

class FadeOutListener implements TweenCallback
{

	final LevelResultScreen screen;

	FadeOutListener(final LevelResultScreen screen)
	{
		this.screen = screen;
	}

	@Override
	public void onEvent(final int type, final BaseTween<?> source)
	{
		// hide the root table once the fade-out has finished
		if (type == TweenCallback.COMPLETE)
			screen.root.setVisible(false);
	}

}
