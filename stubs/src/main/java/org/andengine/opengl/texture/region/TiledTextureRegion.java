// Stand-in for AndEngine (GLES2): a texture region cut into columns x rows tiles, numbered row by row.
package org.andengine.opengl.texture.region;

import org.andengine.opengl.texture.ITexture;

public class TiledTextureRegion implements ITiledTextureRegion {
	private final ITexture mTexture;
	private final int mTileColumns;
	private final TextureRegion[] mTextureRegions;
	private final float mTileWidth;
	private final float mTileHeight;

	public TiledTextureRegion(final ITexture pTexture, final float pTextureX, final float pTextureY, final float pTextureWidth, final float pTextureHeight, final int pTileColumns, final int pTileRows) {
		this.mTexture = pTexture;
		this.mTileColumns = pTileColumns;
		this.mTileWidth = pTextureWidth / pTileColumns;
		this.mTileHeight = pTextureHeight / pTileRows;
		this.mTextureRegions = new TextureRegion[pTileColumns * pTileRows];
		for(int i = 0; i < this.mTextureRegions.length; i++) {
			this.mTextureRegions[i] = new TextureRegion(pTexture, 0, 0, this.mTileWidth, this.mTileHeight);
		}
		this.setTexturePosition(pTextureX, pTextureY);
	}

	@Override
	public int getTileCount() {
		return this.mTextureRegions.length;
	}

	@Override
	public ITextureRegion getTextureRegion(final int pTileIndex) {
		return this.mTextureRegions[pTileIndex];
	}

	/** Moves the whole grid so that its first tile starts at the given position. */
	@Override
	public void setTexturePosition(final float pTextureX, final float pTextureY) {
		for(int i = 0; i < this.mTextureRegions.length; i++) {
			// Every tile moves with the grid here; AndEngine's TiledTextureRegion passes a new
			// position only to its current tile.
			this.mTextureRegions[i].setTexturePosition(pTextureX + (i % this.mTileColumns) * this.mTileWidth, pTextureY + (i / this.mTileColumns) * this.mTileHeight);
		}
	}

	@Override
	public float getWidth() {
		return this.mTileWidth;
	}

	@Override
	public float getHeight() {
		return this.mTileHeight;
	}

	@Override
	public ITexture getTexture() {
		return this.mTexture;
	}
}
