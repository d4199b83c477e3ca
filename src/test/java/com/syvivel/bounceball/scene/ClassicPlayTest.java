package com.syvivel.bounceball.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.gamemanager.GameMap;
import com.syvivel.bounceball.object.Player;
import com.syvivel.data.GameData;

import java.lang.reflect.Field;

import org.andengine.entity.IEntity;
import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J10: classic levels of episode 1 (assets/episode1), steered by holding a half of the screen. */
@RunWith(RobolectricTestRunner.class)
public class ClassicPlayTest {
	/**
	 * Points on the 800-wide camera: 700 holds the right half, 100 the left.
	 */
	private static final float RIGHT = 700, LEFT = 100;
	private GameDriver mDriver;
	private GameScene mGame;
	/**
	 * -1 means no finger is held.
	 */
	private float mHeldX = -1;

	/** Starts a level as LevelScene's Easy and Hard buttons do (world * 100 + level, + 10000 easy). */
	private void play(int pIndex) {
		BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, pIndex);
		// The scene changes before its map has a player, so both are awaited.
		GameDriver.runUntil(() -> GameDriver.scene() instanceof GameScene && player() != null, 10);
		mGame = (GameScene) GameDriver.scene();
	}

	private static Object field(Object pObject, String pName) {
		try {
			Field field = GameScene.class.getDeclaredField(pName);
			field.setAccessible(true);
			return field.get(pObject);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private GameMap map() {
		// Goes through the scene manager rather than mGame, because play's wait calls player()
		// before mGame is set.
		return (GameMap) field(GameData.getInstance().getSceneManager().getGame(), "mGameMap");
	}

	private Player player() {
		return map().getPlayer();
	}

	/** Holds a finger at x on the screen's middle line, lifting the one held before. */
	private void hold(float pX) {
		if (mHeldX >= 0) {
			// 240 is the middle line of the 480-high camera.
			mDriver.touch(MotionEvent.ACTION_UP, mHeldX, 240);
		}
		mHeldX = pX;
		if (pX >= 0) {
			mDriver.touch(MotionEvent.ACTION_DOWN, pX, 240);
		}
	}

	/**
	 * Runs until the player dies and the level resets (a new ball); returns the lowest point the
	 * old ball reached (its top; a ball on the floor has its top at 448 - 14).
	 */
	private float runUntilReset() {
		final Sprite ball = player().getSprite();
		// An array, so the lambda can update it. y grows downward, so the largest y is the lowest
		// point.
		final float[] lowest = { 0 };
		GameDriver.runUntil(() -> {
			Sprite now = player().getSprite();
			// Only the old ball's positions count; a new sprite means the level has reset.
			if (now == ball) {
				lowest[0] = Math.max(lowest[0], now.getY());
			}
			return now != null && now != ball;
		}, 10);
		return lowest[0];
	}

	/** Whether the star of a cell shows: its star sprite is attached and opaque. */
	private boolean starShows(int pX, int pY) {
		IEntity star = map().getGameObject(pX, pY);
		for (int i = 0; i < star.getChildCount(); i++) {
			// Exactly 1: a star still fading out does not count as showing.
			if (star.getChildByIndex(i) instanceof Sprite && star.getChildByIndex(i).getAlpha() == 1f) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Holding right on easy 1-1 collects its four stars: an easy clear is stored, 1-2 starts; its
	 * clear starts 1-3.
	 */
	@Test
	public void holdingRightCollectsTheStarsClearsTheLevelAndStartsTheNext() throws Exception {
		mDriver = GameDriver.launch();
		play(10101);
		assertEquals(4, map().getTotalStar());
		hold(RIGHT);
		// Clear type 1 is an easy clear, as asserted below.
		GameDriver.runUntil(() -> GameData.getInstance().getSQL().getCLearType(1, 1) != 0, 15);
		assertEquals("an easy clear only", 1, GameData.getInstance().getSQL().getCLearType(1, 1));

		GameDriver.runUntil(() -> GameDriver.scene() instanceof GameScene && player() != null, 10);
		assertEquals(2, field(mGame, "mCurrntLevel"));
		assertEquals("2e.tmx's stars", 6, map().getTotalStar());
		// Column 2 in pixels plus 7: 2 * 32 + 7 = 71.
		assertEquals("2e.tmx's start, column 2", 2 * 32 + 7, player().getX(), 0f);

		// 1-2 clears the same way and goes on into 1-3, with its ball and stars
		hold(-1);
		hold(RIGHT);
		GameDriver.runUntil(() -> GameData.getInstance().getSQL().getCLearType(1, 2) != 0, 15);
		GameDriver.runUntil(() -> (int) field(mGame, "mCurrntLevel") == 3 && player() != null
				&& player().getSprite() != null && map().getTotalStar() > 0, 10);
		assertEquals("3e.tmx's stars", 6, map().getTotalStar());
		assertEquals("3e.tmx's start, column 2", 2 * 32 + 7, player().getX(), 0f);
		mDriver.game.pause().stop().destroy();
	}

	/**
	 * Hard 1-1: a star eaten, then the spike left of the start kills; the level resets with the
	 * ball at its start and the star back. Back leaves for level select; on hard 1-2 the gap left
	 * of the start drops the ball off the screen, which resets that level too. No clear is stored.
	 */
	@Test
	public void aSpikeOrAFallResetsTheLevel() throws Exception {
		mDriver = GameDriver.launch();
		// 101, without the 10000, is hard 1-1.
		play(101);
		hold(RIGHT);
		GameDriver.runUntil(() -> player().getEatStarCount() == 1, 10);
		GameDriver.runUntil(() -> !starShows(8, 12), 2);
		hold(LEFT);
		// 434 is the top of a ball resting on the floor, so a death above it is the spike, not a
		// fall.
		assertTrue("no fall: never below the floor", runUntilReset() < 448 - 14);
		assertEquals("1.tmx's start, column 4", 4 * 32 + 7, player().getX(), 0f);
		assertEquals(0, player().getEatStarCount());
		assertTrue("the eaten star is back", starShows(8, 12));

		hold(-1);
		mDriver.activity().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		GameDriver.runUntil(() -> GameDriver.scene() instanceof LevelScene, 10);

		play(102);
		hold(LEFT);
		// Past 440 the ball has dropped below the floor's top.
		assertTrue("fell below the floor", runUntilReset() > 440);
		assertEquals("2.tmx's start, column 4", 4 * 32 + 7, player().getX(), 0f);
		assertEquals(0, GameData.getInstance().getSQL().getCLearType(1, 1));
		assertEquals(0, GameData.getInstance().getSQL().getCLearType(1, 2));
		mDriver.game.pause().stop().destroy();
	}
}
