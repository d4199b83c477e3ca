package com.syvivel.data;

import android.content.Context;

/**
 * The effect level (2 full, 1 less, 0 least), read from the "effect" preferences key "global",
 * 2 when unset. The main menu stores a new level and then calls setGlobalEffect.
 */
public class OptionData {
	private int mGlobalEffect;

	public OptionData(Context pContext) {
		mGlobalEffect = pContext.getSharedPreferences("effect", 0).getInt("global", 2);
	}

	public void setGlobalEffect(int pEffect) {
		// Changes only the value in memory; the caller writes the preference.
		mGlobalEffect = pEffect;
	}

	/**
	 * The star effect and the asteroid effect both follow the single global level.
	 */
	public int getStarEffect() {
		return mGlobalEffect;
	}

	public int getAsteroidEffect() {
		return mGlobalEffect;
	}
}
