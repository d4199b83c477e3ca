// Stand-in for AndEngine (GLES2): a tiled sprite that steps through its tiles over time.
package org.andengine.entity.sprite;

import org.andengine.opengl.texture.region.ITiledTextureRegion;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class AnimatedSprite extends TiledSprite {
	public static final int LOOP_CONTINUOUS = -1;
	private static final int FRAMEINDEX_INVALID = -1;

	private boolean mAnimationRunning;
	private boolean mAnimationStartedFired;
	private float mFrameDuration;
	private int mLoopCount;
	private int mRemainingLoopCount;
	private float mAnimationProgress;
	private int mCurrentFrameIndex;
	private IAnimationListener mAnimationListener;

	public AnimatedSprite(final float pX, final float pY, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public AnimatedSprite(final float pX, final float pY, final float pWidth, final float pHeight, final ITiledTextureRegion pTiledTextureRegion, final VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX, pY, pWidth, pHeight, pTiledTextureRegion, pVertexBufferObjectManager);
	}

	public boolean isAnimationRunning() {
		return this.mAnimationRunning;
	}

	/** Plays every tile for pFrameDurationEach milliseconds, once or over and over. */
	public void animate(final long pFrameDurationEach, final boolean pLoop, final IAnimationListener pAnimationListener) {
		this.mFrameDuration = pFrameDurationEach / 1000f;
		this.mLoopCount = pLoop ? LOOP_CONTINUOUS : 0;
		this.mRemainingLoopCount = this.mLoopCount;
		this.mAnimationListener = pAnimationListener;
		this.mAnimationProgress = 0;
		this.mAnimationStartedFired = false;
		this.mAnimationRunning = true;
	}

	@Override
	protected void onManagedUpdate(final float pSecondsElapsed) {
		super.onManagedUpdate(pSecondsElapsed);
		if(!this.mAnimationRunning) {
			return;
		}
		final IAnimationListener listener = this.mAnimationListener;
		final int frameCount = this.getTileCount();
		final float animationDuration = frameCount * this.mFrameDuration;
		if(!this.mAnimationStartedFired) {
			this.mAnimationStartedFired = true;
			this.mCurrentFrameIndex = 0;
			this.setCurrentTileIndex(0);
			if(listener != null) {
				listener.onAnimationStarted(this, this.mLoopCount);
				listener.onAnimationFrameChanged(this, FRAMEINDEX_INVALID, 0);
			}
		}
		this.mAnimationProgress += pSecondsElapsed;
		while(this.mAnimationProgress > animationDuration) {
			this.mAnimationProgress -= animationDuration;
			if(this.mLoopCount != LOOP_CONTINUOUS && --this.mRemainingLoopCount < 0) {
				break;
			}
			if(listener != null) {
				listener.onAnimationLoopFinished(this, this.mRemainingLoopCount, this.mLoopCount);
			}
		}
		if(this.mLoopCount == LOOP_CONTINUOUS || this.mRemainingLoopCount >= 0) {
			final int frameIndex = Math.min((int) (this.mAnimationProgress / this.mFrameDuration), frameCount - 1);
			if(frameIndex != this.mCurrentFrameIndex) {
				final int oldFrameIndex = this.mCurrentFrameIndex;
				this.mCurrentFrameIndex = frameIndex;
				this.setCurrentTileIndex(frameIndex);
				if(listener != null) {
					listener.onAnimationFrameChanged(this, oldFrameIndex, frameIndex);
				}
			}
		} else {
			this.mAnimationRunning = false;
			if(listener != null) {
				listener.onAnimationFinished(this);
			}
		}
	}

	public static interface IAnimationListener {
		public void onAnimationStarted(final AnimatedSprite pAnimatedSprite, final int pInitialLoopCount);

		public void onAnimationFrameChanged(final AnimatedSprite pAnimatedSprite, final int pOldFrameIndex, final int pNewFrameIndex);

		public void onAnimationLoopFinished(final AnimatedSprite pAnimatedSprite, final int pRemainingLoopCount, final int pInitialLoopCount);

		public void onAnimationFinished(final AnimatedSprite pAnimatedSprite);
	}
}
