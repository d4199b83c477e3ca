/*
 * Holds the game-wide shared objects in one lazily created instance: the engine, context,
 * activity, camera, a physics world, the texture, font, sound and option holders, the database
 * helper and the scene manager. Callers get the instance with getInstance, then must call init
 * once before any getter, since until then every field is null. The scene manager is set
 * separately through setSceneManager.
 */
package com.syvivel.data;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;

import com.badlogic.gdx.math.Vector2;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.sql.SQL;

import org.andengine.engine.Engine;
import org.andengine.engine.camera.BoundCamera;
import org.andengine.extension.physics.box2d.PhysicsWorld;

public class GameData {
	private static GameData _Instance = null;
	private Engine mEngine;
	private Context mContext;
	private Activity mActivity;
	private TextureData mTextureData;
	private FontData mFontData;
	private SoundData mSoundData;
	private OptionData mOptionData;
	private BoundCamera mCamera;
	private PhysicsWorld mPhysicsWorld;
	private SceneManager mSceneManager;
	private SQL mSQL;

	private Rect mAdRectPosition;

	/**
	 * Creates the instance on the first call and returns that same one afterwards.
	 */
	public static GameData getInstance() {
		if (_Instance == null) {
			_Instance = new GameData();
		}
		return _Instance;
	}

	public void init(Activity pActivity, Context pContext, Engine pEngine,
			BoundCamera pCamera) {
		mActivity = pActivity;
		mContext = pContext;
		mEngine = pEngine;
		mCamera = pCamera;
		// Context and engine are stored first because the holders built below take them as
		// arguments; the physics world gets a gravity vector with a positive y part and sleeping
		// bodies turned off.
		mPhysicsWorld = new PhysicsWorld(new Vector2(0, 23.12f), false);
		mTextureData = new TextureData(mContext, mEngine);
		mFontData = new FontData(mContext, mEngine);
		mSoundData = new SoundData(mEngine, mContext);
		mOptionData = new OptionData(mContext);
		mSQL = new SQL(mContext);
	}

	public void setSceneManager(SceneManager pSceneManager) {
		mSceneManager = pSceneManager;
	}

	public Engine getEngine() {
		return mEngine;
	}

	public Context getContext() {
		return mContext;
	}

	public PhysicsWorld getPhysicsWorld() {
		return mPhysicsWorld;
	}

	public TextureData getTexture() {
		return mTextureData;
	}

	public FontData getFont() {
		return mFontData;
	}

	public SoundData getSound() {
		return mSoundData;
	}

	public OptionData getOption() {
		return mOptionData;
	}

	public BoundCamera getCamera() {
		return mCamera;
	}

	public SQL getSQL() {
		return mSQL;
	}
	
	public Activity getActivity() {
		return mActivity;
	}

	public SceneManager getSceneManager() {
		return mSceneManager;
	}

	/**
	 * Reads versionCode of this app's own package; returns 0 if the package lookup fails.
	 */
	public int getVersion() {
		int nVersionCode = 0;
		PackageManager manager;
		PackageInfo packInfo;

		manager = mContext.getPackageManager();

		try {
			packInfo = manager.getPackageInfo(mContext.getPackageName(), 0);

			nVersionCode = packInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return nVersionCode;
	}
}
