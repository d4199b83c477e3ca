package com.syvivel.bounceball.scene;

import com.syvivel.bounceball.IDefaultListener;

import org.andengine.entity.scene.Scene;

/**
 * The scene every screen extends. SceneManager calls hideScene on the old screen and showScene
 * on the new one; by default both report started() then finishied() at once. The activity hands
 * the back key to cancelKeyDown.
 */
public class SceneEX extends Scene {

	/**
	 * A screen that overrides this must still send started() and then finishied() to the listener.
	 */
	public void showScene(IDefaultListener pListener) {
		pListener.started();
		pListener.finishied();
	}

	public void hideScene(IDefaultListener pListener) {
		pListener.started();
		pListener.finishied();
	}

	/**
	 * Returns true when the scene handled the back key; a screen that does nothing returns false.
	 */
	public boolean cancelKeyDown() {
		return false;
	}
}
