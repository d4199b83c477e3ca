// Stand-in for AndEngine (GLES2): packs sources into an atlas, largest first, by splitting free rectangles in two (the "black pawn" packing).
package org.andengine.opengl.texture.atlas.buildable.builder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;

public class BlackPawnTextureAtlasBuilder<S extends IBitmapTextureAtlasSource, A extends ITexture> implements ITextureAtlasBuilder<S, A> {
	private final int mTextureAtlasBorderSpacing;
	private final int mTextureAtlasSourceSpacing;
	private final int mTextureAtlasSourcePadding;

	public BlackPawnTextureAtlasBuilder(final int pTextureAtlasBorderSpacing, final int pTextureAtlasSourceSpacing, final int pTextureAtlasSourcePadding) {
		this.mTextureAtlasBorderSpacing = pTextureAtlasBorderSpacing;
		this.mTextureAtlasSourceSpacing = pTextureAtlasSourceSpacing;
		this.mTextureAtlasSourcePadding = pTextureAtlasSourcePadding;
	}

	@Override
	public void build(final A pTextureAtlas, final List<S> pSources) throws TextureAtlasBuilderException {
		final ArrayList<S> sources = new ArrayList<S>(pSources);
		Collections.sort(sources, new Comparator<S>() {
			@Override
			public int compare(final S pLeft, final S pRight) {
				return Math.max(pRight.getTextureWidth(), pRight.getTextureHeight()) - Math.max(pLeft.getTextureWidth(), pLeft.getTextureHeight());
			}
		});

		/* Each source takes its size plus padding on both sides and spacing after it; the free space is widened by one spacing so the last source needs none. */
		final int border = this.mTextureAtlasBorderSpacing;
		final Node root = new Node(0, 0, pTextureAtlas.getWidth() - 2 * border + this.mTextureAtlasSourceSpacing, pTextureAtlas.getHeight() - 2 * border + this.mTextureAtlasSourceSpacing);
		for(final S source : sources) {
			final int width = source.getTextureWidth() + 2 * this.mTextureAtlasSourcePadding + this.mTextureAtlasSourceSpacing;
			final int height = source.getTextureHeight() + 2 * this.mTextureAtlasSourcePadding + this.mTextureAtlasSourceSpacing;
			final Node node = root.insert(width, height);
			if(node == null) {
				throw new TextureAtlasBuilderException("Could not place " + source + " (" + source.getTextureWidth() + " x " + source.getTextureHeight() + ") in a " + pTextureAtlas.getWidth() + " x " + pTextureAtlas.getHeight() + " atlas.");
			}
			source.setTextureX(border + node.mX + this.mTextureAtlasSourcePadding);
			source.setTextureY(border + node.mY + this.mTextureAtlasSourcePadding);
		}
	}

	private static class Node {
		private final int mX;
		private final int mY;
		private final int mWidth;
		private final int mHeight;
		private Node mChildA;
		private Node mChildB;
		private boolean mUsed;

		Node(final int pX, final int pY, final int pWidth, final int pHeight) {
			this.mX = pX;
			this.mY = pY;
			this.mWidth = pWidth;
			this.mHeight = pHeight;
		}

		/** @return the node that now holds a rectangle of the given size, or null if there is no room. */
		Node insert(final int pWidth, final int pHeight) {
			if(this.mChildA != null) {
				final Node node = this.mChildA.insert(pWidth, pHeight);
				return (node != null) ? node : this.mChildB.insert(pWidth, pHeight);
			}
			if(this.mUsed || pWidth > this.mWidth || pHeight > this.mHeight) {
				return null;
			}
			if(pWidth == this.mWidth && pHeight == this.mHeight) {
				this.mUsed = true;
				return this;
			}
			/* Split along the side with more room left, so the first child fits the rectangle on that side exactly. */
			final int restWidth = this.mWidth - pWidth;
			final int restHeight = this.mHeight - pHeight;
			if(restWidth > restHeight) {
				this.mChildA = new Node(this.mX, this.mY, pWidth, this.mHeight);
				this.mChildB = new Node(this.mX + pWidth, this.mY, restWidth, this.mHeight);
			} else {
				this.mChildA = new Node(this.mX, this.mY, this.mWidth, pHeight);
				this.mChildB = new Node(this.mX, this.mY + pHeight, this.mWidth, restHeight);
			}
			return this.mChildA.insert(pWidth, pHeight);
		}
	}
}
