/*
 * Runs the renderer's shader and off-screen passes. Shaders are queued with the asset manager
 * under folder/name keys and are fetched when made current, finishing their load if needed. Frame
 * buffers are made at the window's size and drawn into between beginFrameBuffer and
 * endFrameBuffer. drawFrameBuffer only records a texture; the next flush, which the uniform
 * setters, useShader, the frame buffer calls, end, reload and dispose all run first, renders it
 * through the quad with a unit projection and alpha blending. useShader must come before any
 * uniform or draw call, and again after reload.
 */
package com.render.shader;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.ShaderProgramLoader.ShaderProgramParameter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Mesh;
import com.badlogic.gdx.graphics.Pixmap.Format;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes.Usage;
import com.badlogic.gdx.graphics.glutils.FrameBuffer;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Named shader programs, loaded through the asset manager from one folder, and named frame buffers
 * of screen size. One shader is current at a time and takes the uniforms. The shaders read their
 * projection from "u_worldView". Frame buffers are drawn with the current shader through the
 * manager's own quad, which flush draws out.
 */
public class ShaderManager {

	private final String folder;
	private final AssetManager assets;
	private final ObjectMap<String, ShaderProgramParameter> shaders = new ObjectMap<String, ShaderProgramParameter>();
	private final ObjectMap<String, FrameBuffer> frameBuffers = new ObjectMap<String, FrameBuffer>();
	/**
	 * Texture uniforms get units from 1 on, so unit 0 stays the batches' own.
	 */
	private final ObjectIntMap<String> textureUnits = new ObjectIntMap<String>();
	/**
	 * A unit square, position xyz, RGBA color and uv, the attributes the shaders read; the unit
	 * projection spreads it over the whole target.
	 */
	private final Mesh quad;
	/**
	 * Maps the unit square onto the whole viewport, so the quad covers the target whatever its
	 * pixel size.
	 */
	private final Matrix4 bufferView = new Matrix4().setToOrtho2D(0, 0, 1, 1);
	/**
	 * Set by useShader and cleared by reload; flush and the uniform setters need it set.
	 */
	private ShaderProgram current;
	/**
	 * The frame buffer begun last, or null when drawing goes to the screen.
	 */
	private FrameBuffer target;
	/**
	 * Colour texture waiting for flush; at most one is held, because drawFrameBuffer flushes the
	 * previous one first.
	 */
	private Texture pending;

	public ShaderManager(String folder, AssetManager assets) {
		this.folder = folder;
		this.assets = assets;
		// Not static, with room for four vertices and no indices; each vertex is 3 + 4 + 2 = 9
		// floats, so the array below holds 36, running counter-clockwise from the bottom left
		// corner in white with uv equal to the corner.
		quad = new Mesh(false, 4, 0, new VertexAttribute(Usage.Position, 3, "a_position"), new VertexAttribute(Usage.ColorUnpacked, 4, "a_color"), new VertexAttribute(Usage.TextureCoordinates, 2, "a_texCoords"));
		// frame buffer images are stored bottom row first
		quad.setVertices(new float[] { 0, 0, 0, 1, 1, 1, 1, 0, 0, 1, 0, 0, 1, 1, 1, 1, 1, 0, 1, 1, 0, 1, 1, 1, 1, 1, 1, 0, 1, 0, 1, 1, 1, 1, 0, 1 });
	}

	/**
	 * Queues the shader from the folder's vertex and fragment files; it is ready once the asset
	 * manager has loaded it, or on first use.
	 */
	public void addShader(String name, String vertexFile, String fragmentFile) {
		ShaderProgramParameter parameter = new ShaderProgramParameter();
		parameter.vertexFile = folder + "/" + vertexFile;
		parameter.fragmentFile = folder + "/" + fragmentFile;
		// Kept by name so reload can queue the same files again; adding a name twice replaces the
		// kept parameter.
		shaders.put(name, parameter);
		// The asset key is folder/name, not a file name, and it is the key useShader, reload and
		// dispose look up.
		assets.load(folder + "/" + name, ShaderProgram.class, parameter);
	}

	public void addFrameBuffer(String name) {
		// Sized to the window at the time of the call, e.g. 1280 by 720, with no depth buffer.
		frameBuffers.put(name, new FrameBuffer(Format.RGBA8888, Gdx.graphics.getWidth(), Gdx.graphics.getHeight(), false));
	}

