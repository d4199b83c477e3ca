package com.syvivel.bounceball.object;

/**
 * Told by a power brick when it is switched; the map then switches every IPowerAble.
 */
public interface IPowerBrick {
	/**
	 * pPower is the state the brick was switched to.
	 */
	public void powerBrickAction(boolean pPower);
}
