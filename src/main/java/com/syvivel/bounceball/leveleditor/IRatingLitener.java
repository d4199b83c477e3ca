/*
 * Receives the rating dialog's outcome: yes or no, with a rating from 1 to 5.
 */
package com.syvivel.bounceball.leveleditor;

public interface IRatingLitener 
{
	public void rating(boolean isYes, int rating);
}
