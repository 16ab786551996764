/*
 * Orthographic camera that centres on a target point, which it nudges or tweens toward the player
 * and then shakes on events. update reads one-frame move requests and may start a follow scroll.
 * It then sets the integer view position, adds the shake offset and advances tweens. While a
 * scroll tween runs, the scrolling flag blocks new scrolls, and the scroll tween callbacks clear
 * it when the tween completes.
 */
package de.tellerel;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.math.Vector2;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import de.qx.tellerel.event.BillingEvent;
import de.qx.tellerel.event.EventType;
import de.qx.tellerel.event.GameEvent;
import de.qx.tellerel.event.GameEventListener;
import de.qx.tellerel.screen.ShakeEffect;
import de.qx.entity.ComponentType;

public class GameCamera extends OrthographicCamera implements GameEventListener {

	private boolean followPlayer = false;
	private float zoomLevel = 1f;
	private float minX = 0;
	private float maxX;
	/**
	 * Point the view is built from before zoom and offset; scroll tweens animate it.
	 */
	private Vector2 targetPosition;
	private Target target;
	private Vector2 origin;
	/**
	 * Destination of the current scroll tween.
	 */
	private Vector2 cameraTarget;
	private Vector2 offset;

	/**
	 * Package-visible so the scroll tween callbacks can clear it.
	 */
	boolean scrolling;
	/**
	 * One-frame requests: update uses at most one per frame, checking left, right, up, then down,
	 * and clears it.
	 */
	private boolean movingRight;
	private boolean movingLeft;
	private boolean movingDown;
	private boolean movingUp;

	private TweenManager tweenManager;
	private ShakeEffect shakeEffect;

	public GameCamera(float width, float height) {
		super(width, height);
		maxX = width;

		targetPosition = new Vector2();
		origin = new Vector2();
		cameraTarget = new Vector2();
		offset = new Vector2();

		tweenManager = new TweenManager();
		shakeEffect = new ShakeEffect();
	}

	@Override
	public void update() {
		super.update();

		float moveX = 0f;
		float moveY = 0f;
		float deltaTime = Gdx.graphics.getDeltaTime();

		if (movingLeft) {
			// Moves 250 units per second. For example, at a deltaTime of 0.016 the step is 4
			// units.
			moveX = -250f * deltaTime;
			movingLeft = false;
		} else if (movingRight) {
			moveX = 250f * deltaTime;
			movingRight = false;
		} else if (movingUp) {
			moveY = 250f * deltaTime;
			movingUp = false;
		} else if (movingDown) {
			moveY = -250f * deltaTime;
			movingDown = false;
		}

		if (targetPosition != null) {
			targetPosition.set(targetPosition.x + moveX, targetPosition.y + moveY);
			followTarget();
			// x is scaled by zoomLevel and y is shifted by offset.y.
			position.set(targetPosition.x * zoomLevel, targetPosition.y
					+ offset.y, 0);

			// Rounds down to whole units before the shake offset is added, so the shake itself can
			// stay fractional.
			position.set((float) Math.floor(position.x), (float) Math.floor(position.y), 0);

			// a shake moves the view around that point until it has died down
			shakeEffect.update(deltaTime);
			position.add(shakeEffect.getOffset().x, shakeEffect.getOffset().y, 0);
		}

		// Tweens advance after the position is set, so a scroll step shows on the next frame.
		if (tweenManager != null) {
			tweenManager.update(deltaTime);
		}
	}

	public void reset() {
		targetPosition.set(origin.x, origin.y);
		cameraTarget.set(origin.x, origin.y);
		position.set(origin.x, origin.y, 0);

		scrolling = false;

		// Killing the tweens stops a scroll's completion callback from firing, which is why
		// scrolling is cleared by hand above.
		tweenManager.killAll();

		movingDown = false;
		movingLeft = false;
		movingRight = false;
		movingUp = false;
	}

	@Override
	public boolean handleEvent(GameEvent event) {
		// Shake and both impact kinds restart the same shake; the method returns false for every
		// event.
		if (event.getType() == EventType.SHAKE) {
			shakeEffect.restart();
		} else if (event.getType() == EventType.IMPACT || event.getType() == EventType.HEAVY_IMPACT) {
			shakeEffect.restart();
		}
		return false;
	}

	@Override
	public boolean handleEvent(BillingEvent event) {
		return false;
	}

	public void setMinX(float minX) {
		this.minX = minX;
	}

	public void setMaxX(float maxX) {
		this.maxX = maxX;
	}

	/**
	 * Jumps at once without stopping a running scroll tween.
	 */
	public void setPosition(float x, float y) {
		targetPosition.set(x, y);
		cameraTarget.set(x, y);
		position.set(x, y, 0);
	}

	public Vector2 getTargetPosition() {
		return targetPosition;
	}

	public Vector2 getOrigin() {
		return origin;
	}

	public Vector2 getOffset() {
		return offset;
	}

	// scrolls the camera by 300 units once the player is more than 240 units away from its center
	private void followTarget() {
		// Player body coordinates are scaled by 50 into camera units. For example, a body at x 10
		// gives 500; with the camera at 200, deltaX is 300, which is over 240, so a scroll starts
		// toward 500.
		if (target != null) {
			Vector2 pos = target.getPlayer().getComponent(ComponentType.PHYSICS)
					.getBody().getPosition();
			if (!scrolling && followPlayer) {
				float playerScreenX = pos.x * 50;

				float deltaX = playerScreenX - position.x;
				float halfWidth = viewportWidth / 2;

				if (Math.abs(deltaX) > 240f && playerScreenX < position.x) {
					scrolling = true;
					cameraTarget.x = position.x - 300f;
					// Clamps so the left edge of the view stays at or right of minX.
					if (cameraTarget.x - halfWidth <= minX) {
						cameraTarget.x = minX + halfWidth;
					}

					// Animates targetPosition to cameraTarget over 0.9 seconds, and the callback
					// clears scrolling when it completes.
					Tween
							.to(targetPosition, 0, 0.9f)
							.target(cameraTarget.x, cameraTarget.y)
							.ease(Linear.INOUT)
							.setCallback(new ScrollLeftListener(this)).start(tweenManager);
				}

				// The sign test makes this branch and the left one exclusive, so at most one
				// scroll starts per frame.
				if (Math.abs(deltaX) > 240f && playerScreenX > position.x) {
					scrolling = true;
					cameraTarget.x = position.x + 300f;
					// Clamps so the right edge of the view stays at or left of maxX.
					if (cameraTarget.x + halfWidth >= maxX) {
						cameraTarget.x = maxX - halfWidth;
					}

					Tween
							.to(targetPosition, 0, 0.9f)
							.target(cameraTarget.x, cameraTarget.y)
							.ease(Linear.INOUT)
							.setCallback(new ScrollRightListener(this)).start(tweenManager);
				}
			}
		}
	}

	public void setTarget(Target target) {
		this.target = target;
	}

	public void setFollowPlayer(boolean follow) {
		this.followPlayer = follow;
	}

}
