/*
 * Declares an area test by position and size plus two orientation flags.
 */
package com.syvivel.bounceball.object;

public interface IKinematic {
	
	public boolean isPosistion(int px, int py, int width, int height);
	
	public boolean isHorizen();
	
	public boolean isReverse();
}
