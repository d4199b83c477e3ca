// Stand-in for AndEngine (GLES2): a rectangle of a texture; its size is its source image's size.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public interface ITextureRegion {
	public void setTexturePosition(final float pTextureX, final float pTextureY);

	public float getWidth();

	public float getHeight();

	public ITexture getTexture();
}
