/*
 * Declares a single eat callback that receives the acting game object.
 */
package com.syvivel.bounceball.object;

public interface IEatenable {
	
	public void eat(GameObject pPlayer);
}
