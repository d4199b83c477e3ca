/*
 * OK-button listener for the share no-network alert; a click only closes the dialog through
 * dismiss.
 */
package com.syvivel.bounceball.scene;

import android.content.DialogInterface;

class ShareNoNetworkDismissListener implements android.content.DialogInterface.OnClickListener {

	final ShareNoNetworkRunnable runnable;
	
	ShareNoNetworkDismissListener(ShareNoNetworkRunnable pRunnable) {
		runnable = pRunnable;
	}

	@Override
	public void onClick(DialogInterface dialog, int whichButton) {
	    dialog.dismiss();
	}
}
