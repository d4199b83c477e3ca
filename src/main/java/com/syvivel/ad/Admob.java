package com.syvivel.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.banner.Banner;

/**
 * The main banner. The activity adds adView to its layout and shows or hides it.
 */
public class Admob implements IAd {
	/**
	 * Public so that the activity can add the banner to its layout and toggle its visibility
	 * directly.
	 */
	public Banner adView;

	/**
	 * pHidden creates the banner invisible until the activity shows it.
	 */
	public Admob(Activity pActivity, boolean pHidden) {
		adView = new Banner(pActivity);
		adView.setVisibility(pHidden ? View.INVISIBLE : View.VISIBLE);
	}

	@Override
	public View getAdView() {
		return adView;
	}

	@Override
	public void destroy() {
		// Only detaches the view; adView stays set, so the banner can be attached again or
		// destroyed twice.
		if(adView.getParent() != null) {
			((ViewGroup) adView.getParent()).removeView(adView);
		}
	}
}
