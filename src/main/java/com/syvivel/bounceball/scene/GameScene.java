/*
 * Runs one play session of a level: the constructor loads the game textures, builds a tiled
 * background, attaches a single GameMap that is reused for every load, and registers the scene as
 * its own touch listener. start loads a classic world and level; startShareMap loads the map file
 * set earlier through setShareMapTMX, in the mode set through setMapMode. Both size the camera
 * bounds to the map and hook a stage-clear listener on the player, whose finish leads to
 * clearClassic or, through the rating dialog, to clearShare. Those stop the physics world, remove
 * the map, then fade, send ad and scene-change messages to the activity, and dispose the fader on
 * the update thread. Touches split the 800-wide view at x 400 into left and right controls.
 */
package com.syvivel.bounceball.scene;

import android.app.ProgressDialog;
import android.graphics.Rect;
import android.view.View;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.AtEveryFiveActivity;
import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.define.MAPMODE;
import com.syvivel.bounceball.gamemanager.GameMap;
import com.syvivel.bounceball.leveleditor.IRatingLitener;
import com.syvivel.bounceball.leveleditor.RatingDialog;
import com.syvivel.bounceball.ui.Fader;
import com.syvivel.data.GameData;
import com.syvivel.sql.SQLStage;
import com.syvivel.util.ShareFileTransfer;

import org.andengine.engine.camera.BoundCamera;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.RepeatingSpriteBackground;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;

public class GameScene extends SceneEX implements IOnSceneTouchListener
{	
	private GameMap mGameMap = null;
	private int mCurrentWorld = 0;
	private int mCurrntLevel = 0;
	
	/**
	 * Layer indices; the constructor attaches GAME_LAYER_COUNT empty entities as the first
	 * children, so the GameMap attached afterwards sits above them.
	 */
	final static int GAME_LAYER_BACKGROUND = 0;
	final static int GAME_LAYER_MAP = 1;	
	final static int GAME_LAYER_COUNT = 2;	
	
	private ProgressDialog mProgress;
	/**
	 * Clear counters for interstitial ads, kept separately per mode; they persist across levels
	 * for as long as this scene object lives.
	 */
	private int mClassicClearCount = 0;
	private int mShareClearCount = 0;
	private Fader mFader;
	/**
	 * 1 for easy and 2 for hard; clearClassic uses it to pick which clear flag to save and whether
	 * to add 10000 to the next stage index.
	 */
	private int mDefficult;
	private RepeatingSpriteBackground mBackground;
	private MAPMODE mMapMode = MAPMODE.CLASSIC;
	private String mShareMapTMX;
	private int mShareMapIndex;
	private Sprite mAdCloseButton;
	/**
	 * While true, onSceneTouchEvent ignores every touch.
	 */
	private boolean mMenuMode;
	/**
	 * True only while start or startShareMap is loading a map.
	 */
	private boolean mLoading;
	
	public GameScene() 
	{
		for(int i = 0; i < GAME_LAYER_COUNT; ++i)		
		{
			this.attachChild(new Entity());
		}		
		
		// Textures must be loaded before the sprites below read mGameBackGround.
		GameData.getInstance().getTexture().loadGame();
					
		Sprite bg = new Sprite(0, 0, 
				GameData.getInstance().getTexture().mGameBackGround, 
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		
		// A 12 x 7 grid of 66.66 x 68.57 tiles spans 12 * 66.66 = 799.92 by 7 * 68.57 = 479.99,
		// covering an 800 x 480 view.
		for(int i = 0; i < 12; ++i)
		{
			for(int j = 0; j < 7; ++j)
			{
				bg.attachChild(new Sprite(66.66f * i, 68.57f * j, 66.66f, 68.57f,				
						GameData.getInstance().getTexture().mGameBackGround, 
						GameData.getInstance().getEngine().getVertexBufferObjectManager()));
			}
		}
		
		setBackground(new SpriteBackground(bg));
		
		mGameMap = new GameMap();
		attachChild(mGameMap);
		
		setOnSceneTouchListener(this);
	}
	
	/**
	 * Posts the map removal to the engine's update thread with a listener that does nothing; exit
	 * relies on it to tear the map down.
	 */
	public void remove()
	{
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() 
		{	
			@Override
			public void run() 
			{
				mGameMap.remove(new IDefaultListener() 
				{			
					@Override
					public void started() 
					{
					}
					
					@Override
					public void finishied() 
					{
					}
				});				
			}
		});		
	}
	
