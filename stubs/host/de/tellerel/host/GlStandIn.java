/*
 * Host stand-in: GL20 and GL10 without a GPU. Gen and create calls hand out new ids, shaders compile and
 * programs link, frame buffers are complete, queries answer 4096; drawing does nothing.
 */
package de.tellerel.host;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

import com.badlogic.gdx.graphics.GL20;

public final class GlStandIn {

	private GlStandIn() {
	}

	public static GL20 gl20() {
		return (GL20) create(GL20.class);
	}

	public static GL10 gl10() {
		return (GL10) create(GL10.class);
	}

	private static Object create(Class<?> type) {
		AtomicInteger ids = new AtomicInteger();
		return Proxy.newProxyInstance(GlStandIn.class.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
			String name = method.getName();
			Class<?> returns = method.getReturnType();
			// This gives the same answer for every name, where GL answers per name.
			if (name.equals("glGetString")) return "OpenGL ES 2.0 stand-in";
			if (name.startsWith("glGen") || name.startsWith("glCreate")) {
				if (returns == int.class) return ids.incrementAndGet();
				if (args.length == 2 && args[1] instanceof IntBuffer) {
					IntBuffer buffer = (IntBuffer) args[1];
					for (int i = 0; i < (Integer) args[0]; i++) buffer.put(buffer.position() + i, ids.incrementAndGet());
				}
				return null;
			}
			if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
				int pname = (Integer) args[1];
				boolean count = pname == GL20.GL_ACTIVE_ATTRIBUTES || pname == GL20.GL_ACTIVE_UNIFORMS;
				IntBuffer params = (IntBuffer) args[2];
				// Every other pname, compile and link status included, reads 1, and the active
				// attribute and uniform counts read 0, whatever the source; real GL reports
				// failures and the declared counts.
				params.put(params.position(), count ? 0 : 1);
				return null;
			}
			if (name.equals("glGetIntegerv") && args[1] instanceof IntBuffer) {
				IntBuffer params = (IntBuffer) args[1];
				params.put(params.position(), 4096);
				return null;
			}
			if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
			if (name.equals("glGetShaderInfoLog") || name.equals("glGetProgramInfoLog")) return "";
			if (name.equals("hashCode")) return System.identityHashCode(proxy);
			if (name.equals("equals")) return proxy == args[0];
			if (name.equals("toString")) return "GL stand-in";
			if (returns == boolean.class) return Boolean.FALSE;
			if (returns == int.class) return 0;
			if (returns == float.class) return 0f;
			if (returns == String.class) return "";
			return null;
		});
	}
}
