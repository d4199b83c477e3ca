// Stand-in for AndEngine (GLES2): keeps the set of loaded textures.
package org.andengine.opengl.texture;

import java.util.HashSet;

public class TextureManager {
	private final HashSet<ITexture> mTexturesLoaded = new HashSet<ITexture>();

	public TextureManager() {
	}

	/** @return false if the texture was already loaded. */
	public synchronized boolean loadTexture(final ITexture pTexture) {
		// Loaded at once here; AndEngine queues loading for the GL thread.
		return this.mTexturesLoaded.add(pTexture);
	}

	/** @return false if the texture was not loaded. */
	public synchronized boolean unloadTexture(final ITexture pTexture) {
		return this.mTexturesLoaded.remove(pTexture);
	}

	public synchronized boolean isTextureLoaded(final ITexture pTexture) {
		return this.mTexturesLoaded.contains(pTexture);
	}
}
