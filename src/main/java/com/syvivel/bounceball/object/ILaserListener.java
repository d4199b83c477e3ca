/*
 * Declares a creation check plus create and remove hooks for teleport.
 */
package com.syvivel.bounceball.object;

public interface ILaserListener {
	
	public boolean isEnableCreate();
	
	public void createChildLaserByTeleport();

	public void removeChildLaserByTeleport();
}
