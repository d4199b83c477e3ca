// Stand-in for AndEngine (GLES2): runs entity modifiers one after another; time left by one goes on to the next.
package org.andengine.entity.modifier;

import org.andengine.entity.IEntity;
import org.andengine.util.modifier.IModifier;

public class SequenceEntityModifier extends EntityModifier {
	private final IEntityModifier[] mSubSequenceModifiers;
	private final float mDuration;
	private int mCurrentSubSequenceModifierIndex;
	private boolean mFinishedCached;

	public SequenceEntityModifier(final IEntityModifier... pEntityModifiers) {
		this(null, pEntityModifiers);
	}

	/**
	 * AndEngine's SequenceModifier rejects an empty modifier list with an
	 * IllegalArgumentException, but this stub accepts it and gives it a duration of zero.
	 */
	public SequenceEntityModifier(final IEntityModifierListener pEntityModifierListener, final IEntityModifier... pEntityModifiers) {
		super(pEntityModifierListener);
		this.mSubSequenceModifiers = pEntityModifiers;
		float duration = 0;
		final IModifierListener<IEntity> subSequenceListener = new IModifierListener<IEntity>() {
			@Override
			public void onModifierStarted(final IModifier<IEntity> pModifier, final IEntity pItem) {
				if(SequenceEntityModifier.this.mCurrentSubSequenceModifierIndex == 0) {
					SequenceEntityModifier.this.onModifierStarted(pItem);
				}
			}

			@Override
			public void onModifierFinished(final IModifier<IEntity> pModifier, final IEntity pItem) {
				SequenceEntityModifier.this.mCurrentSubSequenceModifierIndex++;
				if(SequenceEntityModifier.this.mCurrentSubSequenceModifierIndex >= SequenceEntityModifier.this.mSubSequenceModifiers.length) {
					SequenceEntityModifier.this.mFinished = true;
					SequenceEntityModifier.this.mFinishedCached = true;
					SequenceEntityModifier.this.onModifierFinished(pItem);
				}
			}
		};
		for(final IEntityModifier modifier : pEntityModifiers) {
			duration += modifier.getDuration();
			modifier.addModifierListener(subSequenceListener);
		}
		this.mDuration = duration;
	}

	@Override
	public float getDuration() {
		return this.mDuration;
	}

	@Override
	public float onUpdate(final float pSecondsElapsed, final IEntity pItem) {
		if(this.mFinished) {
			return 0;
		}
		float secondsElapsedRemaining = pSecondsElapsed;
		this.mFinishedCached = false;
		while(secondsElapsedRemaining > 0 && !this.mFinishedCached) {
			secondsElapsedRemaining -= this.mSubSequenceModifiers[this.mCurrentSubSequenceModifierIndex].onUpdate(secondsElapsedRemaining, pItem);
		}
		this.mFinishedCached = false;
		return pSecondsElapsed - secondsElapsedRemaining;
	}

	@Override
	public void reset() {
		this.mCurrentSubSequenceModifierIndex = 0;
		this.mFinished = false;
		for(final IEntityModifier modifier : this.mSubSequenceModifiers) {
			modifier.reset();
		}
	}
}
