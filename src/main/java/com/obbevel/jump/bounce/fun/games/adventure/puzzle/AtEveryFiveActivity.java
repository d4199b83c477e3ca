package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;

import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.syvivel.data.GameData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Random;

/**
 * The launcher's ad and share hooks, all static, kept in the "ads" preferences: the custom ad
 * loaded from Parse, the interstitial on every fifth stage clear and the share dialog.
 */
public class AtEveryFiveActivity {

	/**
	 * Loads, in the background, one of the first NoOfCustomAdsAvailable rows of "Ads" (none while
	 * that is 0): its Image bytes go to the file TridroidAdActivity shows under "FromLoaded", its
	 * AdUrl to the "ads" preferences. Runs from StrtActivity.onCreate, after sp is set.
	 */
	public static void loadMyAd()
	{
		// The context is captured now because the callback runs later, on Parse's schedule, after
		// this method has returned.
		final Context context = StrtActivity.context;
		int noOfCustomAds = StrtActivity.sp.getInt("NoOfCustomAdsAvailable", 0);
		if(noOfCustomAds <= 0)
			return;

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Ads");
		// The count from preferences caps the rows fetched; the random pick below draws only from
		// the rows that came back.
		query.setLimit(noOfCustomAds);
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> objects, ParseException e) {
				// A failed query or an empty result leaves the previous image file and AdUrl in
				// place.
				if(e == null && objects.size() > 0)
				{
					// Each returned row is equally likely; with 3 rows, each has a 1 in 3 chance.
					ParseObject ad = objects.get(new Random().nextInt(objects.size()));
					try
					{
						File file = getAdFile(context);
						// Creates the package folder under external storage when it does not exist
						// yet.
						file.getParentFile().mkdirs();
						FileOutputStream fos = new FileOutputStream(file);
						fos.write(ad.getBytes("Image"));
						fos.close();
						// The URL is stored only after the image is written, so an exception while
						// writing keeps the old AdUrl.
						StrtActivity.sp.edit().putString("AdUrl", ad.getString("AdUrl")).commit();
					} catch(Exception ex)
					{
						Log.d("MATAG", ex.toString());
					}
				}
			}
		});
	}

	/**
	 * Counts stage clears in "callCount"; every fifth shows an interstitial: the loaded custom ad
	 * when "AdType" is 1 and its image exists, otherwise StartApp's.
	 */
	public static void call()
	{
		Activity activity = GameData.getInstance().getActivity();
		SharedPreferences sp = activity.getSharedPreferences("ads", 0);
		// The count is kept in preferences, so it carries across launches; the 5th, 10th and 15th
		// clears show an ad.
		int callCount = sp.getInt("callCount", 0) + 1;
		sp.edit().putInt("callCount", callCount).commit();

		if(callCount % 5 == 0)
		{
			// AdType defaults to 0, which means StartApp. The file check covers a custom ad that
			// never finished loading.
			if(sp.getInt("AdType", 0) == 1 && getAdFile(activity).exists())
			{
				Bundle bundle = new Bundle();
				bundle.putString("AdUrl", sp.getString("AdUrl", ""));
				bundle.putBoolean("FromLoaded", true);
				Intent intent = new Intent(activity, TridroidAdActivity.class);
				intent.putExtra("Ad", bundle);
				activity.startActivity(intent);
			}
			else
				StrtActivity.startAppAd.showAd();
		}
	}

	/**
	 * Shows the share dialog once the player has left the game at least once ("firstTime" is
	 * cleared by StrtActivity then).
	 */
	public static void showsharedialog(Activity activity)
	{
		if(!activity.getSharedPreferences("ads", 0).getBoolean("firstTime", true))
		{
			new DialogClass(activity).showDialog();
		}
	}

	/**
	 * The file TridroidAdActivity opens under "FromLoaded".
	 */
	static File getAdFile(Context context)
	{
		// Resolves to the external storage root plus "/Android/data/<package
		// name>/AdDontDelete.png".
		return new File(Environment.getExternalStorageDirectory() + "/Android/data/" + context.getPackageName() + "/AdDontDelete.png");
	}
}
