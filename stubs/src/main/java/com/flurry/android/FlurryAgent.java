// Stand-in for the Flurry analytics agent (com.flurry.android.FlurryAgent): nothing is sent;
// sessions and events are recorded in plain lists that tests read.
package com.flurry.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class FlurryAgent {
	/** "start <key>" or "end", one entry per call, in order. */
	public static final List<String> SESSIONS = new ArrayList<String>();
	/** The event names logged, in order. */
	public static final List<String> EVENTS = new ArrayList<String>();

	public static void onStartSession(Context pContext, String pApiKey) {
		SESSIONS.add("start " + pApiKey);
	}

	public static void onEndSession(Context pContext) {
		SESSIONS.add("end");
	}

	public static void logEvent(String pEventName) {
		EVENTS.add(pEventName);
	}
}
