/*
 * Runs a live wallpaper whose engine paints one prepared bitmap. The service's onCreate stores the
 * display width and height in fields before any engine exists. Each CercleEngine then scales the
 * icon to those stored values once, in its constructor. Because of this, the picture keeps the
 * size the display had when the service started, even if later surface changes pass other
 * dimensions.
 */
package com.obbevel.jump.bounce.fun.games.adventure.puzzle;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

/**
 * A very simple live wallpaper that draws the launcher icon scaled to the
 * screen size when its surface comes and whenever the wallpaper offsets change.
 */
@SuppressLint("NewApi")
public class SampleLiveWallpaperService extends WallpaperService {
	private int mheight;
	private int dstWidth;
	@SuppressLint("NewApi")
	@Override
	public void onCreate() 
	{
		super.onCreate();
		
		DisplayMetrics metrics = getResources().getDisplayMetrics();
	    dstWidth = metrics.widthPixels;
	    mheight = metrics.heightPixels;
	    
	}

	@SuppressLint("NewApi")
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		return new CercleEngine();
	}

	class CercleEngine extends Engine 
	{
		public Bitmap image1;

		@SuppressLint("NewApi")
		CercleEngine() 
		{
			
			// createScaledBitmap stretches to the exact width and height without keeping the
			// aspect ratio, e.g. a square icon becomes 720x1280.
			image1 = BitmapFactory.decodeResource(getResources(),R.drawable.ic_launcher);
			image1 = Bitmap.createScaledBitmap(image1, dstWidth, mheight, true);
		}

		@SuppressLint("NewApi")
		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			drawFrame();
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			drawFrame();
		}

		@SuppressLint("NewApi")
		void drawFrame() 
		{
			final SurfaceHolder holder = getSurfaceHolder();
		
			Canvas c = null;
			try 
			{
				// lockCanvas can return null when the surface is not ready, so the frame is
				// skipped; unlocking in finally posts the canvas even if drawing throws.
				c = holder.lockCanvas();
				if (c != null) 
				{
					c.drawBitmap(image1, 0, 0, null);
				}

			} 
			finally 
			{
				if (c != null) 
					holder.unlockCanvasAndPost(c);
			}
		}

		
		
	}
}
