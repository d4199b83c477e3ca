/*
 * Builds SampleLiveWallpaperService with Robolectric and checks its CercleEngine. The engine's
 * image1 bitmap must match the display's pixel size. An offset change with no surface must pass
 * without an exception. A surface change with a working holder must post exactly one frame. That
 * holder is a dynamic proxy: it hands out a bitmap-backed canvas on lockCanvas and records every
 * canvas passed to unlockCanvasAndPost. An anonymous engine subclass returns the proxy from
 * getSurfaceHolder.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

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
		// The expected bitmap size is read from the service's own display metrics, so the check
		// holds for any configured screen.
		DisplayMetrics metrics = service.getResources().getDisplayMetrics();

		SampleLiveWallpaperService.CercleEngine engine =
				(SampleLiveWallpaperService.CercleEngine) service.onCreateEngine();

		assertEquals(metrics.widthPixels, engine.image1.getWidth());
		assertEquals(metrics.heightPixels, engine.image1.getHeight());
		// No surface under Robolectric: the draw is skipped without a fault.
		engine.onOffsetsChanged(0.5f, 0f, 0.5f, 0f, 10, 0);

		// a home screen that never scrolls still gets a frame once the surface is there
		Canvas canvas = new Canvas(Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888));
		List<Canvas> posted = new ArrayList<Canvas>();
		// The proxy returns null for every method except lockCanvas, so the engine draws into the
		// canvas created above.
		SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
				new Class<?>[] { SurfaceHolder.class }, (proxy, method, args) -> {
					if (method.getName().equals("lockCanvas"))
						return canvas;
					if (method.getName().equals("unlockCanvasAndPost"))
						posted.add((Canvas) args[0]);
					return null;
				});
		// A second engine is built as an inner instance of the same service, overriding only
		// getSurfaceHolder so that the draw reaches the proxy.
		engine = service.new CercleEngine() {
			@Override
			public SurfaceHolder getSurfaceHolder() {
				return holder;
			}
		};

		engine.onSurfaceChanged(holder, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
		// One surface change with no scroll before it must still post one frame.
		assertEquals(1, posted.size());
	}
}
