// Stand-in for AndEngine (GLES2): an entity tree node with position, rotation, scale, colour, children and updates; nothing is drawn.
package org.andengine.entity;

import java.util.ArrayList;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.util.color.Color;

public class Entity implements IEntity {
	protected boolean mDisposed;
	protected boolean mVisible = true;
	protected int mZIndex;
	protected IEntity mParent;
	protected ArrayList<IEntity> mChildren;
	private ArrayList<IEntityModifier> mEntityModifiers;
	private ArrayList<IUpdateHandler> mUpdateHandlers;

	protected float mRed = 1;
	protected float mGreen = 1;
	protected float mBlue = 1;
	protected float mAlpha = 1;

	protected float mX;
	protected float mY;

	protected float mRotation;
	protected float mRotationCenterX;
	protected float mRotationCenterY;

	protected float mScaleX = 1;
	protected float mScaleY = 1;
	protected float mScaleCenterX;
	protected float mScaleCenterY;

	private Object mUserData;

	public Entity() {
		this(0, 0);
	}

	public Entity(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public boolean isDisposed() {
		return this.mDisposed;
	}

	/** Like AndEngine, disposing twice throws. */
	@Override
	public void dispose() {
		if(this.mDisposed) {
			throw new IllegalStateException("Entity already disposed.");
		}
		this.mDisposed = true;
	}

	@Override
	public boolean isVisible() {
		return this.mVisible;
	}

	@Override
	public void setVisible(final boolean pVisible) {
		this.mVisible = pVisible;
	}

	@Override
	public int getZIndex() {
		return this.mZIndex;
	}

	@Override
	public void setZIndex(final int pZIndex) {
		this.mZIndex = pZIndex;
	}

	@Override
	public boolean hasParent() {
		return this.mParent != null;
	}

	@Override
	public IEntity getParent() {
		return this.mParent;
	}

	@Override
	public void setParent(final IEntity pEntity) {
		this.mParent = pEntity;
	}

	@Override
	public float getX() {
		return this.mX;
	}

	@Override
	public float getY() {
		return this.mY;
	}

	@Override
	public void setX(final float pX) {
		this.mX = pX;
	}

	@Override
	public void setY(final float pY) {
		this.mY = pY;
	}

	@Override
	public void setPosition(final float pX, final float pY) {
		this.mX = pX;
		this.mY = pY;
	}

	@Override
	public float getRotation() {
		return this.mRotation;
	}

	@Override
	public void setRotation(final float pRotation) {
		this.mRotation = pRotation;
	}

	@Override
	public float getRotationCenterX() {
		return this.mRotationCenterX;
	}

	@Override
	public float getRotationCenterY() {
		return this.mRotationCenterY;
	}

	@Override
	public void setRotationCenterX(final float pRotationCenterX) {
		this.mRotationCenterX = pRotationCenterX;
	}

	@Override
	public void setRotationCenterY(final float pRotationCenterY) {
		this.mRotationCenterY = pRotationCenterY;
	}

	@Override
	public float getScaleX() {
		return this.mScaleX;
	}

	@Override
	public float getScaleY() {
		return this.mScaleY;
	}

	@Override
	public void setScale(final float pScale) {
		this.mScaleX = pScale;
		this.mScaleY = pScale;
	}

	@Override
	public void setScale(final float pScaleX, final float pScaleY) {
		this.mScaleX = pScaleX;
		this.mScaleY = pScaleY;
	}

	@Override
	public float getScaleCenterX() {
		return this.mScaleCenterX;
	}

	@Override
	public float getScaleCenterY() {
		return this.mScaleCenterY;
	}

	@Override
	public float getRed() {
		return this.mRed;
	}

	@Override
	public float getGreen() {
		return this.mGreen;
	}

	@Override
	public float getBlue() {
		return this.mBlue;
	}

	@Override
	public float getAlpha() {
		return this.mAlpha;
	}

	@Override
	public void setAlpha(final float pAlpha) {
		this.mAlpha = pAlpha;
	}

	@Override
	public void setColor(final Color pColor) {
		this.setColor(pColor.getRed(), pColor.getGreen(), pColor.getBlue(), pColor.getAlpha());
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue) {
		this.mRed = pRed;
		this.mGreen = pGreen;
		this.mBlue = pBlue;
	}

	@Override
	public void setColor(final float pRed, final float pGreen, final float pBlue, final float pAlpha) {
		this.setColor(pRed, pGreen, pBlue);
		this.mAlpha = pAlpha;
	}

	@Override
	public int getChildCount() {
		return this.mChildren == null ? 0 : this.mChildren.size();
	}

	@Override
	public IEntity getChildByIndex(final int pIndex) {
		return this.mChildren.get(pIndex);
	}

	/** Like AndEngine, attaching an entity that still has a parent throws. */
	@Override
	public void attachChild(final IEntity pEntity) {
		if(pEntity.hasParent()) {
			throw new IllegalStateException("pEntity '" + pEntity.getClass().getSimpleName() + "' already has a parent!");
		}
		if(this.mChildren == null) {
			this.mChildren = new ArrayList<IEntity>(4);
		}
		this.mChildren.add(pEntity);
		pEntity.setParent(this);
		pEntity.onAttached();
	}

	@Override
	public boolean detachChild(final IEntity pEntity) {
		if(this.mChildren == null || !this.mChildren.remove(pEntity)) {
			return false;
		}
		pEntity.setParent(null);
		pEntity.onDetached();
		return true;
	}

	@Override
	public void detachChildren() {
		if(this.mChildren == null) {
			return;
		}
		final IEntity[] children = this.mChildren.toArray(new IEntity[this.mChildren.size()]);
		this.mChildren.clear();
		for(final IEntity child : children) {
			child.setParent(null);
			child.onDetached();
		}
	}

	@Override
	public boolean detachSelf() {
		final IEntity parent = this.mParent;
		return parent != null && parent.detachChild(this);
	}

	@Override
	public void registerEntityModifier(final IEntityModifier pEntityModifier) {
		if(this.mEntityModifiers == null) {
			this.mEntityModifiers = new ArrayList<IEntityModifier>(4);
		}
		this.mEntityModifiers.add(pEntityModifier);
	}

	@Override
	public boolean unregisterEntityModifier(final IEntityModifier pEntityModifier) {
		return this.mEntityModifiers != null && this.mEntityModifiers.remove(pEntityModifier);
	}

	@Override
	public void clearEntityModifiers() {
		if(this.mEntityModifiers != null) {
			this.mEntityModifiers.clear();
		}
	}

	@Override
	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		if(this.mUpdateHandlers == null) {
			this.mUpdateHandlers = new ArrayList<IUpdateHandler>(4);
		}
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	@Override
	public boolean unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		return this.mUpdateHandlers != null && this.mUpdateHandlers.remove(pUpdateHandler);
	}

