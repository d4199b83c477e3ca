// Stand-in for AndEngine (GLES2): a line from (x1, y1) to (x2, y2); nothing is drawn, so its line width is not kept.
package org.andengine.entity.primitive;

import org.andengine.entity.shape.Shape;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Line extends Shape {
	protected float mX2;
	protected float mY2;

	public Line(final float pX1, final float pY1, final float pX2, final float pY2, final float pLineWidth, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1, pVertexBufferObjectManager);
		this.mX2 = pX2;
		this.mY2 = pY2;
		this.mRotationCenterX = (pX2 - pX1) * 0.5f;
		this.mRotationCenterY = (pY2 - pY1) * 0.5f;
		this.mScaleCenterX = this.mRotationCenterX;
		this.mScaleCenterY = this.mRotationCenterY;
	}

	@Override
	public float getWidth() {
		return Math.abs(this.mX2 - this.mX);
	}

	@Override
	public float getHeight() {
		return Math.abs(this.mY2 - this.mY);
	}

	/** A line has no area. */
	@Override
	public boolean contains(final float pX, final float pY) {
		return false;
	}
}
