package com.syvivel.bounceball.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.leveleditor.ShareList;
import com.syvivel.bounceball.object.GameObjectEnum;
import com.syvivel.enc.t_protect;
import com.syvivel.util.ShareFileTransfer;

import java.io.File;

import org.andengine.entity.Entity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J13: the level editor, reached from the share scene's new-level button. */
@RunWith(RobolectricTestRunner.class)
public class LevelEditorTest {
	private GameDriver mDriver;
	private LevelEditorScene mEditor;

	private void openEditor() throws Exception {
		mDriver = ShareSceneTest.launchWithAccount();
		ShareSceneTest.openShare(mDriver);
		// The share scene's new-level button.
		mDriver.tap(694, 42); // new level
		GameDriver.runUntil(() -> GameDriver.scene() instanceof LevelEditorScene, 5);
		mEditor = (LevelEditorScene) GameDriver.scene();
	}

	/** A tap on the palette's big tile pTile (64 pixels each), then on its pChild-th sub-tile (six a column). */
	private void pick(int pTile, int pChild) {
		// Big tiles run along the top row, 64 pixels each. Sub-tiles stack below from y 96, six to
		// a column, with further columns 64 to the right. pick(6, 7) taps x 416 + 64 = 480, y 96 +
		// 64 = 160.
		mDriver.tap(pTile * 64 + 32, 32);
		if (pChild >= 0) {
			mDriver.tap(pTile * 64 + 32 + pChild / 6 * 64, 96 + pChild % 6 * 64);
		}
	}

	/** A tap on the grid cell (x, y). */
	private void put(int x, int y) {
		// Cells are 32 pixels; the tap goes to the cell's centre.
		mDriver.tap(x * 32 + 16, y * 32 + 16);
	}

	private int[][] map() {
		// Indexed [x][y], column first.
		return ReflectionHelpers.getField(mEditor, "map");
	}

	private int placed() {
		int placed = 0;
		for (int[] column : map()) {
			for (int cell : column) {
				// Counts every non-zero cell, whatever its kind.
				placed += cell == 0 ? 0 : 1;
			}
		}
		return placed;
	}

	/** Runs until the alert with the text pId shows; returns it. */
	private static AlertDialog alert(int pId) {
		return ShareSceneTest.alert(RuntimeEnvironment.getApplication().getString(pId));
	}

	/** Taps the menu, then its play (1) or upload (2) button. */
	private void menu(int pButton) {
		mDriver.tap(736, 32);
		// Menu buttons sit 64 apart below the menu: play at y 96, upload at 160.
		mDriver.tap(736, 32 + 64 * pButton);
	}

	/** Types pName into the name dialog showing pId and confirms it. */
	private static void name(int pId, String pName) {
		AlertDialog dialog = alert(pId);
		((EditText) shadowOf(dialog).getView()).setText(pName);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void playChecksTheMapAClearEnablesUploadAndTheUploadIsShared() throws Exception {
		openEditor();
		menu(1);
		alert(R.string.tiled_no_player).dismiss();
		pick(1, -1); // player
		put(5, 13);
		put(8, 13);
		// A second player moves it, so the first cell is emptied.
		assertEquals(0, map()[5][13]);
		assertEquals(76, map()[8][13]);
		menu(1);
		alert(R.string.tiled_no_star).dismiss();
		pick(2, 1); // ImStar
		put(12, 13);
		menu(1);
		alert(R.string.tiled_no_starswitch).dismiss();
		pick(0, -1); // eraser
		put(12, 13);
		assertEquals(0, map()[12][13]);
		pick(2, 0); // star, in the player's bounce
		put(8, 12);
		pick(3, 0); // a brick floor
		put(7, 14);
		put(8, 14);
		put(9, 14);
		menu(2);
		// Upload is refused until a simulation has cleared the map.
		alert(R.string.tiled_no_clear).dismiss();

		// the simulation: the player bounces into the star
		menu(1);
		alert(R.string.tiled_clear).dismiss();
		assertTrue(((t_protect) ReflectionHelpers.getField(mEditor, "mCleared")).GetDisplayValue() > 0);

		// a name with other characters, then one the player already used, ask again
		String taken = "Taken " + System.nanoTime();
		File file = File.createTempFile("level", ".map");
		// Uploads a file under the taken name first, so the editor's name check finds it.
		assertEquals(1, ShareFileTransfer.fileUpload(BounceBallActivity.getAccount(), file.getPath(), taken));
		file.delete();
		menu(2);
		name(R.string.tiled_input_name, "no-dashes");
		name(R.string.tiled_input_name_error, taken);
		String name = "Editor " + System.nanoTime();
		// After both refusals the name dialog asks again.
		name(R.string.tiled_upload_code_2, name);
		alert(R.string.tiled_upload_code_1);
		GameDriver.runUntil(() -> {
			if (!(GameDriver.scene() instanceof ShareScene)) {
				return false;
			}
			Entity rows = ReflectionHelpers.getField(GameDriver.scene(), "mListLayer");
			return rows.getChildCount() > 0 && ((ShareList) rows.getChildByIndex(0)).getStruct().name.equals(name);
		}, 10);
		// A finished upload leaves the editor's map empty.
		assertEquals(0, placed());
	}

	/** Power's second kind is the map's one Power too: once it is erased, a new Power leaves its cell alone. */
	@Test
	public void aPowerAfterTheSecondPowerKindWasErasedKeepsOtherTiles() throws Exception {
		openEditor();
		pick(6, 7); // the second Power kind
		put(10, 10);
		pick(0, -1);
		put(10, 10);
		pick(3, 0); // a brick in its place
		put(10, 10);
		pick(6, 6); // Power
		put(12, 10);
		// Had the erased cell still been held as the map's one Power, the new Power would have
		// cleared the brick.
		assertEquals(GameObjectEnum.Normal.getValue(), map()[10][10]);
		assertEquals(GameObjectEnum.Power.getValue(), map()[12][10]);
	}

	/** Back ends a simulation and keeps the map; back in the editor asks, and yes clears it. */
	@Test
	public void backStopsTheSimulationThenItsDialogClearsTheMap() throws Exception {
		openEditor();
		pick(1, -1);
		put(5, 13);
		pick(2, 0);
		put(9, 9);
		menu(1);
		GameDriver.run(0.5f);
		assertTrue(ReflectionHelpers.<Boolean>getField(mEditor, "mSimulatorMode"));

		int dialogs = ShadowDialog.getShownDialogs().size();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		mDriver.activity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		GameDriver.run(0.5f);
		assertFalse(ReflectionHelpers.<Boolean>getField(mEditor, "mSimulatorMode"));
		// Back during a simulation opens no dialog; only the second back asks before clearing.
		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
		// The player and the star are kept.
		assertEquals(2, placed());
		mDriver.activity().onKeyDown(KeyEvent.KEYCODE_BACK, back);
		alert(R.string.tiled_cancel).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		GameDriver.runUntil(() -> GameDriver.scene() instanceof ShareScene, 5);
		assertEquals(0, placed());
	}
}
