// Stand-in for AndEngine (GLES2): keeps the set of loaded fonts.
package org.andengine.opengl.font;

import java.util.HashSet;

public class FontManager {
	private final HashSet<IFont> mFontsLoaded = new HashSet<IFont>();

	public FontManager() {
	}

	public synchronized void loadFont(final IFont pFont) {
		this.mFontsLoaded.add(pFont);
	}

	public synchronized void unloadFont(final IFont pFont) {
		this.mFontsLoaded.remove(pFont);
	}
}
