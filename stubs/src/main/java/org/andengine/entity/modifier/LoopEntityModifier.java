// Stand-in for AndEngine (GLES2): repeats an entity modifier a number of times or for ever.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public class LoopEntityModifier extends EntityModifier {
	public static final int LOOP_CONTINUOUS = -1;

	private final IEntityModifier mModifier;
	private final int mLoopCount;
	private int mLoop;
	private boolean mModifierStartedCalled;
	private boolean mFinishedCached;

	public LoopEntityModifier(final IEntityModifier pEntityModifier) {
		this(pEntityModifier, LOOP_CONTINUOUS);
	}

	public LoopEntityModifier(final IEntityModifier pEntityModifier, final int pLoopCount) {
		super(null);
		this.mModifier = pEntityModifier;
		this.mLoopCount = pLoopCount;
		pEntityModifier.addModifierListener(new IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				if(!LoopEntityModifier.this.mModifierStartedCalled) {
					LoopEntityModifier.this.mModifierStartedCalled = true;
					LoopEntityModifier.this.onModifierStarted(pItem);
				}
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				LoopEntityModifier.this.mLoop++;
				if(LoopEntityModifier.this.mLoopCount != LOOP_CONTINUOUS && LoopEntityModifier.this.mLoop >= LoopEntityModifier.this.mLoopCount) {
					LoopEntityModifier.this.mFinished = true;
					LoopEntityModifier.this.mFinishedCached = true;
					LoopEntityModifier.this.onModifierFinished(pItem);
				} else {
					LoopEntityModifier.this.mModifier.reset();
				}
			}
		});
	}

	/** -1 when looping for ever. */
	@Override
	public float getDuration() {
		// For endless looping this stub gives -1, whereas AndEngine's LoopModifier reports
		// Float.POSITIVE_INFINITY as the duration.
		return (this.mLoopCount == LOOP_CONTINUOUS) ? -1 : this.mModifier.getDuration() * this.mLoopCount;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) {
			return 0;
		}
		float secondsElapsedRemaining = pSecondsElapsed;
		this.mFinishedCached = false;
		while(secondsElapsedRemaining > 0 && !this.mFinishedCached) {
			secondsElapsedRemaining -= this.mModifier.onUpdate(secondsElapsedRemaining, pItem);
		}
		this.mFinishedCached = false;
		return pSecondsElapsed - secondsElapsedRemaining;
	}

	@Override
	public void reset() {
		this.mLoop = 0;
		this.mModifierStartedCalled = false;
		this.mFinished = false;
		this.mModifier.reset();
	}
}
