// Stand-in for AndEngine (GLES2): a batch of texture regions of one texture, drawn up to its capacity and then submitted.
package org.andengine.entity.sprite.batch;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.texture.ITexture;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class SpriteBatch extends Shape {
	protected final ITexture mTexture;
	protected final int mCapacity;
	/** Regions drawn since the last submit. */
	private int mIndex;

	public SpriteBatch(final ITexture pTexture, final int pCapacity, final VertexBufferObjectManager pVertexBufferObjectManager, final DrawType pDrawType) {
		super(0, 0, pVertexBufferObjectManager);
		this.mTexture = pTexture;
		this.mCapacity = pCapacity;
	}

	/** Like AndEngine, drawing more regions than the capacity before a submit throws. */
	public void draw(final ITextureRegion pTextureRegion, final float pX, final float pY, final float pWidth, final float pHeight, final float pRotation, final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		if(this.mIndex >= this.mCapacity) {
			throw new IllegalStateException("This supplied pages exceeds the capacity (" + this.mCapacity + ") of this SpriteBatch!");
		}
		this.mIndex++;
	}

	/** Makes the drawn regions the batch's content and starts a new round. */
	public void submit() {
		this.mIndex = 0;
	}

	@Override
	public float getWidth() {
		return 0;
	}

	@Override
	public float getHeight() {
		return 0;
	}

	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}
}