	/**
	 * Makes the named shader current and binds it.
	 */
	public void useShader(String name) {
		// Flushing first draws a pending buffer with the shader that was current when it was
		// queued.
		flush();
		String key = folder + "/" + name;
		if (!assets.isLoaded(key)) {
			// Blocks until this one asset is loaded, so a queued shader is usable at once.
			assets.finishLoadingAsset(key);
		}
		current = assets.get(key, ShaderProgram.class);
		current.bind();
	}

	public ShaderProgram getProgram() {
		return current;
	}

	public void setUniform(String name, Matrix4 value) {
		prepareUniform();
		current.setUniformMatrix(name, value);
	}

	public void setUniform(String name, float value) {
		prepareUniform();
		current.setUniformf(name, value);
	}

	public void setUniform(String name, Texture texture) {
		prepareUniform();
		// Each new name gets the next unit and keeps it: the first texture name gets 1, the second
		// 2, and setting the first again reuses 1.
		int unit = textureUnits.get(name, textureUnits.size + 1);
		textureUnits.put(name, unit);
		texture.bind(unit);
		// Back to unit 0, so later binds by the batches and by flush land on the unit they expect.
		Gdx.gl.glActiveTexture(GL20.GL_TEXTURE0);
		current.setUniformi(name, unit);
	}

	/**
	 * Draws from now on into the named frame buffer, cleared first.
	 */
	public void beginFrameBuffer(String name) {
		// Flushing first puts a pending draw into the previous target, not into this one.
		flush();
		target = frameBuffers.get(name);
		target.begin();
		// Opaque black, so areas nothing draws to end up black, not transparent.
		Gdx.gl.glClearColor(0, 0, 0, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	public void endFrameBuffer() {
		flush();
		// Ending with no buffer begun, or ending twice, only flushes.
		if (target != null) {
			target.end();
			target = null;
		}
	}

	/**
	 * Draws the named frame buffer over the whole target with the current shader.
	 */
	public void drawFrameBuffer(String name) {
		flush();
		// Only records the texture; the quad is drawn at the next flush, e.g. when endFrameBuffer
		// or useShader runs.
		pending = frameBuffers.get(name).getColorBufferTexture();
	}

	public void flush() {
		if (pending == null) {
			return;
		}
		// Binds again in case another program was bound after this shader was made current.
		current.bind();
		// Overwrites u_worldView on the current program, so later drawing with this program needs
		// its projection set again.
		current.setUniformMatrix("u_worldView", bufferView);
		pending.bind(0);
		current.setUniformi("u_texture", 0);
		Gdx.gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);
		// Blending is on only around this draw, so the buffer's alpha mixes with what the target
		// already holds.
		quad.render(current, GL20.GL_TRIANGLE_FAN);
		Gdx.gl.glDisable(GL20.GL_BLEND);
		pending = null;
	}

	public void end() {
		flush();
		// Unbinds any program so later drawing doesn't run with the last shader.
		Gdx.gl.glUseProgram(0);
	}

	/**
	 * Compiles every shader again from its files.
	 */
	public void reload() {
		flush();
		// The old programs are unloaded below, so useShader must run again before uniforms or
		// flush.
		current = null;
		for (ObjectMap.Entry<String, ShaderProgramParameter> shader : shaders) {
			String key = folder + "/" + shader.key;
			if (assets.contains(key)) {
				// Unloaded first because the asset manager keeps an asset that is already loaded
				// and would not compile the files again.
				assets.unload(key);
			}
			assets.load(key, ShaderProgram.class, shader.value);
			// Loads each shader synchronously, so all of them are compiled when reload returns.
			assets.finishLoadingAsset(key);
		}
	}

	/**
	 * What the quad holds is drawn with the old values first; uniforms go to the bound program.
	 */
	private void prepareUniform() {
		flush();
		current.bind();
	}

	public void dispose() {
		flush();
		for (FrameBuffer frameBuffer : frameBuffers.values()) {
			frameBuffer.dispose();
		}
		frameBuffers.clear();
		// Shaders are unloaded through the asset manager, which owns them, rather than disposed
		// here.
		for (String name : shaders.keys()) {
			if (assets.contains(folder + "/" + name)) {
				assets.unload(folder + "/" + name);
			}
		}
		quad.dispose();
	}
}
