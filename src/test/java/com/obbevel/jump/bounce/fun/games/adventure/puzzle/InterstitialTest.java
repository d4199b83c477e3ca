/*
 * Checks what AtEveryFiveActivity.call does on every fifth call, in a full launch through
 * GameDriver and its local server. With a stored custom ad count and a downloaded ad image, the
 * fifth call starts TridroidAdActivity and no StartAppAd show. That activity shows the image and
 * raises NoShown on the server's Ads row. A tap on it opens the ad URL, finishes the activity and
 * raises NoOfClicks. Without an image, or with AdType 0, the fifth call shows StartApp's ad.
 * StartAppAd.SHOWN and the server rows outlive a single test, so counts are compared as growth
 * from values read first.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.startapp.android.publish.StartAppAd;
import com.syvivel.bounceball.GameDriver;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** J4: every fifth stage clear (AtEveryFiveActivity.call, as GameScene.clearClassic calls it). */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	/**
	 * The "ads" preferences that the launch fills from the server; the tests also write into them
	 * directly to set up a case.
	 */
	private final SharedPreferences mAds = mApp.getSharedPreferences("ads", 0);

	@Test
	public void fifthClearShowsTheLoadedCustomAdWhichCountsShowsAndClicks() throws Exception {
		// A later launch: the custom ad count is stored from an earlier one.
		mAds.edit().putInt("NoOfCustomAdsAvailable", 2).commit();
		GameDriver driver = GameDriver.launch();
		File image = AtEveryFiveActivity.getAdFile(mApp);
		// The image file and the AdUrl and AdType entries arrive from background work, so runUntil
		// idles the looper and sleeps until all three are present, for up to 10 s.
		GameDriver.runUntil(() -> image.exists() && mAds.contains("AdUrl") && mAds.contains("AdType"), 10);
		String url = mAds.getString("AdUrl", null);
		ParseObject row = ad(url);
		// The row's counters are read before any show, so the later waits look for exactly one
		// more than whatever earlier runs left on the server.
		int shown = row.getInt("NoShown"), clicks = row.getInt("NoOfClicks");
		// SHOWN is static, so only its growth from this size counts.
		int startApp = StartAppAd.SHOWN.size();

		// Calls one to four must start nothing; only the fifth call opens an ad.
		clears(4);
		assertNull(shadowOf(mApp).getNextStartedActivity());
		clears(1);
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(TridroidAdActivity.class.getName(), intent.getComponent().getClassName());
		// The custom ad takes the place of StartApp's, so SHOWN must not grow.
		assertEquals(startApp, StartAppAd.SHOWN.size());

		// Robolectric only records the start, so the recorded intent is fed to a real build of the
		// ad activity.
		ActivityController<TridroidAdActivity> ad = Robolectric.buildActivity(TridroidAdActivity.class, intent).setup();
		// NoShown is raised on the server in the background, so the row is queried again until it
		// reaches shown + 1.
		GameDriver.runUntil(() -> ad(url).getInt("NoShown") == shown + 1, 10);
		// The image view is the first child of the layout set as the activity's content.
		ImageView view = (ImageView) ((ViewGroup) ((ViewGroup) ad.get().findViewById(android.R.id.content))
				.getChildAt(0)).getChildAt(0);
		assertNotNull("the image from the loaded file", view.getDrawable());
		view.performClick();
		Intent browser = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals(url, browser.getDataString());
		// The same click that opens the browser also finishes the ad activity.
		assertTrue(ad.get().isFinishing());
		GameDriver.runUntil(() -> ad(url).getInt("NoOfClicks") == clicks + 1, 10);
		driver.game.pause().stop().destroy();
	}

	/** Without a loaded image, or with another AdType, the fifth clear shows StartApp's ad. */
	@Test
	public void otherwiseTheFifthClearShowsStartApp() throws Exception {
		GameDriver driver = GameDriver.launch();
		// The launch writes AdType once the server answers; this case expects the value 1.
		GameDriver.runUntil(() -> mAds.contains("AdType"), 10);
		assertEquals(1, mAds.getInt("AdType", 0));
		int shown = StartAppAd.SHOWN.size();

		clears(4);
		assertEquals(shown, StartAppAd.SHOWN.size());
		clears(1);
		// No image file exists yet, so the fifth call falls back to StartApp.
		assertEquals("no image", shown + 1, StartAppAd.SHOWN.size());

		// An empty file now exists where the image is looked for, and AdType becomes 0. This
		// checks that the file alone does not select the custom ad.
		File image = AtEveryFiveActivity.getAdFile(mApp);
		image.getParentFile().mkdirs();
		assertTrue(image.createNewFile());
		mAds.edit().putInt("AdType", 0).commit();
		// Five more calls reach the next fifth call, the tenth overall.
		clears(5);
		assertEquals("AdType 0", shown + 2, StartAppAd.SHOWN.size());
		// With AdType 0 no activity is started; StartApp showed instead.
		assertNull(shadowOf(mApp).getNextStartedActivity());
		driver.game.pause().stop().destroy();
	}

	/**
	 * Each loop turn stands for one stage clear.
	 */
	private static void clears(int pCount) {
		for (int i = 0; i < pCount; i++) {
			AtEveryFiveActivity.call();
		}
	}

	/** The server's Ads row of that URL. */
	private static ParseObject ad(String pUrl) {
		try {
			// getFirst throws when no Ads row has that URL. The catch turns that, or any query
			// failure, into a test failure.
			return ParseQuery.getQuery("Ads").whereEqualTo("AdUrl", pUrl).getFirst();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
