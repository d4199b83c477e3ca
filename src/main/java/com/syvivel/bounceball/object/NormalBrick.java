/*
 * A merge-collider brick that only stores whether it has a collider, through setCollider and
 * hasCollider.
 */
package com.syvivel.bounceball.object;

public class NormalBrick extends MergeColliderObject {
	boolean hasCollider;
	public NormalBrick(int pX, int pY) {
		super(pX, pY);
	}
	
	@Override
	public void setCollider(boolean pColliderEnable) {
		hasCollider = pColliderEnable;
	}
	
	@Override
	public boolean hasCollider() {
		return hasCollider;
	}

}