	@Override
	public void clearUpdateHandlers() {
		if(this.mUpdateHandlers != null) {
			this.mUpdateHandlers.clear();
		}
	}

	@Override
	public float[] getSceneCenterCoordinates() {
		return this.convertLocalToSceneCoordinates(0, 0);
	}

	/**
	 * Each call returns a new array here. AndEngine's Entity writes the result into one shared
	 * static temporary array, so there a caller must copy it before the next conversion.
	 */
	@Override
	public float[] convertLocalToSceneCoordinates(final float pX, final float pY) {
		final float[] coordinates = new float[] { pX, pY };
		IEntity entity = this;
		while(entity != null) {
			Entity.applyLocalToParent(entity, coordinates);
			entity = entity.getParent();
		}
		return coordinates;
	}

	/**
	 * As with the local-to-scene conversion, this stub returns a new array on every call, while
	 * AndEngine reuses one shared temporary array.
	 */
	@Override
	public float[] convertSceneToLocalCoordinates(final float pX, final float pY) {
		final float[] coordinates = (this.mParent == null) ? new float[] { pX, pY } : this.mParent.convertSceneToLocalCoordinates(pX, pY);
		Entity.applyParentToLocal(this, coordinates);
		return coordinates;
	}

	/** Scale about the scale centre, then rotate (degrees, clockwise on screen) about the rotation centre, then translate. */
	private static void applyLocalToParent(final IEntity pEntity, final float[] pCoordinates) {
		float x = pCoordinates[0];
		float y = pCoordinates[1];
		final float scaleCenterX = pEntity.getScaleCenterX();
		final float scaleCenterY = pEntity.getScaleCenterY();
		x = (x - scaleCenterX) * pEntity.getScaleX() + scaleCenterX;
		y = (y - scaleCenterY) * pEntity.getScaleY() + scaleCenterY;
		final float rotation = pEntity.getRotation();
		if(rotation != 0) {
			final double radians = Math.toRadians(rotation);
			final float cos = (float) Math.cos(radians);
			final float sin = (float) Math.sin(radians);
			final float dx = x - pEntity.getRotationCenterX();
			final float dy = y - pEntity.getRotationCenterY();
			x = pEntity.getRotationCenterX() + dx * cos - dy * sin;
			y = pEntity.getRotationCenterY() + dx * sin + dy * cos;
		}
		pCoordinates[0] = x + pEntity.getX();
		pCoordinates[1] = y + pEntity.getY();
	}

