package com.syvivel.bounceball.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.ui.LevelButton;
import com.syvivel.data.GameData;
import com.syvivel.sql.SQLStage;

import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** J8 world select and J9 level select. */
@RunWith(RobolectricTestRunner.class)
public class SelectTest {
	private static void drag(GameDriver pDriver, float pFromX, float pToX) {
		drag(pDriver, pFromX, pToX, 265);
	}

	/** A drag along the strip, the finger lifted at height pUpY. */
	private static void drag(GameDriver pDriver, float pFromX, float pToX, float pUpY) {
		pDriver.touch(MotionEvent.ACTION_DOWN, pFromX, 265);
		pDriver.touch(MotionEvent.ACTION_MOVE, pToX, 265);
		pDriver.touch(MotionEvent.ACTION_UP, pToX, pUpY);
		GameDriver.run(1);
	}

	private static GameDriver toWorlds() throws Exception {
		GameDriver driver = GameDriver.launch();
		driver.tap(100, 200); // PLAY
		GameDriver.runUntil(() -> GameDriver.scene() instanceof WorldScene, 5);
		return driver;
	}

	/** J8: the arrows and a drag move the strip a page, within its ends; a tap opens that world. */
	@Test
	public void arrowsAndDragsMoveTheWorldStripAndATapOpensThatWorld() throws Exception {
		GameDriver driver = toWorlds();
		IEntity strip = ReflectionHelpers.getField(GameDriver.scene(), "mSlide");
		driver.tap(740, 430); // >>>
		GameDriver.run(1);
		assertEquals(-5400, strip.getX(), 0);
		drag(driver, 400, 300); // no page past the last world
		assertEquals(-5400, strip.getX(), 0);
		driver.tap(30, 430); // <<<
		GameDriver.run(1);
		assertEquals(0, strip.getX(), 0);
		drag(driver, 300, 400); // nor before the first
		assertEquals(0, strip.getX(), 0);

		drag(driver, 400, 300); // starts on world 1 without opening it
		assertEquals(-600, strip.getX(), 0);
		assertTrue(GameDriver.scene() instanceof WorldScene);
		drag(driver, 400, 300, 470); // lifted below the strip: the next drag still pages
		drag(driver, 300, 400);
		assertEquals(-600, strip.getX(), 0);
		driver.tap(435, 265); // world 4 is there now
		GameDriver.runUntil(() -> GameDriver.scene() instanceof LevelScene, 5);
		assertEquals(4, ((LevelScene) GameDriver.scene()).getWorld());
		assertTrue(GameDriver.texts(GameDriver.scene()).contains("World 4"));
		driver.game.pause().stop().destroy();
	}

	private static LevelButton level(LevelScene pScene, int pWorld, int pLevel) {
		LinkedList<Entity> worlds = ReflectionHelpers.getField(pScene, "mLevelList");
		return (LevelButton) worlds.get(pWorld - 1).getChildByIndex(pLevel - 1);
	}

	private static void clear(int pWorld, int pLevel, boolean pEasy) {
		SQLStage stage = new SQLStage();
		stage.setWorld(pWorld);
		stage.setLevel(pLevel);
		stage.setClearEasy(pEasy);
		stage.setClearHard(!pEasy);
		GameData.getInstance().getSQL().updateLevel(stage);
	}

	/**
	 * J9: a clear opens the next level and a world's last clear the next world; only open levels
	 * raise EASY and HARD; EASY starts the level in easy mode.
	 */
	@Test
	public void locksComeFromProgressAndEasyStartsTheLevelInEasyMode() throws Exception {
		GameDriver driver = toWorlds();
		clear(1, 1, true);
		clear(1, 21, false);
		driver.tap(555, 265); // world 2
		GameDriver.runUntil(() -> GameDriver.scene() instanceof LevelScene, 5);
		LevelScene levels = (LevelScene) GameDriver.scene();
		assertTrue(level(levels, 2, 1).isUnLock());
		assertFalse(level(levels, 2, 2).isUnLock());

		driver.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.runUntil(() -> GameDriver.scene() instanceof WorldScene, 5);
		driver.tap(315, 265); // world 1
		GameDriver.runUntil(() -> GameDriver.scene() instanceof LevelScene, 5);
		assertFalse("the shown levels are not disposed", level(levels, 1, 1).getParent().isDisposed());
		boolean[] open = { true, true, false, false };
		for (int i = 0; i < open.length; i++) {
			assertEquals("1-" + (i + 1), open[i], level(levels, 1, i + 1).isUnLock());
		}
		IEntity easy = ReflectionHelpers.getField(levels, "mEasyButton");
		driver.tap(290, 140); // level 3: locked
		GameDriver.run(1);
		assertEquals(500, easy.getY(), 0);
		driver.tap(185, 140); // level 2
		GameDriver.run(1);
		assertEquals(410, easy.getY(), 0);

		driver.tap(515, 440); // EASY
		GameDriver.runUntil(() -> GameDriver.scene() instanceof GameScene, 10);
		GameScene game = (GameScene) GameDriver.scene();
		assertEquals(1, (int) ReflectionHelpers.getField(game, "mDefficult"));
		assertEquals(1, (int) ReflectionHelpers.getField(game, "mCurrentWorld"));
		assertEquals(2, (int) ReflectionHelpers.getField(game, "mCurrntLevel"));
		driver.game.pause().stop().destroy();
	}
}
