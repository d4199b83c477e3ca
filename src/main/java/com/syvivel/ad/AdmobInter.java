package com.syvivel.ad;

import android.app.Activity;

import com.startapp.android.publish.StartAppAd;

/**
 * The interstitial: loadAD() fetches one, show() shows it.
 */
public class AdmobInter {
	private StartAppAd mStartAppAd;

	public AdmobInter(Activity pActivity) {
		mStartAppAd = new StartAppAd(pActivity);
	}

	/**
	 * Fetches an ad ahead of time, before show() displays it.
	 */
	public void loadAD() {
		mStartAppAd.loadAd();
	}

	public void show() {
		mStartAppAd.showAd();
	}
}
