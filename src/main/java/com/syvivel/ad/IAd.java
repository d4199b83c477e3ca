package com.syvivel.ad;

import android.view.View;

/**
 * A banner the activity can show, hide and release.
 */
public interface IAd {
	public View getAdView();

	/**
	 * Detaches the banner from its parent; Adam also drops its view, Admob keeps it.
	 */
	public void destroy();
}
