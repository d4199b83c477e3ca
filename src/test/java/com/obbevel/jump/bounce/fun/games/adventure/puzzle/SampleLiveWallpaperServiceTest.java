package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import static org.junit.Assert.assertEquals;

import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J15: the wallpaper's engine holds the launcher icon scaled to the screen. */
@RunWith(RobolectricTestRunner.class)
public class SampleLiveWallpaperServiceTest {
	@Test
	public void engineHoldsTheIconScaledToTheScreen() {
		SampleLiveWallpaperService service = Robolectric.setupService(SampleLiveWallpaperService.class);
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();

		SampleLiveWallpaperService.CercleEngine engine =
				(SampleLiveWallpaperService.CercleEngine) service.onCreateEngine();

		assertEquals(metrics.widthPixels, engine.image1.getWidth());
		assertEquals(metrics.heightPixels, engine.image1.getHeight());
		// No surface under Robolectric: the draw is skipped without a fault.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 10, 0);
	}
}
