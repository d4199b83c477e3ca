package com.syvivel.bounceball.object;

/**
 * An object switched on and off by the map's power bricks.
 */
public interface IPowerAble {
	/**
	 * true switches the object on, false switches it off.
	 */
	public void setPower(boolean pPower);
}
