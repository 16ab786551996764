/*
 * Host stand-in: a GLSurfaceView that keeps its renderer and starts no GL thread. The HostDriver calls
 * the renderer itself, one frame at a time, on the main thread.
 */
package de.tellerel.host;

import android.opengl.GLSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowGLSurfaceView extends ShadowSurfaceView {

	private GLSurfaceView.Renderer renderer;

	@Implementation
	protected void setRenderer(GLSurfaceView.Renderer renderer) {
		this.renderer = renderer;
	}

	@Implementation
	protected void setRenderMode(int renderMode) {
	}

	@Implementation
	protected void requestRender() {
	}

	@Implementation
	protected void onPause() {
	}

	@Implementation
	protected void onResume() {
	}

	@Implementation
	protected void queueEvent(Runnable r) {
		// Runs at once on the caller's thread; GLSurfaceView queues it for its GL thread.
		r.run();
	}

	public GLSurfaceView.Renderer getRenderer() {
		return renderer;
	}
}
