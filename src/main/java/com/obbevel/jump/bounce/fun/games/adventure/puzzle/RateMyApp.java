package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Asks the player to rate the game. Rate stores "rateApp" false in the "ads" preferences, so the
 * launcher stops asking, opens the store page and finishes the activity; Later leaves the way the
 * activity's back key does.
 */
public class RateMyApp {

	public static void showRateDialogenew(final Activity activity)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("Rate " + activity.getString(R.string.app_name));
		builder.setMessage("If you enjoy playing, please take a moment to rate it. Thanks for your support!");
		builder.setPositiveButton("Rate", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Stored before the store page opens, so the launcher stops asking from then on.
				activity.getSharedPreferences("ads", 0).edit().putBoolean("rateApp", false).commit();
				// The store link is built from this app's own package name.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
				activity.finish();
			}
		});
		builder.setNegativeButton("Later", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				// Later does whatever the activity does on its back key.
				activity.onBackPressed();
			}
		});
		builder.show();
	}
}
