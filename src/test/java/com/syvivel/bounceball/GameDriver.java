package com.syvivel.bounceball;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.StrtActivity;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.define.MAPMODE;
import com.syvivel.bounceball.gamemanager.GameMap;
import com.syvivel.bounceball.scene.GameScene;
import com.syvivel.bounceball.scene.SceneEX;
import com.syvivel.data.GameData;
import com.syvivel.server.GameServer;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.andengine.engine.camera.Camera;
import org.andengine.entity.IEntity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.text.Text;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app as a player does: the stand-in server on loopback with both settings pointing at
 * it, the launcher intent, the game activity that the launcher starts, the engine's ticks on
 * Robolectric's clock and touches on the render surface in camera coordinates.
 */
public class GameDriver {
	/**
	 * The launcher, left as it was after starting the game.
	 */
	public final ActivityController<StrtActivity> launcher;
	public final ActivityController<BounceBallActivity> game;

	/**
	 * Starts the stand-in server once for the whole run and writes the two server settings. Parse
	 * lets itself be initialized once a process, and Robolectric's tests share one: its plugins are
	 * reset so that each launch initializes it again.
	 */
	public static void startServer() throws Exception {
		// GameServer.start runs once for the whole run, even though this method is called on every
		// launch.
		GameServer.start();
		// reset is not public; one of these classes has it static, the other on its getInstance
		// object.
		for (String plugins : new String[] { "com.parse.ParsePlugins", "com.parse.ParseCorePlugins" }) {
			Class<?> type = Class.forName(plugins);
			Method reset = type.getDeclaredMethod("reset");
			reset.setAccessible(true);
			Object target = null;
			if (!Modifier.isStatic(reset.getModifiers())) {
				Method instance = type.getDeclaredMethod("getInstance");
				instance.setAccessible(true);
				target = instance.invoke(null);
			}
			reset.invoke(target);
		}
		// commit writes at once, so the launcher reads these settings on start.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).edit()
				.putString("server", GameServer.url())
				.putString("parse_server", GameServer.parseUrl())
				.commit();
	}

	/** Server, launcher, then the activity it starts, run until the main menu shows. */
	public static GameDriver launch() throws Exception {
		startServer();
		return new GameDriver();
	}

	private GameDriver() {
		Application app = RuntimeEnvironment.getApplication();
		// The manifest's launch intent, as the home screen sends it.
		Intent main = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		launcher = Robolectric.buildActivity(StrtActivity.class, main).setup();
		// The intent the launcher started; it is taken off the queue and built here.
		Intent next = shadowOf(app).getNextStartedActivity();
		game = Robolectric.buildActivity(BounceBallActivity.class, next).setup();
		// Up to 30 s of game time to reach the main menu.
		runUntil(new BooleanSupplier() {
			@Override
			public boolean getAsBoolean() {
				return scene() instanceof com.syvivel.bounceball.scene.MainScene;
			}
		}, 30);
	}

	/** Plays a TMX map as ShareScene's Play does, until its ball is in; returns the game's map. */
	public static GameMap playShareMap(String pTMX) {
		// Reached through the scene manager, because the game scene must be set before the change
		// shows it.
		GameScene game = (GameScene) GameData.getInstance().getSceneManager().getGame();
		game.setMapMode(MAPMODE.SHARE);
		game.setShareMapTMX(1, pTMX);
		BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, 0);
		// The map object is read once, before the change, and is filled by the change.
		GameMap map = ReflectionHelpers.getField(game, "mGameMap");
		runUntil(() -> scene() instanceof GameScene && map.getPlayer() != null, 10);
		return map;
	}

	public BounceBallActivity activity() {
		return game.get();
	}

	/** The screen shown now, or null during a change. */
	public static SceneEX scene() {
		SceneManager manager = GameData.getInstance().getSceneManager();
		// null until the game data has a scene manager.
		return manager == null ? null : manager.getCurrentScene();
	}

	/** Lets the main looper, and with it the engine, run for the given seconds of game time. */
	public static void run(float pSeconds) {
		// Advances Robolectric's clock and runs the looper tasks that come due; 0.05 s is 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis((long) (pSeconds * 1000)));
	}

	/** Runs the game until the condition holds, giving background threads real time too. */
	public static void runUntil(BooleanSupplier pCondition, float pSeconds) {
		// Steps of 0.05 s, so pSeconds * 20 steps; 10 s is 200 steps plus 1 s of real sleep for
		// background threads.
		for (int i = 0; i < pSeconds * 20 && !pCondition.getAsBoolean(); i++) {
			run(0.05f);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// Checked once more after the last step, so a condition met on that step still passes.
		if (!pCondition.getAsBoolean()) {
			throw new AssertionError("not reached in " + pSeconds + " s; showing " + scene());
		}
	}

	/** A tap (down, then up) at camera coordinates on the render surface. */
	public void tap(float pX, float pY) {
		touch(MotionEvent.ACTION_DOWN, pX, pY);
		touch(MotionEvent.ACTION_UP, pX, pY);
		// A short run so the engine handles the touch before the next one.
		run(0.05f);
	}

	public void touch(int pAction, float pX, float pY) {
		View surface = surface(activity());
		long now = SystemClock.uptimeMillis();
		// Camera space is 800 by 480; on a 1600 by 960 surface, (100, 410) becomes (200, 820).
		MotionEvent event = MotionEvent.obtain(now, now, pAction, pX * surface.getWidth() / 800f,
				pY * surface.getHeight() / 480f, 0);
		surface.dispatchTouchEvent(event);
		// The event goes back to the pool once dispatched.
		event.recycle();
	}

	/** The render surface: the first view of the game's frame layout. */
	public static View surface(Activity pActivity) {
		ViewGroup content = (ViewGroup) pActivity.findViewById(android.R.id.content);
		return ((ViewGroup) content.getChildAt(0)).getChildAt(0);
	}

	/** The texts that an entity and its children show inside the camera, in tree order. */
	public static List<String> texts(IEntity pEntity) {
		List<String> texts = new ArrayList<String>();
		collect(pEntity, texts);
		return texts;
	}

	private static void collect(IEntity pEntity, List<String> pTexts) {
		Camera camera = GameData.getInstance().getCamera();
		// Only visible Text counts, and only by the x of its origin; y is not checked.
		if (pEntity instanceof Text && pEntity.isVisible()) {
			float x = pEntity.convertLocalToSceneCoordinates(0, 0)[0];
			if (camera.getXMin() <= x && x < camera.getXMin() + camera.getWidth()) {
				pTexts.add(((Text) pEntity).getText().toString());
			}
		}
		for (int i = 0; i < pEntity.getChildCount(); i++) {
			collect(pEntity.getChildByIndex(i), pTexts);
		}
		// A child scene, such as a menu over the scene, is visited after the ordinary children.
		if (pEntity instanceof Scene && ((Scene) pEntity).getChildScene() != null) {
			collect(((Scene) pEntity).getChildScene(), pTexts);
		}
	}
}
