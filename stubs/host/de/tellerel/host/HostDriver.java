/*
 * Host stand-in: drives the game as the Android host would, under Robolectric. It starts the activity,
 * hands the graphics a GL stand-in, creates the surface (which runs the game's create()), then draws
 * frames one by one and turns taps and keys into real MotionEvents and KeyEvents on the game view.
 * When the game finishes the activity, the driver ends it as Android does: pause, stop and destroy.
 */
package de.tellerel.host;

import java.lang.reflect.Field;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import javax.microedition.khronos.opengles.GL10;

import android.app.Activity;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.EventListener;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;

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
	/** Whether the activity has finished and its pause, stop and destroy have run; no frame is drawn after. */
	public boolean ended;

	private HostDriver(Class<T> activityClass) {
		// every music file the game opens plays for a second
		ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		controller = Robolectric.buildActivity(activityClass).setup();
		activity = controller.get();
		graphics = (AndroidGraphics) Gdx.graphics;
		graphics.onSurfaceCreated(gl10, null);
		graphics.setGL20(gl20);
		Gdx.gl = gl20;
		Gdx.gl20 = gl20;
		// The surface is always 800x480, whatever screen a device would report.
		graphics.onSurfaceChanged(gl10, 800, 480);
	}

	public static <T extends Activity> HostDriver<T> start(Class<T> activityClass) {
		return new HostDriver<>(activityClass);
	}

	/** Draws one frame that stands for the given seconds. */
	public void frame(float seconds) {
		if (ended) return;
		try {
			Field last = AndroidGraphics.class.getDeclaredField("lastFrameTime");
			last.setAccessible(true);
			// AndroidGraphics takes a frame's delta as now minus lastFrameTime. Setting it back by
			// the given seconds makes every frame stand for exactly them, where a device measures
			// the real time between frames.
			last.setLong(graphics, System.nanoTime() - (long) (seconds * 1e9));
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl10);
		// Messages posted to the main looper run only here, between frames, whereas on a device
		// the main thread handles them as they come.
		ShadowLooper.idleMainLooper();
		if (activity.isFinishing()) end();
	}

	/**
	 * Pauses, stops and destroys the finished activity. Its pause waits for the GL thread to draw the frame
	 * that disposes the game; a thread of the driver's stands in for the GL thread and draws that frame.
	 */
	private void end() {
		ended = true;
		Thread glThread = new Thread(this::disposeFrame, "GLThread");
		glThread.start();
		controller.pause().stop().destroy();
		try {
			glThread.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
	}

	private void disposeFrame() {
		try {
			Field destroy = AndroidGraphics.class.getDeclaredField("destroy");
			destroy.setAccessible(true);
			while (!destroy.getBoolean(graphics)) {
				LockSupport.parkNanos(1000000);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
		graphics.onDrawFrame(gl10);
	}

	/**
	 * Draws one frame on a thread of the driver's without a message loop, as a device's GL thread is; what
	 * that frame throws is thrown here.
	 */
	public void frameOnGlThread() {
		Throwable[] thrown = new Throwable[1];
		Thread glThread = new Thread(() -> graphics.onDrawFrame(gl10), "GLThread");
		glThread.setUncaughtExceptionHandler((thread, e) -> thrown[0] = e);
		glThread.start();
		try {
			glThread.join();
		} catch (InterruptedException e) {
			throw new IllegalStateException(e);
		}
		if (thrown[0] != null) throw new IllegalStateException(thrown[0]);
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

	/**
	 * Draws frames, 2 ms apart, until the condition holds (packs load on a thread of their own), for a
	 * minute at most; returns whether it holds.
	 */
	public boolean until(BooleanSupplier condition) {
		for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean() && System.currentTimeMillis() < end;) {
			frame(FRAME);
			LockSupport.parkNanos(2000000);
		}
		return condition.getAsBoolean();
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

	/** Taps the middle of an actor where it shows on screen. */
	public void tap(Actor actor) {
		Vector2 point = onScreen(actor);
		tap(point.x, point.y);
	}

	/** The screen point (y pointing down) of the middle of an actor. */
	public static Vector2 onScreen(Actor actor) {
		Vector2 point = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
		return actor.getStage().stageToScreenCoordinates(point);
	}

	/** The first visible actor with a listener of the given class name on the stages that take input now, or null. */
	public static Actor find(String listener) {
		InputProcessor input = Gdx.input.getInputProcessor();
		for (Object processor : input instanceof InputMultiplexer ? ((InputMultiplexer) input).getProcessors().toArray() : new Object[] { input }) {
			Actor found = processor instanceof Stage ? find((Stage) processor, listener) : null;
			if (found != null) return found;
		}
		return null;
	}

	/** Taps the actor that has a listener of the given class name; fails when none shows. */
	public void tap(String listener) {
		Actor actor = find(listener);
		if (actor == null) throw new AssertionError("nothing on screen listens with " + listener);
		tap(actor);
	}

	/** The first visible actor of the stage that has a listener of the given class name, or null. */
	public static Actor find(Stage stage, String listener) {
		return find(stage.getRoot(), listener);
	}

	private static Actor find(Actor actor, String listener) {
		if (!actor.isVisible()) return null;
		for (EventListener each : actor.getListeners()) {
			if (listener.equals(each.getClass().getSimpleName())) return actor;
		}
		if (actor instanceof Group) {
			for (Actor child : ((Group) actor).getChildren()) {
				Actor found = find(child, listener);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Whether the game has logged, under the tag, a message that starts with the text. */
	public static boolean logged(String tag, String text) {
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.startsWith(text));
	}

	/** Presses and releases an Android key code, with a frame after each. */
	public void key(int keyCode) {
		press(keyCode);
		frame(FRAME);
		release(keyCode);
		frame(FRAME);
	}

	/** Holds a key down until release; frames drawn meanwhile see it pressed. */
	public void press(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
	}

	public void release(int keyCode) {
		view().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
	}
}