	/**
	 * Clear once the eaten stars reach the map total: 5 of 5 is clear, and a map with 0 stars
	 * counts as clear at once.
	 */
	public boolean isStageClear()
	{
		return mGameMap.getTotalStar() <= mGameMap.getPlayer().getEatStarCount();
	}
	
	/*
	 * bEasy 쉬운모드는 true , 어려운모드는 false
	 */
	public void start(int world, int level, boolean bEasy)
	{
		mMapMode = MAPMODE.CLASSIC;
		mLoading = true;
		
		// The flag is kept after loading because clearClassic, run later from the player's
		// listener, needs it.
		mDefficult = (bEasy == true ? 1 : 2);
		
		mCurrentWorld = world;
		mCurrntLevel = level;
		
		// Dropping bounds and chase first keeps the camera from following a sprite of the previous
		// map while the new one loads.
		resetCamera();
		mGameMap.setMapMode(mMapMode);
		mGameMap.loadLevel(mCurrentWorld,mCurrntLevel,bEasy);
		
		// Bounds are the map size in pixels, for example 40 tiles of 32 pixels give a width of
		// 1280.
		GameData.getInstance().getCamera().setBounds(0, 0, mGameMap.getWidth() * mGameMap.getTileWidth(), mGameMap.getHeight() * mGameMap.getTileHeight());
				
		// Only maps wider than the camera follow the player; narrower ones keep the fixed centre
		// from resetCamera with bounds off.
		if(BounceBallConstants.CAMERA_WIDTH < mGameMap.getWidth() * mGameMap.getTileWidth())
		{
			chaseCamera();
		}
		
		// With no player in the map, no clear listener is installed and every touch handler does
		// nothing.
		if(mGameMap.getPlayer() != null)
		{
			mGameMap.getPlayer().setStageClearListener(new IDefaultListener() 
			{			
				@Override
				public void started() 
				{
					// On the player's started callback the map is reset, and once that finishes
					// the chase is re-attached to the player's sprite if the bounds are wider than
					// the camera.
					mGameMap.reset(new IDefaultListener() 
					{
						@Override
						public void started() 
						{
						}
						
						@Override
						public void finishied() 
						{
							if(BounceBallConstants.CAMERA_WIDTH < GameData.getInstance().getCamera().getBoundsWidth())
							{
								GameData.getInstance().getCamera().setChaseEntity(mGameMap.getPlayer().getSprite());								
							}
						}
					});					
				}
				
				@Override
				public void finishied() 
				{
					clearClassic();			
				}
			});
		}
		
		// The physics world is stepped only from here on; stageClear and exit unregister it again.
		this.registerUpdateHandler(GameData.getInstance().getPhysicsWorld());	
		
		mLoading = false;
	}
	
	public void startShareMap()
	{
		mLoading = true;
		
		// Unlike start, this path never enables chasing at load. The chase is only re-applied
		// after a reset, based on the bounds set here.
		resetCamera();
		// Uses whatever mode setMapMode stored, and the file and index from setShareMapTMX, so
		// both must be set before this call.
		mGameMap.setMapMode(mMapMode);
		mGameMap.loadLevel(mShareMapTMX);
		
		GameData.getInstance().getCamera().setBounds(0, 0, mGameMap.getWidth() * mGameMap.getTileWidth(), mGameMap.getHeight() * mGameMap.getTileHeight());
		
		if(mGameMap.getPlayer() != null)
		{
			mGameMap.getPlayer().setStageClearListener(new IDefaultListener() 
			{			
				@Override
				public void started() 
				{
					mGameMap.reset(new IDefaultListener() 
					{
						@Override
						public void started() 
						{
						}
						
						@Override
						public void finishied() 
						{
							if(BounceBallConstants.CAMERA_WIDTH < GameData.getInstance().getCamera().getBoundsWidth())
							{
								GameData.getInstance().getCamera().setChaseEntity(mGameMap.getPlayer().getSprite());								
							}
						}
					});					
				}
				
				@Override
				public void finishied() 
				{
					// A shared map that has not been rated yet shows the rating dialog first.
					// clearShare runs after the dialog's answer, or directly if the map was already
					// rated.
					if(ShareFileTransfer.isRating(mShareMapIndex) == false)
					{
						clearShareRating();						
					}
					else
					{
						clearShare();
					}
					
				}
			});
		}
		
		this.registerUpdateHandler(GameData.getInstance().getPhysicsWorld());
		
		mLoading = false;
	}
	
