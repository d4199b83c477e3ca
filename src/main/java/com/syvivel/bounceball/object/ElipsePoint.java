/*
 * A non-wall marker holding only a position; remove detaches it only if attached and disposes it
 * only if not yet disposed.
 */
package com.syvivel.bounceball.object;

public class ElipsePoint extends GameObject {
	public ElipsePoint(final int pX, final int pY) {
		setWall(false);
		mX = pX;
		mY = pY;
	}
	
	@Override
	public void remove() {
		if (hasParent()) {
			this.detachSelf();
		}
		if (!this.isDisposed()) {
			this.dispose();
		}
		
		super.remove();
	}
}
