// Stand-in for AndEngine (GLES2): a font of one typeface and size, kept in a texture.
package org.andengine.opengl.font;

import org.andengine.opengl.texture.ITexture;

public interface IFont {
	public ITexture getTexture();

	public float getLineHeight();

	public void load();

	public void unload();
}
