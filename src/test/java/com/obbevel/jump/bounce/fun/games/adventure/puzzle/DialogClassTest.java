/*
 * Drives the share dialog that AtEveryFiveActivity.showsharedialog puts on a bare Robolectric
 * activity. The first call shows nothing while "firstTime" is absent from the "ads" preferences.
 * Once that flag is written as false, a second call shows the dialog. Each of its three buttons is
 * then clicked in layout order. Each click must start a chooser that wraps a plain-text send aimed
 * at one package, with text ending in the store link. FlurryAgent's event list must record one
 * event per click, in the same order.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.flurry.android.FlurryAgent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J3: each button of the share dialog sends a plain-text share chooser to its app and logs. */
@RunWith(RobolectricTestRunner.class)
public class DialogClassTest {
	@Test
	public void eachButtonSharesTheStoreLinkWithItsAppAndLogs() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// EVENTS is a static list shared by every test in the process, so it is cleared here to
		// leave only this test's three clicks for the last assertion.
		FlurryAgent.EVENTS.clear();

		AtEveryFiveActivity.showsharedialog(activity);
		assertNull("not before the player has left once", ShadowDialog.getLatestDialog());
		activity.getSharedPreferences("ads", 0).edit().putBoolean("firstTime", false).commit();

		AtEveryFiveActivity.showsharedialog(activity);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// The content view holds one layout, and its first three children are taken as the
		// buttons, matched by index to the apps array.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
		String[] apps = { "com.facebook.katana", "com.google.android.apps.plus", "com.twitter.android" };
		for (int i = 0; i < apps.length; i++) {
			buttons.getChildAt(i).performClick();

			// getNextStartedActivity removes the intent it returns, so each loop turn sees only
			// the activity started by its own click.
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, share.getAction());
			assertEquals("text/plain", share.getType());
			assertEquals(apps[i], share.getPackage());
			assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
					.endsWith("https://play.google.com/store/apps/details?id=" + activity.getPackageName()));
		}
		assertEquals(Arrays.asList("facebookclicked", "googleclicked", "twitterclicked"), FlurryAgent.EVENTS);
	}
}
