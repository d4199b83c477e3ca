package com.syvivel.bounceball.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.GameDriver;
import com.syvivel.data.GameData;
import com.syvivel.sql.SQL;

import java.util.Arrays;

import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J6 and J7: the intro, the first-run conversion and the main menu's buttons (issue 7: SAVE, SHARE). */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
	private final Context mApp = RuntimeEnvironment.getApplication();

	private static IEntity field(Object pScene, String pName) {
		return ReflectionHelpers.getField(pScene, pName);
	}

	/** J6: intro, then the menu; a first run turns the old unlocks into hard clears, once. */
	@Test
	public void introLeadsToTheMenuAndOnlyAFirstRunConvertsTheOldLocks() throws Exception {
		// The old game stored which levels were open: world 1 up to 4, world 2 up to 2.
		SharedPreferences locks = mApp.getSharedPreferences("LevelLock", 0);
		// Keys are lock_ep_<world>_<level>; true marks that level open.
		locks.edit().putBoolean("lock_ep_1_2", true).putBoolean("lock_ep_1_3", true)
				.putBoolean("lock_ep_1_4", true).putBoolean("lock_ep_2_1", true)
				.putBoolean("lock_ep_2_2", true).commit();
		GameDriver driver = GameDriver.launch();
		assertEquals(Arrays.asList("PLAY", "OPTION", "SAVE", "SHARE", "1.0"), GameDriver.texts(GameDriver.scene()));
		assertTrue(ShadowToast.showedToast("Converting game information.\nDo not close the application."));
		assertTrue(ShadowToast.showedToast("Completed."));
		SQL sql = GameData.getInstance().getSQL();
		// the levels before the last open one are cleared, the last open one is not
		int[] world1 = { 2, 2, 2, 0, 0 };
		for (int level = 1; level <= world1.length; level++) {
			assertEquals("1-" + level, world1[level - 1], sql.getCLearType(1, level));
		}
		// Open levels get a row even when uncleared; 1-5 gets none.
		assertTrue(sql.existStage(1, 4));
		assertFalse(sql.existStage(1, 5));
		// 2-1 lies before 2-2, the last open level in world 2.
		assertEquals(2, sql.getCLearType(2, 1));
		assertEquals(0, sql.getCLearType(2, 2));
		driver.game.pause().stop().destroy();

		// the next start finds the table: no conversion
		locks.edit().putBoolean("lock_ep_1_5", true).commit();
		ShadowToast.reset();
		driver = GameDriver.launch();
		assertEquals(0, ShadowToast.shownToastCount());
		assertEquals(0, GameData.getInstance().getSQL().getCLearType(1, 4));
		driver.game.pause().stop().destroy();
	}

	/** J7: SOUND and EFFECT switch their settings and look; OPTION and BACK slide; back leaves. */
	@Test
	public void optionButtonsSwitchSettingsAndLookGroupsSlideAndBackLeaves() throws Exception {
		SharedPreferences config = mApp.getSharedPreferences("config", 0);
		SharedPreferences effect = mApp.getSharedPreferences("effect", 0);
		config.edit().putBoolean("sound", false).commit();
		effect.edit().putInt("global", 1).commit();
		GameDriver driver = GameDriver.launch();
		MainScene menu = (MainScene) GameDriver.scene();
		IEntity option = field(menu, "mOptionButtonGroup");
		IEntity share = field(menu, "mShareButtonGroup");
		IEntity sound = field(menu, "mButtonSound");
		IEntity effectButton = field(menu, "mButtonEffect");
		// the stored settings show at the start: muted dims to 0.5, effect 1 to 0.66
		assertEquals(0.5f, sound.getAlpha(), 0);
		assertEquals(0.66f, effectButton.getAlpha(), 0);

		// Buttons are stacked at y 190, 300 and 410. The same spots hit whichever group is on
		// screen, here OPTION.
		driver.tap(100, 300); // OPTION
		GameDriver.run(1);
		// Groups slide 270 apart: the main group leaves to the left, options come to 0 and share
		// shifts right.
		assertEquals(-270, menu.mMainButtonGroup.getX(), 0);
		assertEquals(0, option.getX(), 0);
		assertEquals(270, share.getX(), 0);
		assertEquals(Arrays.asList("SOUND", "EFFECT", "BACK", "1.0"), GameDriver.texts(menu));

		driver.tap(100, 190); // SOUND on
		assertTrue(config.getBoolean("sound", false));
		assertEquals(1f, sound.getAlpha(), 0);
		driver.tap(100, 190); // and off: a tap dims to 0.5
		// A second tap turns sound back off; both the button and its first child dim.
		assertFalse(config.getBoolean("sound", true));
		assertEquals(0.5f, sound.getAlpha(), 0);
		assertEquals(0.5f, sound.getChildByIndex(0).getAlpha(), 0);

		// Effect steps down from 1 to 0 and dims from 0.66 to 0.33.
		driver.tap(100, 300); // EFFECT 1 -> 0
		assertEquals(0, effect.getInt("global", -1));
		assertEquals(0.33f, effectButton.getAlpha(), 0);
		assertEquals(0.33f, effectButton.getChildByIndex(0).getAlpha(), 0);

		driver.tap(100, 410); // BACK
		GameDriver.run(1);
		assertEquals(0, menu.mMainButtonGroup.getX(), 0);
		assertEquals(-270, option.getX(), 0);
		assertEquals(0, share.getX(), 0);

		// onKeyDown returns true because the menu handles back itself; then the activity finishes.
		assertTrue(driver.activity().onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		GameDriver.run(0.1f);
		assertTrue(driver.activity().isFinishing());
		driver.game.pause().stop().destroy();
	}

	/** Issue 7: SAVE brings BACKUP, RESTORE and BACK in; BACKUP asks before it backs up. */
	@Test
	public void saveBringsTheSaveGroupInAndBackupAsks() throws Exception {
		GameDriver driver = GameDriver.launch();
		MainScene menu = (MainScene) GameDriver.scene();
		// In the main group 410 is SAVE; in the option and save groups it is BACK.
		driver.tap(100, 410); // SAVE
		GameDriver.run(1);
		assertEquals(0, menu.mSaveButtonGroup.getX(), 0);
		assertEquals(Arrays.asList("BACKUP", "RESTORE", "BACK", "1.0"), GameDriver.texts(menu));

		driver.tap(100, 190); // BACKUP
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask.isShowing());
		assertEquals(mApp.getString(R.string.save_backup_start), shadowOf(ask).getMessage().toString());
		assertEquals(mApp.getString(R.string.save_backup), shadowOf(ask).getTitle().toString());
		// The negative button just closes the dialog.
		ask.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		GameDriver.run(0);
		assertFalse(ask.isShowing());

		driver.tap(100, 410); // BACK
		GameDriver.run(1);
		assertEquals(-270, menu.mSaveButtonGroup.getX(), 0);
		assertEquals(Arrays.asList("PLAY", "OPTION", "SAVE", "SHARE", "1.0"), GameDriver.texts(menu));
		driver.game.pause().stop().destroy();
	}

	/** Issue 7: SHARE offline says a network is needed; online it opens the share scene. */
	@Test
	public void shareOpensTheShareSceneOnlyOnline() throws Exception {
		GameDriver driver = GameDriver.launch();
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Both network types are set disconnected, so neither reports a connection.
		for (int type : new int[] { ConnectivityManager.TYPE_WIFI, ConnectivityManager.TYPE_MOBILE }) {
			shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
					type, 0, true, NetworkInfo.State.DISCONNECTED));
		}
		driver.tap(600, 200); // SHARE
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		assertEquals(mApp.getString(R.string.sharemap_newlevel_no_network), shadowOf(notice).getMessage().toString());
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		GameDriver.run(1);
		assertTrue(GameDriver.scene() instanceof MainScene);

		// Wifi alone connected is enough to open the share scene.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		driver.tap(600, 200);
		GameDriver.runUntil(() -> GameDriver.scene() instanceof ShareScene, 10);
		driver.game.pause().stop().destroy();
	}
}
