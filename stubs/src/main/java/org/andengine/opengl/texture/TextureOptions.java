// Stand-in for AndEngine (GLES2): a texture's filtering (GL_NEAREST or GL_LINEAR).
package org.andengine.opengl.texture;

public class TextureOptions {
	private static final int GL_NEAREST = 0x2600;
	private static final int GL_LINEAR = 0x2601;

	public static final TextureOptions NEAREST = new TextureOptions(GL_NEAREST, GL_NEAREST);
	public static final TextureOptions BILINEAR = new TextureOptions(GL_LINEAR, GL_LINEAR);

	public final int mMinFilter;
	public final int mMagFilter;

	/**
	 * Holds only filters, whereas AndEngine's options also hold wrap and alpha settings.
	 */
	public TextureOptions(final int pMinFilter, final int pMagFilter) {
		this.mMinFilter = pMinFilter;
		this.mMagFilter = pMagFilter;
	}
}
