/*
 * Callback a Button calls on each touch down, passing itself as pButton.
 */
package com.syvivel.bounceball.ui;

public interface IButton {
	public void onClick(Button pButton);
}
