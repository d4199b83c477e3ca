// Stand-in for AndEngine (GLES2): a camera kept inside bounds while bounds are enabled.
package org.andengine.engine.camera;

public class BoundCamera extends Camera {
	protected boolean mBoundsEnabled;
	private float mBoundsXMin;
	private float mBoundsXMax;
	private float mBoundsYMin;
	private float mBoundsYMax;

	public BoundCamera(final float pX, final float pY, final float pWidth, final float pHeight) {
		super(pX, pY, pWidth, pHeight);
	}

	public void setBoundsEnabled(final boolean pBoundsEnabled) {
		this.mBoundsEnabled = pBoundsEnabled;
	}

	public void setBounds(final float pBoundsXMin, final float pBoundsYMin, final float pBoundsXMax, final float pBoundsYMax) {
		this.mBoundsXMin = pBoundsXMin;
		this.mBoundsYMin = pBoundsYMin;
		this.mBoundsXMax = pBoundsXMax;
		this.mBoundsYMax = pBoundsYMax;
	}

	public float getBoundsWidth() {
		return this.mBoundsXMax - this.mBoundsXMin;
	}

	@Override
	public void setCenter(final float pCenterX, final float pCenterY) {
		super.setCenter(pCenterX, pCenterY);
		if(this.mBoundsEnabled) {
			super.setCenter(this.bound(this.getCenterX(), this.mBoundsXMin, this.mBoundsXMax, this.getWidth()), this.bound(this.getCenterY(), this.mBoundsYMin, this.mBoundsYMax, this.getHeight()));
		}
	}

	/** Bounds smaller than the camera centre it on them; otherwise the camera may not pass them. */
	private float bound(final float pCenter, final float pMin, final float pMax, final float pSize) {
		if(pMax - pMin < pSize) {
			return (pMin + pMax) * 0.5f;
		}
		return Math.max(pMin + pSize * 0.5f, Math.min(pCenter, pMax - pSize * 0.5f));
	}
}
