package com.syvivel.bounceball.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.MotionEvent;
import android.widget.EditText;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.define.MAPMODE;
import com.syvivel.bounceball.leveleditor.RatingDialog;
import com.syvivel.bounceball.leveleditor.ShareList;
import com.syvivel.bounceball.leveleditor.ShareListStruct;
import com.syvivel.bounceball.leveleditor.ShareListXMLParser;
import com.syvivel.server.GameServer;
import com.syvivel.util.ShareFileTransfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPOutputStream;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** J12: the share list, a map's preview, its play, play count and rating. */
@RunWith(RobolectricTestRunner.class)
public class ShareSceneTest {
	/** A 25 x 15 room as the editor uploads it: floor, walls, the player and a star above it. */
	private static String roomTMX() throws Exception {
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		try (GZIPOutputStream out = new GZIPOutputStream(raw)) {
			for (int y = 0; y < 15; y++) {
				for (int x = 0; x < 25; x++) {
					int gid = y == 14 || x == 0 || x == 24 ? 1 : x == 2 && y == 13 ? 76 : x == 2 && y == 12 ? 77 : 0;
					out.write(new byte[] { (byte) gid, 0, 0, 0 });
				}
			}
		}
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<map version=\"1.0\" orientation=\"orthogonal\" width=\"25\" height=\"15\" tilewidth=\"32\" tileheight=\"32\">\n"
				+ "<tileset firstgid=\"1\" name=\"map_tiles\" tilewidth=\"32\" tileheight=\"32\">\n</tileset>\n"
				+ "<layer name=\"map\" width=\"25\" height=\"15\">\n<data encoding=\"base64\" compression=\"gzip\">\n"
				+ Base64.getEncoder().encodeToString(raw.toByteArray()) + "\n</data>\n</layer>\n</map>\n";
	}

	private static <T> T field(Object pObject, String pName) {
		return ReflectionHelpers.getField(pObject, pName);
	}

	/** The map named pName on the server, found by a search. */
	/** Uploads the room map under pName, by "maker". */
	private static void uploadRoom(String pName) throws Exception {
		File file = File.createTempFile("room", ".map");
		Files.write(file.toPath(), roomTMX().getBytes("UTF-8"));
		assertEquals(1, ShareFileTransfer.fileUpload("maker", file.getPath(), pName));
		file.delete();
	}

	private static ShareListStruct onServer(String pName) {
		StringBuilder xml = new StringBuilder();
		assertTrue(ShareFileTransfer.selectLevel(xml, ShareFileTransfer.DATE.ALL, ShareFileTransfer.SORT.SEARCH, pName, 0));
		LinkedList<ShareListStruct> found = new LinkedList<ShareListStruct>();
		new ShareListXMLParser().start(xml.toString(), found);
		return found.getFirst();
	}

	/** Taps the list's first row, waits for its map and the play button, then taps Play. */
	private static GameScene playFirstRow(GameDriver pDriver, ShareScene pShare) {
		// a player's tap comes after the play button's last slide (half a second) has ended
		GameDriver.run(0.6f);
		final ShareList row = (ShareList) ((Entity) field(pShare, "mListLayer")).getChildByIndex(0);
		final IEntity play = field(pShare, "mPlayButton");
		float[] at = row.getSprite().convertLocalToSceneCoordinates(256, 40);
		pDriver.tap(at[0], at[1]);
		GameDriver.runUntil(() -> row.getMapData() != null && play.getY() == 406, 10);
		pDriver.tap(726, 438);
		GameDriver.runUntil(() -> GameDriver.scene() instanceof GameScene, 10);
		return (GameScene) GameDriver.scene();
	}

	private static RatingDialog ratingDialog(GameScene pGame) {
		for (int i = 0; i < pGame.getChildCount(); i++) {
			if (pGame.getChildByIndex(i) instanceof RatingDialog) {
				return (RatingDialog) pGame.getChildByIndex(i);
			}
		}
		return null;
	}

	/** SHARE on the main menu, online; returns the share scene once its list shows. */
	static ShareScene openShare(GameDriver pDriver) {
		// rows place and number themselves by a count kept for the process, which may have shown some
		ShareList.setListCount(0);
		pDriver.tap(665, 205);
		GameDriver.runUntil(() -> GameDriver.scene() instanceof ShareScene, 5);
		final ShareScene share = (ShareScene) GameDriver.scene();
		final Entity rows = field(share, "mListLayer");
		GameDriver.runUntil(() -> rows.getChildCount() > 0, 10);
		return share;
	}

