// Stand-in for AndEngine (GLES2): runs the game; ticks on the main looper about 60 times a second while started, so everything runs on one thread.
package org.andengine.engine;

import java.util.ArrayList;
import java.util.concurrent.locks.ReentrantLock;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.andengine.engine.camera.Camera;
import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.engine.options.EngineOptions;
import org.andengine.entity.scene.Scene;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.font.FontManager;
import org.andengine.opengl.texture.TextureManager;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class Engine implements View.OnTouchListener {
	private static final long TICK_MILLISECONDS = 16;

	private final EngineOptions mEngineOptions;
	private final Camera mCamera;
	private Scene mScene;

	private final VertexBufferObjectManager mVertexBufferObjectManager = new VertexBufferObjectManager();
	private final TextureManager mTextureManager = new TextureManager();
	private final FontManager mFontManager = new FontManager();

	private final ArrayList<Runnable> mUpdateThreadRunnables = new ArrayList<Runnable>();
	private final ArrayList<IUpdateHandler> mUpdateHandlers = new ArrayList<IUpdateHandler>();
	private final EngineLock mEngineLock = new EngineLock(false);

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mRunning;
	private long mLastTick;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			if(!Engine.this.mRunning) {
				return;
			}
			final long now = SystemClock.uptimeMillis();
			final float secondsElapsed = (now - Engine.this.mLastTick) / 1000f;
			Engine.this.mLastTick = now;
			Engine.this.mEngineLock.lock();
			try {
				Engine.this.onUpdate(secondsElapsed);
			} finally {
				Engine.this.mEngineLock.unlock();
			}
			if(Engine.this.mRunning) {
				Engine.this.mHandler.postDelayed(this, TICK_MILLISECONDS);
			}
		}
	};

	public Engine(final EngineOptions pEngineOptions) {
		this.mEngineOptions = pEngineOptions;
		this.mCamera = pEngineOptions.getCamera();
	}

	public synchronized void start() {
		if(!this.mRunning) {
			this.mRunning = true;
			this.mLastTick = SystemClock.uptimeMillis();
			this.mHandler.postDelayed(this.mTick, TICK_MILLISECONDS);
		}
	}

	public synchronized void stop() {
		if(this.mRunning) {
			this.mRunning = false;
			this.mHandler.removeCallbacks(this.mTick);
		}
	}

	public boolean isRunning() {
		return this.mRunning;
	}

	public void onDestroy() {
		// Only the tick is stopped here, while AndEngine's onDestroy also ends the engine's own
		// update thread.
		this.stop();
	}

	public EngineOptions getEngineOptions() {
		return this.mEngineOptions;
	}

	public Camera getCamera() {
		return this.mCamera;
	}

	public Scene getScene() {
		return this.mScene;
	}

	public void setScene(final Scene pScene) {
		this.mScene = pScene;
	}

	public EngineLock getEngineLock() {
		return this.mEngineLock;
	}

	public VertexBufferObjectManager getVertexBufferObjectManager() {
		return this.mVertexBufferObjectManager;
	}

	public TextureManager getTextureManager() {
		return this.mTextureManager;
	}

	public FontManager getFontManager() {
		return this.mFontManager;
	}

	public void registerUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.add(pUpdateHandler);
	}

	public void unregisterUpdateHandler(final IUpdateHandler pUpdateHandler) {
		this.mUpdateHandlers.remove(pUpdateHandler);
	}

	/** Callable from any thread; the runnable runs at the start of the next tick. */
	public void runOnUpdateThread(final Runnable pRunnable) {
		synchronized(this.mUpdateThreadRunnables) {
			this.mUpdateThreadRunnables.add(pRunnable);
		}
	}

	/** One tick: queued runnables, update handlers, the camera, then the scene. */
	public void onUpdate(final float pSecondsElapsed) {
		// AndEngine's onUpdate takes the elapsed time in nanoseconds as a long, while this one
		// takes seconds as a float.
		final Runnable[] runnables;
		synchronized(this.mUpdateThreadRunnables) {
			runnables = this.mUpdateThreadRunnables.toArray(new Runnable[this.mUpdateThreadRunnables.size()]);
			this.mUpdateThreadRunnables.clear();
		}
		for(final Runnable runnable : runnables) {
			runnable.run();
		}
		for(final IUpdateHandler updateHandler : this.mUpdateHandlers.toArray(new IUpdateHandler[this.mUpdateHandlers.size()])) {
			if(this.mUpdateHandlers.contains(updateHandler)) {
				updateHandler.onUpdate(pSecondsElapsed);
			}
		}
		this.mCamera.onUpdate(pSecondsElapsed);
		if(this.mScene != null) {
			this.mScene.onUpdate(pSecondsElapsed);
		}
	}

	/** Touches on the render surface, one TouchEvent per pointer concerned (only the first without multi-touch), while the engine runs. */
	@Override
	public boolean onTouch(final View pView, final MotionEvent pMotionEvent) {
		if(!this.mRunning) {
			return false;
		}
		final boolean multiTouch = this.mEngineOptions.getTouchOptions().needsMultiTouch();
		switch(pMotionEvent.getActionMasked()) {
			case MotionEvent.ACTION_POINTER_DOWN:
				if(!multiTouch) {
					break;
				}
			case MotionEvent.ACTION_DOWN:
				this.onTouchPointer(pView, pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_DOWN);
				break;
			case MotionEvent.ACTION_POINTER_UP:
				if(!multiTouch) {
					break;
				}
			case MotionEvent.ACTION_UP:
				this.onTouchPointer(pView, pMotionEvent, pMotionEvent.getActionIndex(), TouchEvent.ACTION_UP);
				break;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_CANCEL:
				for(int i = 0; i < (multiTouch ? pMotionEvent.getPointerCount() : 1); i++) {
					this.onTouchPointer(pView, pMotionEvent, i, pMotionEvent.getActionMasked());
				}
				break;
			default:
				break;
		}
		return true;
	}

	private void onTouchPointer(final View pView, final MotionEvent pMotionEvent, final int pPointerIndex, final int pAction) {
		final TouchEvent touchEvent = TouchEvent.obtain(pMotionEvent.getX(pPointerIndex), pMotionEvent.getY(pPointerIndex), pAction, pMotionEvent.getPointerId(pPointerIndex), pMotionEvent);
		this.mCamera.convertSurfaceToSceneTouchEvent(touchEvent, pView.getWidth(), pView.getHeight());
		this.mEngineLock.lock();
		try {
			if(this.mScene != null) {
				this.mScene.onSceneTouchEvent(touchEvent);
			}
		} finally {
			this.mEngineLock.unlock();
		}
	}

	/**
	 * This is a plain reentrant lock, unlike AndEngine's EngineLock, which also carries the
	 * conditions that make updating and drawing take turns.
	 */
	public static class EngineLock extends ReentrantLock {
		private static final long serialVersionUID = 1L;

		public EngineLock(final boolean pFair) {
			super(pFair);
		}
	}
}
