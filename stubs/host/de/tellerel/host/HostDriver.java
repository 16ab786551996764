/*
 * Host stand-in: drives the game as the Android host would, under Robolectric. It starts the activity,
 * hands the graphics a GL stand-in, creates the surface (which runs the game's create()), then draws
 * frames one by one and turns taps and keys into real MotionEvents and KeyEvents on the game view.
 */
package de.tellerel.host;

import java.lang.reflect.Field;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

public class HostDriver<T extends Activity> {

	/** Seconds one frame stands for. */
	public static final float FRAME = 1 / 60f;

	public final ActivityController<T> controller;
	public final T activity;
	private final AndroidGraphics graphics;
	private final GL10 gl10 = GlStandIn.gl10();
	private final GL20 gl20 = GlStandIn.gl20();

	private HostDriver(Class<T> activityClass) {
		ShadowLog.stream = System.out;
		// every music file the game opens plays for a second
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.onSurfaceCreated(gl10, null);
		graphics.setGL20(gl20);
		Gdx.gl = gl20;
		Gdx.gl20 = gl20;
		graphics.onSurfaceChanged(gl10, 800, 480);
	}

	public static <T extends Activity> HostDriver<T> start(Class<T> activityClass) {
		return new HostDriver<>(activityClass);
	}

	/** Draws one frame that stands for the given seconds. */
	public void frame(float seconds) {
		try {
			Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			last.setAccessible(true);
			last.setLong(graphics, System.nanoTime() - (long) (seconds * 1e9));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl10);
		ShadowLooper.idleMainLooper();
	}

	public void frames(int count) {
		for (int i = 0; i < count; i++) {
			frame(FRAME);
		}
	}

	/** Draws frames until the given seconds have passed. */
	public void run(float seconds) {
		frames(Math.max(1, Math.round(seconds / FRAME)));
	}

	public View view() {
		return graphics.getView();
	}

	/** Touches down and up at the given screen point (y pointing down), with a frame after each. */
	public void tap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		frame(FRAME);
		touch(MotionEvent.ACTION_UP, x, y);
		frame(FRAME);
	}

	public void touch(int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
		view().dispatchTouchEvent(event);
		event.recycle();
	}

	/** Presses and releases an Android key code, with a frame after each. */
	public void key(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		frame(FRAME);
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
		frame(FRAME);
	}
}
