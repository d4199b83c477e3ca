/*
 * Runs StrtActivity, the launcher, against GameDriver's local server. It checks the first launch
 * and what happens when the launcher shows again after the game. The first launch stores AdType
 * and NoOfCustomAdsAvailable in the "ads" preferences, starts a FlurryAgent session and opens
 * BounceBallActivity. A return from the game ends the session and sets firstTime to false. While
 * rateApp is not false, a return also shows a rating dialog: Later leaves through the offer wall,
 * and Rate opens the store page and writes rateApp false. Once rated, a return shows no dialog and
 * shows the offer wall only when a network is active.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.flurry.android.FlurryAgent;
import com.ironsource.mobilcore.MobileCore;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.GameDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StrtActivityTest {
	private final Application mApp = RuntimeEnvironment.getApplication();
	private final SharedPreferences mAds = mApp.getSharedPreferences("ads", 0);

	/** J1: the server's AdStatus lands in the "ads" preferences and the game opens. */
	@Test
	public void launchStoresTheServersAdSettingsAndOpensTheGame() throws Exception {
		// SESSIONS is static, so it is cleared to leave only this launch's entries.
		FlurryAgent.SESSIONS.clear();
		GameDriver driver = GameDriver.launch();
		// The server's answer is stored from background work, so the test polls for the last key,
		// for up to 10 s.
		GameDriver.runUntil(() -> mAds.contains("NoOfCustomAdsAvailable"), 10);

		assertEquals(1, mAds.getInt("AdType", 0));
		assertEquals(2, mAds.getInt("NoOfCustomAdsAvailable", 0));
		assertTrue(driver.activity() instanceof BounceBallActivity);
		assertEquals("[start YOUR_FLURRY_API_KEY]", FlurryAgent.SESSIONS.toString());
		driver.game.pause().stop().destroy();
	}

	/** J2: the next start ends the session and asks for a rating; Rate and Later. */
	@Test
	public void nextStartAsksForARatingUntilRated() throws Exception {
		// Setting up the launcher starts the game activity; the check below consumes that start
		// intent.
		ActivityController<StrtActivity> launcher = launcher();
		assertEquals(BounceBallActivity.class.getName(),
				shadowOf(mApp).getNextStartedActivity().getComponent().getClassName());
		FlurryAgent.SESSIONS.clear();
		// sOfferWallCount is static, so the test compares against this starting value.
		int walls = MobileCore.sOfferWallCount;

		comeBack(launcher);
		assertEquals("[end]", FlurryAgent.SESSIONS.toString());
		assertFalse(mAds.getBoolean("firstTime", true));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// Later is the negative button of the rating dialog.
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		// run(0) drains the tasks posted by the click before anything is asserted.
		GameDriver.run(0);
		assertEquals("Later leaves as back does", walls + 1, MobileCore.sOfferWallCount);
		assertTrue(launcher.get().isFinishing());

		// A fresh launcher stands for the next app start; rateApp has not been written yet, so the
		// dialog shows again.
		launcher = launcher();
		comeBack(launcher);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameDriver.run(0);
		// rateApp false is the state the third test presets to skip the dialog.
		assertFalse(mAds.getBoolean("rateApp", true));
		Intent store = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=" + mApp.getPackageName(),
				store.getDataString());
		assertTrue(launcher.get().isFinishing());
		// Rate adds no offer wall: the count is still the one Later left.
		assertEquals(walls + 1, MobileCore.sOfferWallCount);
	}

	/** J2: once rated, the next start leaves through the offer wall, or offline just closes. */
	@Test
	public void onceRatedBackShowsTheOfferWallOnlyWithANetwork() throws Exception {
		// With rateApp already false, the return must show no rating dialog.
		mAds.edit().putBoolean("rateApp", false).commit();
		int walls = MobileCore.sOfferWallCount;
		ActivityController<StrtActivity> launcher = launcher();
		comeBack(launcher);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(walls + 1, MobileCore.sOfferWallCount);
		assertTrue(launcher.get().isFinishing());

		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the next return count as offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		launcher = launcher();
		comeBack(launcher);
		// Offline, the offer-wall count stays where it was, yet the launcher still finishes.
		assertEquals(walls + 1, MobileCore.sOfferWallCount);
		assertTrue(launcher.get().isFinishing());
	}

	/** The launcher alone, started from the launcher intent (the game it opens is not run). */
	private ActivityController<StrtActivity> launcher() throws Exception {
		// startServer also resets Parse and rewrites the server settings, so each new launcher
		// finds them in place.
		GameDriver.startServer();
		Intent main = mApp.getPackageManager().getLaunchIntentForPackage(mApp.getPackageName());
		// Pause and stop follow setup because the game activity the launcher started now covers
		// it.
		return Robolectric.buildActivity(StrtActivity.class, main).setup().pause().stop();
	}

	/** The game activity finished: the launcher shows again. */
	private static void comeBack(ActivityController<StrtActivity> pLauncher) {
		// Restart, then resume: the lifecycle of a stopped activity becoming visible again.
		pLauncher.restart().resume();
	}
}
