package com.syvivel.ad;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.banner.Banner;
import com.syvivel.bounceball.IDefaultListener;

/**
 * The banner for Korean players. It reports started() once its banner is ready (on the main
 * looper's next turn); the activity then calls start(), which shows it.
 */
public class Adam implements IAd {
	private Banner mAdView;
	private IDefaultListener mListener;

	public Adam(Activity pActivity, IDefaultListener pListener) {
		mAdView = new Banner(pActivity);
		mAdView.setVisibility(View.INVISIBLE);
		mListener = pListener;

		// Posting to the main looper delays started() until after the constructor has returned, so
		// the listener can act on the finished object.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// nothing to report once destroyed
				if(mAdView != null) {
					mListener.started();
				}
			}
		});
	}

	public void start(IDefaultListener pListener) {
		// Shows the banner that the constructor created invisible. Must not be called after
		// destroy, which nulls the view.
		mAdView.setVisibility(View.VISIBLE);
	}

	@Override
	public View getAdView() {
		return mAdView;
	}

	@Override
	public void destroy() {
		if(mAdView != null && mAdView.getParent() != null) {
			((ViewGroup) mAdView.getParent()).removeView(mAdView);
		}
		// Nulling the view makes a still-pending post skip started(); after this, getAdView
		// returns null.
		mAdView = null;
	}
}