	/**
	 * Physics stops stepping before the map is removed; the caller's listener runs the follow-up
	 * once removal finishes.
	 */
	public void stageClear(IDefaultListener pListner)
	{		
		this.unregisterUpdateHandler(GameData.getInstance().getPhysicsWorld());
		mGameMap.remove(pListner);
	}
	
	public boolean isLoading()
	{
		return mLoading;
	}
	
	public void setMapMode(MAPMODE mode)
	{
		mMapMode = mode;
	}
	
	public MAPMODE getMapMode()
	{
		return mMapMode;
	}
	
	public void setShareMapTMX(int index, String filename)
	{
		mShareMapIndex = index;
		mShareMapTMX = filename;
	}	
	
	/**
	 * Down presses left and up releases it; on a move, a finger still left of x 400 holds left and
	 * releases right, and one that slid past 400 releases left.
	 */
	public void OnTouchLeft(final int action,final float pTouchAreaLocalX,final float pTouchAreaLocalY)
	{
		if(mGameMap.getPlayer() != null)
		{
			if(action == TouchEvent.ACTION_DOWN)
			{
				mGameMap.getPlayer().leftDown(true, false);
			}
			else if(action == TouchEvent.ACTION_UP)
			{
				mGameMap.getPlayer().leftUp(true);				
			}
			else if(action == TouchEvent.ACTION_MOVE)
			{
				if(pTouchAreaLocalX < 400)
				{				
					mGameMap.getPlayer().leftDown(false, true);
					mGameMap.getPlayer().RightUp(false);
				}
				else
				{
					mGameMap.getPlayer().leftUp(false);
				}
			}
		}
	}
	
	/**
	 * Mirror of OnTouchLeft; a move that lands exactly on 400 releases right without pressing
	 * left.
	 */
	public void OnTouchRight(final int action,final float pTouchAreaLocalX,final float pTouchAreaLocalY)
	{
		if(mGameMap.getPlayer() != null)
		{	
			if(action == TouchEvent.ACTION_DOWN)
			{
				
				mGameMap.getPlayer().RightDown(true, false);
			}
			else if(action == TouchEvent.ACTION_UP)
			{
				mGameMap.getPlayer().RightUp(true);
				
			}
			else if(action == TouchEvent.ACTION_MOVE)
			{
				if(400 < pTouchAreaLocalX)
				{
					mGameMap.getPlayer().RightDown(false, true);
					mGameMap.getPlayer().leftUp(false);
				}
				else
				{
					mGameMap.getPlayer().RightUp(false);
				}
			}
		}
	}	
	
	/**
	 * The back key leaves the level; returning true marks the key as handled.
	 */
	@Override
	public boolean cancelKeyDown()
	{
		exit();
		return true;
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene scene, TouchEvent touchEvent) 
	{	
		if(mMenuMode == false)
		{
			// Makes x relative to the camera's left edge: with the camera at xMin 600, a touch at
			// scene x 700 gives 100 and goes to the left control.
			float touch = touchEvent.getX() - GameData.getInstance().getCamera().getXMin();
						
			if(touch < 400)
			{
				OnTouchLeft(touchEvent.getAction(), touch, touchEvent.getY());
			}
			else
			{			
				OnTouchRight(touchEvent.getAction(), touch, touchEvent.getY());
			}
		}
		
		// The event is reported as not consumed, whichever half handled it.
		return false;
	}
	
	public void resetCamera()
	{
		GameData.getInstance().getCamera().setBoundsEnabled(false);
		GameData.getInstance().getCamera().setChaseEntity(null);
		// 400, 240 is the middle of an 800 x 480 view, the same size createAdCloseButton assumes.
		GameData.getInstance().getCamera().setCenter(400.0f, 240.0f);	
	}
	
	public void chaseCamera()
	{
		// Bounds are switched on so the chased camera stops at the map edges set by start.
		GameData.getInstance().getCamera().setBoundsEnabled(true);
		GameData.getInstance().getCamera().
			setChaseEntity(mGameMap.getPlayer().getSprite());		
	}
	
