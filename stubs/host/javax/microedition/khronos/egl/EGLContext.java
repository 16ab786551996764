/*
 * Host stand-in (test class path only): the JVM has no EGL. Replaces the platform EGLContext so that
 * getEGL() answers with an EGL10 that reports one config and succeeds at everything.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL;

import com.google.android.gles_jni.EGLContextImpl;

public abstract class EGLContext {

	private static final EGL EGL_INSTANCE = (EGL) Proxy.newProxyInstance(EGLContext.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, (proxy, method, args) -> {
				switch (method.getName()) {
				case "eglChooseConfig":
					if (args[2] != null && ((EGLConfig[]) args[2]).length > 0) ((EGLConfig[]) args[2])[0] = new EGLConfig() {};
					if (args[4] != null) ((int[]) args[4])[0] = 1;
					return true;
				case "eglGetDisplay":
				case "eglGetCurrentDisplay":
					return new EGLDisplay() {};
				case "eglCreateContext":
				case "eglGetCurrentContext":
					return new EGLContextImpl();
				case "eglCreateWindowSurface":
				case "eglCreatePbufferSurface":
				case "eglGetCurrentSurface":
					return new EGLSurface() {};
				case "eglGetError":
					return EGL10.EGL_SUCCESS;
				case "eglQueryString":
					return "";
				case "hashCode":
					return System.identityHashCode(proxy);
				case "equals":
					return proxy == args[0];
				case "toString":
					return "EGL stand-in";
				default:
					// eglGetConfigAttrib answers true and leaves its value array unchanged, where
					// real EGL writes the attribute into it.
					return method.getReturnType() == boolean.class ? Boolean.TRUE : null;
				}
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract GL getGL();
}
