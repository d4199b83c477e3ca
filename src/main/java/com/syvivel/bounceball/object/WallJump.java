/*
 * Behaves as a MergeColliderObject whose collider state is a plain flag, written by setCollider
 * and read by hasCollider.
 */
package com.syvivel.bounceball.object;

public class WallJump extends MergeColliderObject
{

	public WallJump(int x, int y) {
		super(x, y);
	}

	boolean hasCollider;
	
	@Override
	public void setCollider(boolean flag) {
		hasCollider = flag;
	}

	@Override
	public boolean hasCollider() {
		return hasCollider;
	}
}
