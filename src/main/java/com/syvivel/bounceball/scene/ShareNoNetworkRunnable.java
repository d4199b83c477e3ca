/*
 * When run, builds and shows an alert carrying the no-network share message from the string
 * resources and a single OK button whose listener closes it. ShareButton posts it with
 * runOnUiThread.
 */
package com.syvivel.bounceball.scene;

import android.app.AlertDialog;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.data.GameData;

class ShareNoNetworkRunnable implements Runnable {
	final ShareButton shareButton;

	ShareNoNetworkRunnable(ShareButton pShareButton) {
		shareButton = pShareButton;
	}

	@Override
	public void run() {
		AlertDialog.Builder alert = new AlertDialog.Builder(GameData.getInstance().getContext());
		alert.setMessage(GameData.getInstance().getContext().getResources().getString(R.string.sharemap_newlevel_no_network));
		alert.setPositiveButton("OK", new ShareNoNetworkDismissListener(ShareNoNetworkRunnable.this));
		alert.show();		
	}
}
