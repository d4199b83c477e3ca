package com.syvivel.bounceball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.data.GameData;
import com.syvivel.sql.SQL;
import com.syvivel.sql.SQLStage;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** J11: BACKUP and RESTORE of the save group keep the progress on the game server. */
@RunWith(RobolectricTestRunner.class)
public class BackupTest {
	private final Application mApp = RuntimeEnvironment.getApplication();

	/** From the main menu, SAVE brings in BACKUP (y 190) and RESTORE (y 300). */
	private static GameDriver launchToSaveMenu() throws Exception {
		GameDriver driver = GameDriver.launch();
		// (100, 410) in camera coordinates is SAVE on the main menu.
		driver.tap(100, 410);
		// One second for BACKUP and RESTORE to come in before they are tapped.
		GameDriver.run(1);
		return driver;
	}

	/** BACKUP or RESTORE, then Yes on the question. */
	private static void ask(GameDriver pDriver, float pY) {
		pDriver.tap(100, pY);
		// Yes on the confirmation question.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameDriver.run(0);
	}

	/** Waits for the alert that tells the player the outcome; the progress dialog has closed. */
	private static AlertDialog told(String pMessage) {
		// Read by reflection; null if no progress dialog was ever made.
		AlertDialog progress = ReflectionHelpers.getField(GameData.getInstance().getActivity(), "mProgressDialog");
		// Done only when the latest alert shows this exact message and no progress dialog is open;
		// server trips get up to 15 s.
		GameDriver.runUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog.isShowing() && pMessage.equals(String.valueOf(shadowOf(dialog).getMessage()))
					&& (progress == null || !progress.isShowing());
		}, 15);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Dismissed, so the next ask and told see only their own dialogs as latest.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameDriver.run(0);
		return dialog;
	}

	/**
	 * Writes a stage's easy and hard clear flags straight into the game's database.
	 */
	private static void clear(int pWorld, int pLevel, boolean pEasy, boolean pHard) {
		SQLStage stage = new SQLStage();
		stage.setWorld(pWorld);
		stage.setLevel(pLevel);
		stage.setClearEasy(pEasy);
		stage.setClearHard(pHard);
		GameData.getInstance().getSQL().updateLevel(stage);
	}

	private void network(boolean pConnected) {
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi and mobile are both set, so the game sees the same state whichever type it checks.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(pConnected ? NetworkInfo.DetailedState.CONNECTED
					: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, pConnected));
		}
	}

	/**
	 * J11: the part of the Google account's name before '@' names the backup; a restore with none
	 * on the server, or offline, says so and keeps the progress. The backup stands for another
	 * install's: this install then holds none of its files, and RESTORE brings the progress back.
	 */
	@Test
	public void backupThenRestoreBringsProgressBackThroughTheServer() throws Exception {
		// The server keeps its data for the whole run; a unique name means no backup exists yet.
		String id = "player" + System.nanoTime();
		// A non-Google account comes first; only the com.google one may name the backup.
		shadowOf(AccountManager.get(mApp)).addAccount(new Account("other@example.com", "com.example"));
		shadowOf(AccountManager.get(mApp)).addAccount(new Account(id + "@gmail.com", "com.google"));
		GameDriver driver = launchToSaveMenu();
		assertEquals(id, BounceBallActivity.getAccount());
		// on a device the game's database lives here; the backup file goes beside it
		File databases = new File(Environment.getDataDirectory(), "data/" + mApp.getPackageName() + "/databases");
		// Records whether the folder was there before, so only a folder that the backup made is
		// removed.
		boolean installed = databases.isDirectory();
		SQL sql = GameData.getInstance().getSQL();
		// Hard only reads back as clear type 2, both as 3, and an untouched stage as 0.
		clear(1, 1, false, true);
		clear(2, 5, true, true);

		ask(driver, 300); // RESTORE before any backup
		told("No backup for this account.");
		// A failed restore leaves the progress as it was.
		assertEquals(3, sql.getCLearType(2, 5));

		network(false);
		ask(driver, 190); // BACKUP offline
		assertEquals("Network Error", String.valueOf(shadowOf(told("Not connected to a network.")).getTitle()));
		network(true);

		ask(driver, 190);
		told(mApp.getString(R.string.save_backup_complete));
		// this install's files are as before that backup: it leaves no file, only the folder it made
		if (!installed) {
			// File.delete removes only an empty folder.
			databases.delete();
		}
		// Progress zeroed, standing for another install with none.
		sql.resetClearInfo();
		assertEquals(0, sql.getCLearType(2, 5));

		ask(driver, 300);
		told(mApp.getString(R.string.save_restore_complete));
		// All three stages match the backed-up state, including the untouched one at 0.
		assertEquals(2, sql.getCLearType(1, 1));
		assertEquals(3, sql.getCLearType(2, 5));
		assertEquals(0, sql.getCLearType(1, 2));
		driver.game.pause().stop().destroy();
	}

	/** J11: with no Google account on the device, BACKUP and RESTORE say that none was found. */
	@Test
	public void withoutAGoogleAccountThePlayerIsToldWhy() throws Exception {
		// a fresh process: no account read yet
		ReflectionHelpers.setStaticField(BounceBallActivity.class, "mBackupID", null);
		GameDriver driver = launchToSaveMenu();
		String notFound = mApp.getString(R.string.save_notfound_account);
		ask(driver, 190);
		assertEquals("ERROR MESSAGE", String.valueOf(shadowOf(told(notFound)).getTitle()));
		ask(driver, 300);
		told(notFound);
		driver.game.pause().stop().destroy();
	}
}