	/** Runs until the latest alert shows pMessage; returns it. */
	static AlertDialog alert(String pMessage) {
		GameDriver.runUntil(() -> {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			return dialog != null && dialog.isShowing() && pMessage.equals(String.valueOf(shadowOf(dialog).getMessage()));
		}, 10);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	static GameDriver launchWithAccount() throws Exception {
		AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
		shadowOf(accounts).addAccount(new Account("sharer@mail.example", "com.google"));
		return GameDriver.launch();
	}

	/** J12: the list shows the server's maps; a selected map previews, plays in SHARE mode, counts and rates once. */
	@Test
	public void listPreviewPlayCountsOnceAndRatesOnce() throws Exception {
		GameDriver driver = launchWithAccount();
		String name = "Room " + System.nanoTime();
		uploadRoom(name);

		ShareScene share = openShare(driver);
		Entity rows = field(share, "mListLayer");
		assertEquals(GameServer.PAGE, rows.getChildCount());
		List<String> texts = GameDriver.texts(share);
		assertEquals(Arrays.asList("1 - " + name, "By maker", "(0) / 0"), texts.subList(0, 3));
		for (int i = 1; i < rows.getChildCount(); i++) {
			assertTrue(texts.contains((i + 1) + " - " + ((ShareList) rows.getChildByIndex(i)).getStruct().name));
		}
		int idx = ((ShareList) rows.getChildByIndex(0)).getStruct().idx;

		GameScene game = playFirstRow(driver, share);
		// the preview drew the map's floor, player and star at a third of its size
		Entity preview = field(share, "mPreviewLayer");
		assertEquals(new HashSet<Integer>(Arrays.asList(1, 76, 77)), ((Map<Integer, ?>) field(share, "mSpriteBatchPreviewMap")).keySet());
		assertEquals(0.3f, preview.getScaleX(), 0f);
		assertEquals(MAPMODE.SHARE, game.getMapMode());
		GameDriver.runUntil(() -> ShareFileTransfer.isPlayCount(idx), 10);
		assertEquals(1, onServer(name).downloadCount);

		// the star above the player is taken on its first bounce: the clear asks for a rating
		GameDriver.runUntil(() -> ratingDialog(game) != null, 10);
		assertEquals(Arrays.asList("Clear! Rate this map:"), GameDriver.texts(ratingDialog(game)));
		GameDriver.run(1);
		assertSame(game, GameDriver.scene());
		driver.tap(377, 227); // the fourth star
		driver.tap(420, 305); // yes
		GameDriver.runUntil(() -> GameDriver.scene() instanceof ShareScene && ShareFileTransfer.isRating(idx), 10);
		ShareListStruct map = onServer(name);
		assertEquals(1, map.reviewCount);
		assertEquals(4f, map.rating, 0f);

		// played again: cleared with no rating asked, neither play nor rating counted again
		playFirstRow(driver, share);
		GameDriver.runUntil(() -> GameDriver.scene() instanceof ShareScene, 10);
		map = onServer(name);
		assertEquals(1, map.downloadCount);
		assertEquals(1, map.reviewCount);
	}

	/** J12: no on the rating dialog still ends the clear: back to the list, the map unrated. */
	@Test
	public void declinedRatingReturnsToTheList() throws Exception {
		GameDriver driver = launchWithAccount();
		String name = "Declined " + System.nanoTime();
		uploadRoom(name);

		GameScene game = playFirstRow(driver, openShare(driver));
		GameDriver.runUntil(() -> ratingDialog(game) != null, 10);
		driver.tap(574, 305); // no
		GameDriver.runUntil(() -> GameDriver.scene() instanceof ShareScene, 10);
		assertEquals(0, onServer(name).reviewCount);
	}

	/** SEARCH, then each term in turn on the dialog that asks for it. */
	private static void search(GameDriver pDriver, String... pTerms) {
		pDriver.tap(488, 42);
		AlertDialog before = null;
		for (String term : pTerms) {
			AlertDialog dialog = alert(RuntimeEnvironment.getApplication().getString(R.string.sharemap_search));
			assertNotSame(before, dialog);
			((EditText) shadowOf(dialog).getView()).setText(term);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			GameDriver.run(0.1f);
			before = dialog;
		}
	}

	/**
	 * J12: right after SHARE opens today's list, a search finds a map of an earlier day by a part
	 * of its name, and nothing for a term no name holds; one under two characters asks again. More
	 * of the list on a drag past its end; the maintenance notice.
	 */
	@Test
	public void searchFindsOlderMapsDragLoadsMoreAndMaintenanceNoticeShows() throws Exception {
		GameDriver driver = GameDriver.launch();
		ShareScene share = openShare(driver);
		Entity rows = field(share, "mListLayer");

		search(driver, "c", "hILl"); // "Old Hill", a day old
		GameDriver.runUntil(() -> rows.getChildCount() == 1
				&& ((ShareList) rows.getChildByIndex(0)).getStruct().name.equals("Old Hill"), 10);
		search(driver, "no such name");
		GameDriver.runUntil(() -> rows.getChildCount() == 0, 10);

		// newest: today's maps again; dragging the list up past its end loads the next page
		driver.tap(74, 42);
		GameDriver.runUntil(() -> rows.getChildCount() == GameServer.PAGE, 10);
		for (int drag = 0; drag < 2; drag++) {
			driver.touch(MotionEvent.ACTION_DOWN, 200, 470);
			driver.touch(MotionEvent.ACTION_MOVE, 200, 100);
			driver.touch(MotionEvent.ACTION_UP, 200, 100);
			GameDriver.run(0.1f);
		}
		GameDriver.runUntil(() -> rows.getChildCount() > GameServer.PAGE, 10);
		for (int i = 1; i < rows.getChildCount(); i++) {
			assertTrue(((ShareList) rows.getChildByIndex(i - 1)).getStruct().idx > ((ShareList) rows.getChildByIndex(i)).getStruct().idx);
		}

		GameServer.setMaintenance("Back at noon.");
		try {
			driver.tap(74, 42); // newest
			alert("Back at noon.").dismiss();
			assertEquals(0, rows.getChildCount());
			// the editor's button only repeats the notice
			driver.tap(694, 42);
			alert("Back at noon.");
			GameDriver.run(1);
			assertSame(share, GameDriver.scene());
		} finally {
			GameServer.setMaintenance(null);
		}
	}
}
