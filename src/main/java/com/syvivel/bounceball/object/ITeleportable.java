/*
 * Declares one teleport call taking a target position and the body to move.
 */
package com.syvivel.bounceball.object;

public interface ITeleportable {
	public void teleport(float px, float py, final Object pBody);
}
