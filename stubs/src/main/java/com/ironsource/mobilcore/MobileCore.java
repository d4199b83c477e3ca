// Stand-in for the MobileCore SDK (com.ironsource.mobilcore.MobileCore): init contacts nothing;
// the offer wall shows nothing and confirms at once, and each one asked for is counted.
package com.ironsource.mobilcore;

import android.app.Activity;

public class MobileCore {
	public enum LOG_TYPE { DEBUG, PRODUCTION }

	public enum AD_UNITS { ALL_UNITS }

	/** How many offer walls were asked for. */
	public static int sOfferWallCount;

	public static void init(Activity pActivity, String pDevHash, LOG_TYPE pLogType, AD_UNITS... pUnits) {
	}

	public static void showOfferWall(Activity pActivity, CallbackResponse pCallback) {
		sOfferWallCount++;
		// This always answers QUIT, never OFFERWALL_BACK.
		pCallback.onConfirmation(CallbackResponse.TYPE.OFFERWALL_QUIT);
	}
}
