package com.syvivel.bounceball.object;

/**
 * Lets moving objects look at the map's cells by tile coordinates.
 */
public interface ITeleportBrick {
	/**
	 * Takes tile coordinates, not pixels.
	 */
	public boolean isWall(int pX, int pY);

	public GameObject getObject(int pX, int pY);
}
