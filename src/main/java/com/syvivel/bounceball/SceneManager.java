/*
 * Keeps one instance of each game scene, all created in the constructor and reused, and switches
 * which one is shown as the child of a shared root scene. change maps a scene id to its instance
 * and applies the argument (world, level or share reset). It then hides the previous scene and
 * shows the target through their callbacks. getCurrentScene returns null from the start of a
 * change until the target has finished showing.
 */
package com.syvivel.bounceball;

import com.syvivel.bounceball.scene.GameScene;
import com.syvivel.bounceball.scene.LevelEditorScene;
import com.syvivel.bounceball.scene.LevelScene;
import com.syvivel.bounceball.scene.MainScene;
import com.syvivel.bounceball.scene.SceneEX;
import com.syvivel.bounceball.scene.ShareScene;
import com.syvivel.bounceball.scene.WorldScene;
import com.syvivel.util.ShareFileTransfer;

import org.andengine.entity.scene.Scene;

public class SceneManager {
	//=======================================================
	// CONSTANTS
	//=======================================================
	
	private Scene mParentScene;
	/**
	 * Null before the first change and during each transition; the activity's back handling and
	 * banner creation read it.
	 */
	private SceneEX mCurrentScene;
	/**
	 * Scene to hide on the next change; the first change has none, so it attaches the target
	 * directly.
	 */
	private SceneEX mLastScene;
	/**
	 * Target of the latest change, read again later from the hide and show callbacks.
	 */
	private SceneEX mTargetScene; // temp
	public static final int SCENE_MAIN = 1, SCENE_WORLD = 2, SCENE_LEVEL = 3;
	public static final int SCENE_GAME = 4, SCENE_LEVEL_EDITOR = 5, SCENE_SHARE = 6;
	
	// SCENE
	private MainScene mMainScene;
	private WorldScene mWorldScene;
	private LevelScene mLevelScene;
	private GameScene mGameScene;
	private LevelEditorScene mLevelEditorScene;
	private ShareScene mShareScene;
	
	//=======================================================
	// CONSTRUCTOR
	//=======================================================
	public SceneManager(Scene pScene) {
		mParentScene = pScene;
		
		mMainScene = new MainScene();
		mWorldScene = new WorldScene();
		mLevelScene = new LevelScene();
		mGameScene = new GameScene();
		mLevelEditorScene = new LevelEditorScene();
		mShareScene = new ShareScene();
		
		mCurrentScene = null;
		mLastScene = null;
	}
	
	//=======================================================
	// PUBLIC METHOD
	//=======================================================
	public void change(int target, final int arg)	{
		// Clearing first makes getCurrentScene return null for the whole transition, so the
		// activity ignores back presses until the target is shown.
		mCurrentScene = null;
		mTargetScene = null;
		
		if(target == SCENE_MAIN)		{
			mTargetScene = mMainScene;
		}
		else if(target == SCENE_WORLD)		{
			mTargetScene = mWorldScene;
		}
		else if(target == SCENE_LEVEL)		{
			mTargetScene = mLevelScene;
			// For the level scene, arg is the world number.
			mLevelScene.setWorld(arg);
		}
		else if(target == SCENE_GAME)		{
			// arg encodes world * 100 + level; above 10000 flags the second start mode, 0 is a shared map
			int tempArg = arg;
			mTargetScene = mGameScene;
			// Arg 10203 becomes 203 and starts world 2, level 3 with true; arg 305 starts world 3,
			// level 5 with false. Exactly 10000 is not above the threshold, so it starts world
			// 100, level 0 with false. A negative arg selects the game scene without starting it.
			if(10000 < tempArg) {
				tempArg -= 10000;
				mGameScene.start(tempArg/100, tempArg%100, true);
			} else if(tempArg > 0) {
				mGameScene.start(tempArg/100, tempArg%100, false);
			} else if(tempArg == 0) {
				mGameScene.startShareMap();
			}
		}
		else if(target == SCENE_LEVEL_EDITOR)		{
			mTargetScene = mLevelEditorScene;
		}
		else if(target == SCENE_SHARE)		{
			mTargetScene = mShareScene;
			// Arg 1 clears the share scene's button selection, sorts newest first and refreshes
			// before showing; other values show the scene as it was.
			if(arg == 1) {
				mShareScene.clickButton(null);
				mShareScene.setSortType(ShareFileTransfer.SORT.NEWEST);
				mShareScene.refresh();
			}
		}
		
		// An unknown target id leaves mTargetScene null, so nothing is hidden or shown, but the
		// current scene stays cleared.
		if(mTargetScene != null)	{
		
			// With a previous scene, the switch waits for its hide animation to finish, then
			// attaches and shows the target. The current and last scene are updated only after the
			// show finishes.
			if(mLastScene != null)	{			
				mLastScene.hideScene(new IDefaultListener() {
					@Override
					public void started() {
						
					}
					
					@Override
					public void finishied() {
						// mTargetScene is a field read when the hide finishes, so a second
						// change() started before then redirects this callback to the newer
						// target.
						mParentScene.setChildScene(mTargetScene);
						mTargetScene.showScene(new IDefaultListener() {
							@Override
							public void started() {
			
							}
							
							@Override
							public void finishied() {
								mCurrentScene = mTargetScene;
								mLastScene = mCurrentScene;
							}
						});
					}
				});
			}
			else	{
				// First change: there is no hide and no showScene call, and the target is attached
				// and becomes current at once.
				mParentScene.setChildScene(mTargetScene);
				
				mCurrentScene = mTargetScene;
				mLastScene = mCurrentScene;
			}
		}
		
		
	}
	
	public SceneEX getCurrentScene() {
		return mCurrentScene;
	}
	
	public Scene getMain() {
		return mMainScene;
	}
	
	public Scene getWorld() {
		return mWorldScene;
	}
	
	public LevelScene getLevel() {
		return mLevelScene;
	}
	
	public Scene getGame() {
		return mGameScene;
	}
	
	public Scene getLevelEditor() {
		return mLevelEditorScene;
	}
	
	public Scene getShareScene() {
		return mShareScene;
	}
}
