// Stand-in for Google Analytics v2's EasyTracker (com.google.analytics.tracking.android): no
// data is sent, so starting and stopping an activity has nothing to do.
package com.google.analytics.tracking.android;

import android.app.Activity;

public class EasyTracker {
	private static final EasyTracker sInstance = new EasyTracker();

	public static EasyTracker getInstance() {
		return sInstance;
	}

	public void activityStart(Activity pActivity) {
	}

	public void activityStop(Activity pActivity) {
	}
}
