package com.syvivel.bounceball.scene;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.startapp.android.publish.StartAppAd;
import com.syvivel.ad.Admob;
import com.syvivel.ad.AdmobInter;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.GameDriver;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.gamemanager.GameMap;

import java.lang.reflect.Field;
import java.util.Collections;

import org.andengine.entity.sprite.Sprite;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J5: the banner of classic levels (handler message 3), its close button, the interstitial. */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {
	/**
	 * Reads a private field declared on pType itself. getDeclaredField finds no inherited field,
	 * so the declaring class is passed in.
	 */
	private static Object field(Class<?> pType, Object pObject, String pName) {
		try {
			Field field = pType.getDeclaredField(pName);
			field.setAccessible(true);
			return field.get(pObject);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	private static GameScene startEasy11() {
		// 10101 is easy 1-1: world 1 * 100 + level 1, plus 10000 for easy.
		BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, 10101);
		GameDriver.runUntil(() -> GameDriver.scene() instanceof GameScene, 10);
		return (GameScene) GameDriver.scene();
	}

	/**
	 * The level's load shows the activity's own banner; half a second later the close button sits
	 * on the banner's top-right corner (camera units). A touch on it removes the banner, then the
	 * button, whose spot then steers the ball again.
	 */
	@Test
	public void aClassicLevelShowsTheBannerAndItsCloseButtonWhichHidesBoth() throws Exception {
		GameDriver driver = GameDriver.launch();
		View surface = GameDriver.surface(driver.activity());
		ViewGroup frame = (ViewGroup) surface.getParent();
		// Only the game surface is in the frame until a level adds the banner beside it.
		assertEquals("no banner in the menus", 1, frame.getChildCount());

		GameScene game = startEasy11();
		GameDriver.runUntil(() -> frame.getChildCount() == 2, 2);
		View banner = frame.getChildAt(1);
		assertSame(((Admob) field(BounceBallActivity.class, driver.activity(), "mAdmob")).adView, banner);
		assertEquals(View.VISIBLE, banner.getVisibility());
		GameDriver.runUntil(() -> field(GameScene.class, game, "mAdCloseButton") != null, 2);
		Sprite button = (Sprite) field(GameScene.class, game, "mAdCloseButton");
		assertTrue(button.hasParent());
		Rect rect = new Rect();
		assertTrue(banner.getGlobalVisibleRect(rect));
		// The banner's pixel rect is scaled to the 800 x 480 camera: a right edge at 1600 on a
		// 1600-wide surface is x 800.
		assertEquals(rect.right * 800f / surface.getWidth(), button.getX() + button.getWidth(), 0.5f);
		assertEquals(rect.top * 480f / surface.getHeight(), button.getY(), 0.5f);

		float x = button.getX() + button.getWidth() / 2, y = button.getY() + button.getHeight() / 2;
		driver.tap(x, y);
		// The banner goes at once; the button stays until its own removal about half a second
		// later.
		assertNull("the banner leaves the layout", banner.getParent());
		assertTrue(button.hasParent());
		GameDriver.run(0.6f);
		assertFalse("the button follows", button.hasParent());

		GameMap map = (GameMap) field(GameScene.class, game, "mGameMap");
		float start = map.getPlayer().getX();
		driver.touch(MotionEvent.ACTION_DOWN, x, y);
		GameDriver.run(0.5f);
		assertTrue("the spot steers right", map.getPlayer().getX() > start + 10);
		driver.game.pause().stop().destroy();
	}

	/**
	 * Clears 1 to 9 show no interstitial of the activity's own (flag 7 loads it at the ninth); the
	 * tenth shows it. Clears are driven through clearClassic; ClassicPlayTest plays a real one.
	 */
	@Test
	public void everyTenthClearShowsTheInterstitial() throws Exception {
		GameDriver driver = GameDriver.launch();
		GameScene game = startEasy11();
		StartAppAd inter = (StartAppAd) field(AdmobInter.class,
				field(BounceBallActivity.class, driver.activity(), "mAdmobInter"), "mStartAppAd");
		for (int i = 1; i <= 10; i++) {
			// Checked before each clear, so clears 1 to 9 must show nothing.
			assertEquals(0, Collections.frequency(StartAppAd.SHOWN, inter));
			// The level starts at 1, so the i-th clear leads to level i + 1.
			final int level = i + 1;
			game.clearClassic();
			GameDriver.runUntil(() -> GameDriver.scene() == game
					&& (int) field(GameScene.class, game, "mCurrntLevel") == level, 5);
		}
		assertEquals(1, Collections.frequency(StartAppAd.SHOWN, inter));
		driver.game.pause().stop().destroy();
	}
}
