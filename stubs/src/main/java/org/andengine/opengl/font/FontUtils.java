// Stand-in for AndEngine (GLES2): text measuring.
package org.andengine.opengl.font;

public class FontUtils {
	/** The width in pixels of the text on one line in the given font. */
	public static float measureText(final IFont pFont, final CharSequence pText) {
		// Any IFont but Font throws here; AndEngine measures any IFont.
		return ((Font) pFont).measureText(pText, 0, pText.length());
	}
}
