/*
 * Loads a region pack in two steps that the asset manager runs in order. getDependencies picks the
 * flavoured or the plain pack file, parses it and queues one texture per page with that page's
 * format, mipmap and filter settings. load then attaches the loaded textures to the parsed pages
 * and wraps them in an atlas.
 */
package de.qx.assets;

import com.badlogic.gdx.assets.AssetDescriptor;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.FileHandleResolver;
import com.badlogic.gdx.assets.loaders.SynchronousAssetLoader;
import com.badlogic.gdx.assets.loaders.TextureLoader.TextureParameter;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData.Page;
import com.badlogic.gdx.utils.Array;

import de.qx.graphics.RegionPack;

/**
 * Loads a RegionPack from a .tiles file (libGDX texture atlas text). The page images are
 * dependencies, so unloading the pack unloads them too.
 */
public class ShaderAssetLoader extends SynchronousAssetLoader<RegionPack, AssetParameter> {

	/**
	 * Parsed pack data handed from getDependencies to load and cleared afterwards, so one loader
	 * instance handles one pack at a time.
	 */
	private TextureAtlasData data;

	public ShaderAssetLoader(FileHandleResolver resolver) {
		super(resolver);
	}

	@Override
	public Array<AssetDescriptor> getDependencies(String fileName, FileHandle file, AssetParameter parameter) {
		FileHandle packFile = file;
		// Without a parameter or a flavour, the plain file is read.
		if (parameter != null && parameter.getFlavor() != null) {
			FileHandle flavored = file.sibling(file.nameWithoutExtension() + "_" + parameter.getFlavor() + "." + file.extension());
			if (flavored.exists()) {
				packFile = flavored;
			}
		}
		// Page image paths are resolved relative to the pack file's folder; false leaves the v
		// axis unflipped.
		data = new TextureAtlasData(packFile, packFile.parent(), false);

		Array<AssetDescriptor> dependencies = new Array<AssetDescriptor>();
		for (Page page : data.getPages()) {
			TextureParameter textureParameter = new TextureParameter();
			textureParameter.format = page.format;
			textureParameter.genMipMaps = page.useMipMaps;
			textureParameter.minFilter = page.minFilter;
			textureParameter.magFilter = page.magFilter;
			dependencies.add(new AssetDescriptor<Texture>(page.textureFile, Texture.class, textureParameter));
		}
		return dependencies;
	}

	@Override
	public RegionPack load(AssetManager assetManager, String fileName, FileHandle file, AssetParameter parameter) {
		for (Page page : data.getPages()) {
			// Backslashes become slashes so the key matches the path the page texture was queued
			// under.
			page.texture = assetManager.get(page.textureFile.path().replaceAll("\\\\", "/"), Texture.class);
		}
		RegionPack pack = new RegionPack(new TextureAtlas(data));
		// Dropped so the parsed pages aren't held once the pack is built.
		data = null;
		return pack;
	}
}
