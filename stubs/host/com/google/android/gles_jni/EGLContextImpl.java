/*
 * Host stand-in (test class path only): an EGL context without a native GL behind it.
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {

	public EGLContextImpl() {
	}

	/** EGL10's EGL_NO_CONTEXT is built with this one. */
	public EGLContextImpl(long handle) {
	}

	@Override
	public GL getGL() {
		// Null here; Android returns a GL.
		return null;
	}
}
