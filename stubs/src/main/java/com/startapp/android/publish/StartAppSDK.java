// Stand-in for the StartApp SDK's entry point (com.startapp.android.publish.StartAppSDK):
// nothing is contacted, so init has nothing to do.
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {
	public static void init(Activity pActivity, String pDevId, String pAppId, boolean pReturnAds) {
	}
}
