package com.syvivel.bounceball;

/**
 * Two-step callback for anything that runs over time (scene changes, effects, map removal):
 * started() when it begins, finishied() when it is done.
 */
public interface IDefaultListener {
	public void started();

	/**
	 * Comes after started(); SceneEX's defaults send both calls back to back.
	 */
	public void finishied();
}