	/**
	 * Resets the camera, stops physics and schedules map removal before telling the activity which
	 * scene to return to, chosen by the current mode, then turns the banner off.
	 */
	public void exit()
	{
		resetCamera();
		
		this.unregisterUpdateHandler(GameData.getInstance().getPhysicsWorld());		
		this.remove();
		 
		if(mMapMode == MAPMODE.CLASSIC)
		{
			BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_LEVEL, mCurrentWorld);
		}
		else if(mMapMode == MAPMODE.SHARE)
		{
			BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_SHARE, 0);
		}
		else if(mMapMode == MAPMODE.EDITOR)
		{
			BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_LEVEL_EDITOR, 0);
		}
		
		BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.AD_OFF);
	}
	
	public void clearClassic()
	{		
		int World = mCurrentWorld;
		int Level = mCurrntLevel;		
		
		// Loads the saved row for this stage, or builds a new one when none exists, so the clear
		// flag is never lost.
		SQLStage sqlLevelClealrInfo = GameData.getInstance().getSQL().getLevel(World, Level);	
		
		if(sqlLevelClealrInfo == null)
		{
			sqlLevelClealrInfo = new SQLStage();
			sqlLevelClealrInfo.setWorld(World);
			sqlLevelClealrInfo.setLevel(Level);
		}
		
		if(mDefficult == 1)
		{
			sqlLevelClealrInfo.setClearEasy(true);			
		}
		else
		{
			sqlLevelClealrInfo.setClearHard(true);
		}
				
		
		GameData.getInstance().getSQL().updateLevel(sqlLevelClealrInfo);
			
		// Levels run from 1 to 21, so clearing level 21 sets Level to 0 and the packed next-stage
		// index below (Level + 1) to level 1 of the following world.
		if(21 < Level + 1)
		{
			Level = 0;
			++World;	
		}	

		// Packs the next stage as world * 100 + level + 1, plus 10000 on easy: world 2 level 5
		// easy gives 10206; world 1 level 21 hard wraps to 201.
		final int index = World * 100 + Level + 1 + (mDefficult == 1 ? 10000 : 0);
					
		IDefaultListener listner = new IDefaultListener() 
		{	
			@Override
			public void started() 
			{
			}
			
			@Override
			public void finishied() 
			{
				// Runs only after the map removal finishes, closing the database the clear was
				// just written to.
				GameData.getInstance().getSQL().close();
				
				// The fader spans the full bounds width so it also covers maps wider than the
				// camera.
				final Fader fader = new Fader((int)GameData.getInstance().getCamera().getBoundsWidth(), 
				    		BounceBallConstants.CAMERA_HEIGHT,GameData.getInstance().getEngine().getVertexBufferObjectManager());				
				attachChild(fader);
				fader.fadeIn(0.3f, new IEntityModifier.IEntityModifierListener() 
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
					{
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
					{
						// Only the level field advances here; the wrap into the next world exists
						// only in index, carried by the SCENE_GAME message.
						++mCurrntLevel;
						
						// After the last level of world WORLD_NAME.length there is no next stage,
						// so the game returns to the main scene.
						if(mCurrentWorld == BounceBallConstants.WORLD_NAME.length && 
								21 < mCurrntLevel)
						{
							BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_MAIN, 0);
						}
						else 
						{
							++mClassicClearCount;
							
							// The counter resets at 10, so the interstitial is shown on every
							// tenth clear and loaded on the clear just before it.
							if(10 <= mClassicClearCount)
							{
								mClassicClearCount = 0;
								BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.ADMOBINTER_SHOW);							
							}
							else if(9 <= mClassicClearCount)
							{
								BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.ADMOBINTER_LOAD);	
							}
							
							BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, index);
						}
						
						// The fade-out starts once the scene-change message has been sent.
						fader.fadeOut(0.3f, new IEntityModifier.IEntityModifierListener() 
						{
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
							{
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
							{					
								// Detaching and disposing run on the update thread rather than
								// inside the modifier callback, so the entity tree is not changed
								// while the engine walks it.
								GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() 
								{			
									@Override
									public void run() 
									{
										fader.detachSelf();
										fader.dispose();											
									}
								});
							}
						});						
					}
				});				
			}
		};
			
		AtEveryFiveActivity.call();
		stageClear(listner);
	}
	
	/**
	 * Attaches a RatingDialog to the scene; confirming saves the rating behind a progress dialog
	 * and then clears, while cancelling clears at once without saving.
	 */
	private void clearShareRating()
	{
		RatingDialog pPopup = new RatingDialog(this, new IRatingLitener() 
		{
			@Override
			public void rating(boolean okCancel, final int rating)
			{
				if(okCancel)
				{
					GameData.getInstance().getActivity().runOnUiThread(new Runnable() 
					{			
						@Override
						public void run() 
						{
							// Android dialogs must be shown on the UI thread, hence the
							// runOnUiThread wrapper around this.
							mProgress = ProgressDialog.show(GameData.getInstance().getContext(), 
									null,GameData.getInstance().getContext().
									getResources().getString(R.string.save_progress));
							
							// The rating transfer runs on a new thread, off the UI thread that
							// shows the progress dialog.
							Thread thread = new Thread(new Runnable() 
							{			
								@Override
								public void run() 
								{							
									ShareFileTransfer.updateLevelRating(BounceBallActivity.getAccount(), 
											mShareMapIndex,rating);
									// Marks this map as rated, which is what isRating checks in
									// startShareMap on later clears.
									ShareFileTransfer.rating(mShareMapIndex);
									
									if(mProgress != null && mProgress.isShowing())
									{
										mProgress.dismiss();
									}
									
									// clearShare touches the scene graph, so it is sent back to
									// the engine's update thread.
									GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() 
									{			
										@Override
										public void run() 
										{
											clearShare();											
										}
									});
								}
							});	
							thread.start();
						}
					});
				}
				else
				{
					clearShare();
				}
			}
		});
		
		attachChild(pPopup);
	}
	
	/**
	 * Same teardown and fade as clearClassic but with no database update, always returning to the
	 * shared-map list.
	 */
	public void clearShare()
	{
		IDefaultListener listener = new IDefaultListener() 
		{	
			@Override
			public void started() 
			{
			}
			
			@Override
			public void finishied() 
			{
				GameData.getInstance().getSQL().close();
			
				final Fader fader = new Fader((int)GameData.getInstance().getCamera().getBoundsWidth(), 
						BounceBallConstants.CAMERA_HEIGHT,GameData.getInstance().getEngine().getVertexBufferObjectManager());				
				attachChild(fader);
				fader.fadeIn(0.3f, new IEntityModifier.IEntityModifierListener() 
				{
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
					{
					}
					
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem)
					{
						BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.AD_OFF);
						
						
						++mShareClearCount;
						
						// Same every-tenth-clear interstitial rule as classic, counted separately.
						if( 10 <= mShareClearCount)
						{
							mShareClearCount = 0;
							
							BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.ADMOBINTER_SHOW);
						}
						else if(9 <= mShareClearCount)
						{
							BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.ADMOBINTER_LOAD);	
						}
						
						BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_SHARE, 0);
												
						// The progress dialog from the rating path may still be open; it is
						// dismissed here if so.
						if(mProgress != null && mProgress.isShowing())
						{
							mProgress.dismiss();
						}
													
						fader.fadeOut(0.3f, new IEntityModifier.IEntityModifierListener() 
						{
							@Override
							public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) 
							{
								
							}
							
							@Override
							public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) 
							{					
								GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() 
								{			
									@Override
									public void run() 
									{
										fader.detachSelf();
										fader.dispose();											
									}
								});
							}
						});						
					}
				});				
			}
		};	
		
		stageClear(listener);
	}
	
	public void createAdCloseButton(Rect rect) 
	{
		// An empty rectangle means the banner is gone: the close button goes with it.
		if(rect.isEmpty())
		{
			if(mAdCloseButton != null && mAdCloseButton.hasParent())
			{
				unregisterTouchArea(mAdCloseButton);
				mAdCloseButton.detachSelf();
			}
			return;
		}
		
		// The button is created once and reused; pressing it turns the banner off.
		if(mAdCloseButton == null)
		{
			mAdCloseButton = new Sprite(0, 0, GameData.getInstance().getTexture().mAdCloseButton, 
					GameData.getInstance().getEngine().getVertexBufferObjectManager())
			{
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) 
				{
					// Only the down action acts, but every touch on the button is consumed.
					if(pSceneTouchEvent.isActionDown())
					{
						BounceBallActivity.sendMessage(BounceBallConstants.AD, 0, BounceBallConstants.AD_OFF);
					}
					return true;
				}
			};
		}
		
		// The banner's rectangle is in screen pixels; the 800 x 480 camera is stretched over the
		// whole screen, and the button's top-right corner goes on the banner's.
		View screen = GameData.getInstance().getActivity().getWindow().getDecorView();
		BoundCamera camera = GameData.getInstance().getCamera();
		// Example: on a 1600 x 960 screen a banner with right 1600 and top 0 puts the button at
		// xMin + 800 minus its width, yMin + 0.
		mAdCloseButton.setPosition(camera.getXMin() + rect.right * 800.0f / screen.getWidth() - mAdCloseButton.getWidth(), 
				camera.getYMin() + rect.top * 480.0f / screen.getHeight());
		
		// Attaching and registering only when detached keeps repeated calls from adding the button
		// or its touch area twice.
		if(!mAdCloseButton.hasParent())
		{
			attachChild(mAdCloseButton);
			registerTouchArea(mAdCloseButton);
		}
	}
}