	private static void applyParentToLocal(final IEntity pEntity, final float[] pCoordinates) {
		float x = pCoordinates[0] - pEntity.getX();
		float y = pCoordinates[1] - pEntity.getY();
		final float rotation = pEntity.getRotation();
		if(rotation != 0) {
			final double radians = Math.toRadians(rotation);
			final float cos = (float) Math.cos(radians);
			final float sin = (float) Math.sin(radians);
			final float dx = x - pEntity.getRotationCenterX();
			final float dy = y - pEntity.getRotationCenterY();
			x = pEntity.getRotationCenterX() + dx * cos + dy * sin;
			y = pEntity.getRotationCenterY() - dx * sin + dy * cos;
		}
		final float scaleCenterX = pEntity.getScaleCenterX();
		final float scaleCenterY = pEntity.getScaleCenterY();
		pCoordinates[0] = (x - scaleCenterX) / pEntity.getScaleX() + scaleCenterX;
		pCoordinates[1] = (y - scaleCenterY) / pEntity.getScaleY() + scaleCenterY;
	}

	@Override
	public Object getUserData() {
		return this.mUserData;
	}

	@Override
	public void setUserData(final Object pUserData) {
		this.mUserData = pUserData;
	}

	@Override
	public void onAttached() {
	}

	@Override
	public void onDetached() {
	}

	@Override
	public final void onUpdate(final float pSecondsElapsed) {
		this.onManagedUpdate(pSecondsElapsed);
	}

	/**
	 * Modifiers (last registered first, as AndEngine), then update handlers, then children. Each
	 * walks a copy and skips what was removed meanwhile, so listeners may add or remove freely.
	 */
	protected void onManagedUpdate(final float pSecondsElapsed) {
		if(this.mEntityModifiers != null && !this.mEntityModifiers.isEmpty()) {
			final IEntityModifier[] modifiers = this.mEntityModifiers.toArray(new IEntityModifier[this.mEntityModifiers.size()]);
			for(int i = modifiers.length - 1; i >= 0; i--) {
				final IEntityModifier modifier = modifiers[i];
				if(this.mEntityModifiers.contains(modifier)) {
					modifier.onUpdate(pSecondsElapsed, this);
					if(modifier.isFinished() && modifier.isAutoUnregisterWhenFinished()) {
						this.mEntityModifiers.remove(modifier);
					}
				}
			}
		}
		if(this.mUpdateHandlers != null && !this.mUpdateHandlers.isEmpty()) {
			final IUpdateHandler[] handlers = this.mUpdateHandlers.toArray(new IUpdateHandler[this.mUpdateHandlers.size()]);
			for(int i = handlers.length - 1; i >= 0; i--) {
				if(this.mUpdateHandlers.contains(handlers[i])) {
					handlers[i].onUpdate(pSecondsElapsed);
				}
			}
		}
		if(this.mChildren != null && !this.mChildren.isEmpty()) {
			final IEntity[] children = this.mChildren.toArray(new IEntity[this.mChildren.size()]);
			for(final IEntity child : children) {
				if(child.getParent() == this) {
					child.onUpdate(pSecondsElapsed);
				}
			}
		}
	}

	/** Resets visibility, rotation, scale and colour and restarts the modifiers, like AndEngine. */
	@Override
	public void reset() {
		this.mVisible = true;
		this.mRotation = 0;
		this.mScaleX = 1;
		this.mScaleY = 1;
		this.setColor(1, 1, 1, 1);
		if(this.mEntityModifiers != null) {
			for(final IEntityModifier modifier : this.mEntityModifiers) {
				modifier.reset();
			}
		}
		if(this.mChildren != null) {
			for(final IEntity child : this.mChildren) {
				child.reset();
			}
		}
	}
}
