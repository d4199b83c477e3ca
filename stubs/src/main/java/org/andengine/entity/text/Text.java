// Stand-in for AndEngine (GLES2): a text whose size comes from its font's measuring; nothing is drawn.
package org.andengine.entity.text;

import org.andengine.entity.shape.RectangularShape;
import org.andengine.opengl.font.FontUtils;
import org.andengine.opengl.font.IFont;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Text extends RectangularShape {
	protected final IFont mFont;
	protected final int mCharactersMaximum;
	protected CharSequence mText;

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final VertexBufferObjectManager pVertexBufferObjectManager) {
		this(pX, pY, pFont, pText, pText.length(), pVertexBufferObjectManager);
	}

	public Text(final float pX, final float pY, final IFont pFont, final CharSequence pText, final int pCharactersMaximum, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, 0, 0, pVertexBufferObjectManager);
		this.mFont = pFont;
		this.mCharactersMaximum = pCharactersMaximum;
		this.setText(pText);
	}

	public IFont getFont() {
		return this.mFont;
	}

	public CharSequence getText() {
		return this.mText;
	}

	/**
	 * Like AndEngine, a text longer than the characters reserved at construction throws. Width is
	 * the widest line, height a line height per line; rotation and scale centre on the middle.
	 */
	public void setText(final CharSequence pText) {
		final String[] lines = pText.toString().split("\n", -1);
		if(pText.length() - (lines.length - 1) > this.mCharactersMaximum) {
			throw new IllegalStateException("Text '" + pText + "' exceeds the maximum of " + this.mCharactersMaximum + " characters.");
		}
		this.mText = pText;
		float width = 0;
		for(final String line : lines) {
			width = Math.max(width, FontUtils.measureText(this.mFont, line));
		}
		this.mWidth = width;
		this.mHeight = lines.length * this.mFont.getLineHeight();
		this.mRotationCenterX = this.mWidth * 0.5f;
		this.mRotationCenterY = this.mHeight * 0.5f;
		this.mScaleCenterX = this.mRotationCenterX;
		this.mScaleCenterY = this.mRotationCenterY;
	}
}
