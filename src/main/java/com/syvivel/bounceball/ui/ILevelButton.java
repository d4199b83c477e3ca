/*
 * Callback that receives a world and a level, each as an int.
 */
package com.syvivel.bounceball.ui;

public interface ILevelButton {
	public void onClick(int pWorld, int pLevel);
}
