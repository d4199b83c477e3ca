/*
 * Base for level objects: an AndEngine entity with pixel coordinates, a wall flag and do-nothing
 * IObject callbacks, so each subclass overrides only what it needs.
 */
package com.syvivel.bounceball.object;

import com.badlogic.gdx.physics.box2d.Contact;

import org.andengine.entity.Entity;

public class GameObject extends Entity implements IObject {
	/**
	 * Pixel coordinates, -1 until a subclass sets them.
	 */
	protected int mX = -1;
	protected int mY = -1;
	protected int mID;
	protected boolean mWall;
	
	public GameObject() {
		super();
	}
	
	public void setWall(boolean pFlag) {
		mWall = pFlag;
	}
	
	public boolean isWall() {
		return mWall;
	}
	
	/**
	 * The ID is ignored and getID always returns 0.
	 */
	@Override public void setID(int pID) {
	}
	
	@Override public int getID() {
		return 0;
	}
	
	@Override public void reset() {
	}
	
	@Override public void remove() {
	}
	
	@Override public void collisionStart(Contact pContact) {
	}
	
	@Override public void collisionEnd(Contact pContact) {
	}
	
	@Override public void collisionSolve(Contact pContact) {
	}
	
	@Override public int action(Object pObject, Object pOther) {
		return 0;
	}
	
	@Override public void setProperty(String pName, String pVaule) {
	}
	
	@Override public void endProperty() {
	}
	
	@Override public void setObjectPosition(float pX, float pY) {
	}

	@Override public int getObjectX() {
		// Integer division by the 32-pixel cell: mX 96 gives 3, and the default -1 truncates to 0.
		return mX / 32;
	}

	@Override public int getObjectY() {
		return mY / 32;
	}
	
}
