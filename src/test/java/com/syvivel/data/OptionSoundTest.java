package com.syvivel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.scene.MainScene;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** J7: the main menu's option buttons change the effect level and switch the sound. */
@RunWith(RobolectricTestRunner.class)
public class OptionSoundTest {
	private BounceBallActivity mActivity;

	@Before
	public void startToMainMenu() {
		mActivity = Robolectric.buildActivity(BounceBallActivity.class).setup().get();
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		assertTrue(GameData.getInstance().getSceneManager().getCurrentScene() instanceof MainScene);
		// OPTION (second button of the main group) slides the option group in
		tap(100, 300);
	}

	/** A tap on the render surface at camera coordinates (800x480). */
	private void tap(float pX, float pY) {
		ViewGroup frame = (ViewGroup) ((ViewGroup) mActivity.findViewById(android.R.id.content)).getChildAt(0);
		View surface = frame.getChildAt(0);
		float x = pX * surface.getWidth() / 800f;
		float y = pY * surface.getHeight() / 480f;
		long now = SystemClock.uptimeMillis();
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
	}

	private int soundsPlayed() {
		Object soundPool = ReflectionHelpers.getField(GameData.getInstance().getSound(), "mSoundPool");
		List<?> played = ReflectionHelpers.getField(Shadow.extract(soundPool), "playedSounds");
		return played.size();
	}

	@Test
	public void effectStartsFullAndCyclesDown() {
		SharedPreferences effect = mActivity.getSharedPreferences("effect", 0);
		assertEquals(2, GameData.getInstance().getOption().getStarEffect());

		int[] cycle = { 1, 0, 2 };
		for (int level : cycle) {
			tap(100, 300); // EFFECT
			assertEquals(level, effect.getInt("global", -1));
			assertEquals(level, GameData.getInstance().getOption().getStarEffect());
			assertEquals(level, GameData.getInstance().getOption().getAsteroidEffect());
		}
	}

	@Test
	public void soundSwitchSilencesEffectsAfterReload() {
		SharedPreferences config = mActivity.getSharedPreferences("config", 0);
		int played = soundsPlayed();

		tap(100, 190); // SOUND off: its own click is already silent
		assertFalse(config.getBoolean("sound", true));
		assertEquals(played, soundsPlayed());
		GameData.getInstance().getSound().star();
		assertEquals(played, soundsPlayed());

		tap(100, 190); // SOUND on again
		assertTrue(config.getBoolean("sound", false));
		assertEquals(played + 1, soundsPlayed());
	}
}
