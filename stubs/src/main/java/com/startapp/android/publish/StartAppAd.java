// Stand-in for StartApp's interstitial (com.startapp.android.publish.StartAppAd): no ad is
// fetched, drawn or paid; each showAd() is recorded in SHOWN so tests can see it.
package com.startapp.android.publish;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StartAppAd {
	/** One entry per ad shown, in order: the StartAppAd that showed it. */
	public static final List<StartAppAd> SHOWN = new ArrayList<StartAppAd>();

	public StartAppAd(Context pContext) {
	}

	public void onResume() {
	}

	public void loadAd() {
	}

	public boolean showAd() {
		SHOWN.add(this);
		return true;
	}
}
