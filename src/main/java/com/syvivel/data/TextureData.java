/*
 * Loads the game's images from assets into AndEngine texture atlases, grouped by screen: intro,
 * main menu, level select, world select, in-game play and sharing. Each load method checks and
 * sets its own boolean flag so that its work runs once. It then creates atlases from the engine's
 * texture manager, places asset images into them as public texture regions, and calls load() so
 * the regions can be drawn. Callers read a region field only after the matching load method has
 * run. Only the world group can be released: unloadWorld frees its atlases and clears its flag, so
 * a later loadWorld builds them again.
 */
package com.syvivel.data;

import android.content.Context;

import com.syvivel.bounceball.define.BounceBallConstants;

import org.andengine.engine.Engine;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.atlas.bitmap.BuildableBitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.source.IBitmapTextureAtlasSource;
import org.andengine.opengl.texture.atlas.buildable.builder.BlackPawnTextureAtlasBuilder;
import org.andengine.opengl.texture.atlas.buildable.builder.ITextureAtlasBuilder;
import org.andengine.opengl.texture.bitmap.BitmapTextureFormat;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.texture.region.TiledTextureRegion;
import org.andengine.util.debug.Debug;

public class TextureData {
	
	/**
	 * Private atlases that back the public regions below. A region placed in an atlas becomes
	 * drawable only once that atlas's load() has run.
	 */
	private BitmapTextureAtlas mBitmapLogo;
	private BitmapTextureAtlas mBitmapMainBackGround;
	private BitmapTextureAtlas mBitmapButton;
	private BitmapTextureAtlas mBitmapPlayer, mBitmapStar, mBitmapImStar, mBitmapSpin, mBitmapRedMissile, mBitmapBlueMissile, mBitmapDagger;
	private BitmapTextureAtlas mBitmapDash, mBitmapDoubleJump, mBitmapTeleportItem, mBitmapKinematic, mBitmapBlinkBorder, mBitmapBlinkFill, mBitmapRedBlinkFill;
	private BitmapTextureAtlas mBitmapDrop, mBitmapAsteroid, mBitmapWeakJump, mBitmapPowerON, mBitmapPowerOFF, mBitmapHot, mBitmapHotFill;
	private BitmapTextureAtlas mBitmapStarEatable1, mBitmapStarEatable2, mBitmapNormalMonster, mBitmapLaserRedRotate, mBitmapLaserBlueRotate, mBitmapBouncyBallRotater;
	private BitmapTextureAtlas mBitmapBouncyBallRotaterFill, mBitHot, mBitHotFill, mBitmapWeak1;
	private BitmapTextureAtlas mBitmapFlyDirection, mBitmapDoorDirectionOn, mBitmapDoorDirectionOff, mBitmapLaser, mBitmapLaserWall;
	private BitmapTextureAtlas mBitmapMonsterFoot, mBitmapBouncyBallRotaterArrow, mBitmapShareList, mBitmapStarHalf;
	private BitmapTextureAtlas mBitmapWorld, mBitmapWorldBackGround, mBitmapATAS;
	
	
	private BitmapTextureAtlas mBitmapLevel, mBitmapLevelLock;
	/**
	 * Buildable atlases get no explicit coordinates; their sources are packed by build(), which
	 * must run before load().
	 */
	private BuildableBitmapTextureAtlas mBitmapTilset;
	private BitmapTextureAtlas mBitmapGameBackGround;
	
	private BuildableBitmapTextureAtlas mBitmapANI;
	
	private BitmapTextureAtlas mBitmapAdCloseButton;
	
	/**
	 * Public regions for other classes to draw. Each stays null until the load method that creates
	 * it has run.
	 */
	public ITextureRegion mLogo;
	public ITextureRegion mMainBackGround;
	public ITextureRegion mButton;
	public ITextureRegion mPlayer, mStar, mImStar, mSpin, mRedMissile, mBlueMissile, mDagger;
	public ITextureRegion mDash, mDoubleJump, mTeleportItem, mKinematic, mBlinkBorder, mBlinkFill, mRedBlinkFill;
	public ITextureRegion mDrop, mAsteroid, mWeakJump, mPowerON, mPowerOFF, mHot, mHotFill;
	public ITextureRegion mStarEatable1, mStarEatable2, mNormalMonster, mLaserRedRotate, mLaserBlueRotate, mBouncyBallRotater;
	public ITextureRegion mBouncyBallRotaterFill, mWeak1;
	
	public ITextureRegion mFlyDirection, mDoorDirectionOn, mDoorDirectionOff, mLaser, mLaserWall;
	public ITextureRegion mMonsterFoot;
	public ITextureRegion mBouncyBallRotaterArrow;
	public ITextureRegion mShareList, mStarHalf;
	
	/**
	 * One region per entry of BounceBallConstants.WORLD_NAME. The array is created in loadWorld
	 * and set to null again by unloadWorld.
	 */
	public ITextureRegion[] mWorld;
	public ITextureRegion mWorldBackGround;
	
	public ITextureRegion mLevel, mLevelLock;
	/**
	 * Filled by createTiledFromAsset as a grid of 15 columns by 10 rows cut from a single image.
	 */
	public TiledTextureRegion mTileset;
	public ITextureRegion mGameBackGround;
	
	
	/**
	 * Animation strips, each created as 4 columns by 1 row, so each holds four frames.
	 */
	public TiledTextureRegion mAniJump;
	public TiledTextureRegion mAniRight;
	public TiledTextureRegion mAniLeft;
	public TiledTextureRegion mAniTeleport;
	
	
	
	public ITextureRegion mAdCloseButton;
	
	public boolean mIsAmoled;
	/**
	 * Appended to several asset base names in loadGame. Changing it changes the extension of those
	 * files only; paths written with a literal ".png" are unaffected.
	 */
	public String mExt;
	
		
	private Context mContext;
	private Engine mEngine;
	/**
	 * One flag per load method. loadedShare is not set in the constructor and starts at Java's
	 * default of false.
	 */
	private boolean loadedIntro, loadedMain, loadedLevel, loadedWorld, loadedGame, loadedShare;
	
	
	/**
	 * Only stores the context and engine and resets the flags. No texture is created until a load
	 * method is called.
	 */
	public TextureData(Context context, Engine engine) {
		mContext = context;
		mEngine = engine;
		loadedIntro = false;
		loadedMain = false;
		loadedWorld = false;
		loadedLevel = false;
		loadedGame = false;
		mIsAmoled = false;
		
		// This later assignment decides the value, so mIsAmoled ends as true.
		mIsAmoled = true;
		
		mExt = ".png";
	}
	
	
	   public void loadIntro()
	    {
	        if(loadedIntro == false)
	        {
	            // The flag is set before any atlas is created, so a second call returns at once
	            // even if the work below throws partway.
	            loadedIntro = true;
	 
	            // The 572x47 atlas holds just the logo at the origin. It uses NEAREST sampling, as
	            // do the main background, world, tileset and animation atlases; the other atlases
	            // use BILINEAR.
	            mBitmapLogo = new BitmapTextureAtlas(mEngine.getTextureManager(), 572, 47, TextureOptions.NEAREST);
	            mLogo = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapLogo, mContext, "img/logo.png", 0, 0);
	            mBitmapLogo.load();
	        }
	    }
	
	 public void loadMain()
     {
         if(loadedMain == false)
         {
             loadedMain = true;
 
             // An 800x480 background and a 270x80 button each get their own atlas, each image
             // placed at (0,0).
             mBitmapMainBackGround = new BitmapTextureAtlas(mEngine.getTextureManager(), 800, 480, TextureOptions.NEAREST);
             mMainBackGround = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapMainBackGround, mContext, "img/main/background.png", 0, 0);
             mBitmapMainBackGround.load();
            
             
             mBitmapButton = new BitmapTextureAtlas(mEngine.getTextureManager(), 270, 80, TextureOptions.BILINEAR);
             mButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapButton, mContext, "img/main/button.png", 0, 0);
             mBitmapButton.load();
         }
     }
	
	 public void loadLevel()
     {
         if(loadedLevel == false)
         {
             loadedLevel = true;
 
             // The level image and the lock image use separate 128x128 atlases, each with its
             // region at the origin.
             mBitmapLevel = new BitmapTextureAtlas(mEngine.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
             mLevel = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapLevel, mContext, "img/level/level.png", 0, 0);
             mBitmapLevel.load();
             
             mBitmapLevelLock = new BitmapTextureAtlas(mEngine.getTextureManager(), 128, 128, TextureOptions.BILINEAR);
             mLevelLock = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapLevelLock, mContext, "img/level/lock.png", 0, 0);
             mBitmapLevelLock.load();
         }
     }
	 
	 
	 
	 public void loadWorld()
     {
         if(loadedWorld == false)
         {
             loadedWorld = true;
            
             // A fresh 1024x1024 background atlas is created on every load after an unload,
             // because unloadWorld sets it to null.
             mBitmapWorldBackGround =  new BitmapTextureAtlas(mEngine.getTextureManager(), 1024, 1024, TextureOptions.BILINEAR);
             mWorldBackGround = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapWorldBackGround, mContext, "img/world/background.png", 0, 0);
             mBitmapWorldBackGround.load();
            
             // These null checks are true on the first call and after unloadWorld. In those cases
             // the atlas and array are recreated; otherwise the existing ones are reused.
             if (mBitmapWorld == null) {
            	 mBitmapWorld = new BitmapTextureAtlas(mEngine.getTextureManager(), 1000, 2000, TextureOptions.NEAREST);
             }
             if (mWorld == null) {
                mWorld =  new ITextureRegion[BounceBallConstants.WORLD_NAME.length];
             }
             int i = 0;
             // Images sit in a grid of 200-pixel cells, five per row. For example, i = 7 loads
             // world8.png at x = (7%5)*200 = 400, y = 7/5*200 = 200. The 1000x2000 atlas has room
             // for 5 columns by 10 rows.
             for (i = 0; i < mWorld.length; i++) {
            	 mWorld[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapWorld, mContext, "img/world/world" + (i+1) + ".png", (i%5)*200, i/5*200);
             }
             // A single load() uploads every world image after all regions have been placed.
             mBitmapWorld.load();
             
         }
     }

	 public void unloadWorld()
     {
         // Does nothing unless loadWorld has run since the last unload, so repeated calls are
         // harmless.
         if(loadedWorld == true)
         {
             loadedWorld = false;
             
             // The GPU texture is unloaded before the references are dropped. Regions read from
             // these fields after this point are null until loadWorld runs again.
             mBitmapWorldBackGround.unload();
             mBitmapWorldBackGround = null;
             mWorldBackGround = null;
             // Each entry is cleared before the array itself is set to null, so the per-world
             // region objects are released along with the atlas.
             for (int i = 0; i < mWorld.length; i++) {
            	 mWorld[i] = null;
             }
             mBitmapWorld.unload();
             mBitmapWorld = null;
             mWorld = null;
             
             // Asks the VM to collect garbage now that the world atlases and regions are no longer
             // referenced.
             System.gc();
             
             
         }
     }
	 
	 
	 public void loadGame()
     {
         if(loadedGame == false)
         {
             loadedGame = true;
 
             // A 17x17 atlas holds a single background tile image.
             mBitmapGameBackGround = new BitmapTextureAtlas(mEngine.getTextureManager(), 17, 17, TextureOptions.BILINEAR);
             mGameBackGround = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapGameBackGround, mContext, "img/game/background_tile.png", 0, 0);
             mBitmapGameBackGround.load();
            
            
             mBitmapTilset = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 512, 512, TextureOptions.NEAREST);
             // The tileset image goes into a 512x512 buildable atlas and is split into 15 by 10
             // tiles. Its filename takes its extension from mExt.
             mTileset = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapTilset, mContext, "img/map_tiles" + mExt, 15, 10);
        	 try
        	 {
        	     // build() lays out the sources and must come before load(). If it throws, the
        	     // error is logged, the tileset texture is not loaded, and the rest of the method
        	     // carries on.
        	     mBitmapTilset.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 0));
        	     mBitmapTilset.load();
        	 }
        	 catch (Exception e)
        	 {
        		 Debug.e(e);
        	 }

                 
             // Player
             mBitmapPlayer = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             // Each sprite in this run gets its own 32x32 atlas with the image at (0,0). Names
             // ending in mExt resolve, with the constructor's value, to paths such as
             // img/game/player.png.
             mPlayer = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapPlayer, mContext, "img/game/player" + mExt, 0, 0);
             mBitmapPlayer.load();
             
             // Star
             mBitmapStar = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mStar = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapStar, mContext, "img/game/star" + mExt, 0, 0);
             mBitmapStar.load();
             
             // ImStar
             mBitmapImStar = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mImStar = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapImStar, mContext, "img/game/imStar" + mExt, 0, 0);
             mBitmapImStar.load();
             
             // Spin
             mBitmapSpin = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mSpin = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapSpin, mContext, "img/game/spin.png", 0, 0);
             mBitmapSpin.load();
             
             // RedMissile
             mBitmapRedMissile = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mRedMissile = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapRedMissile, mContext, "img/game/redMissile.png", 0, 0);
             mBitmapRedMissile.load();
             
             // BlueMissile
             mBitmapBlueMissile = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mBlueMissile = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapBlueMissile, mContext, "img/game/blueMissile.png", 0, 0);
             mBitmapBlueMissile.load();
             
             // Dagger
             mBitmapDagger = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mDagger = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapDagger, mContext, "img/game/dagger" + mExt, 0, 0);
             mBitmapDagger.load();
             
             
             /** Items */

             // Atlas
             mBitmapATAS = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 256, BitmapTextureFormat.RGBA_8888, TextureOptions.BILINEAR);
             
             // Weak1
             mBitmapWeak1 = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             // weak1 is loaded into its own 32x32 atlas, not into the shared item atlas created
             // just above it.
             mWeak1 = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapWeak1, mContext, "img/game/weak1" + mExt, 0, 0);
             mBitmapWeak1.load();
           
             // Item (first row starts one cell in)
             int index = 1;
             
             // Items share the 512x256 RGBA_8888 atlas in 32-pixel cells, with index
             // post-incremented for each image. This row at y = 0 starts at index 1: dash at x =
             // 32, doubleJump 64, teleportItem 96, kinematic 128, blinkBorder 160.
             mDash = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/dash" + mExt, index++ * 32, 0);
             mDoubleJump = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/doubleJump" + mExt, index++ * 32, 0);
             mTeleportItem = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/teleportItem" + mExt, index++ * 32, 0);
             mKinematic = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/kinematic" + mExt, index++ * 32, 0);
             mBlinkBorder = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/blink_border.png", index++ * 32, 0);
             
             // The index resets for the row at y = 32: blinkFill at x = 0, redBlinkFill 32, drop
             // 64, asteroid 96, weakJump 128.
             index = 0;
             mBlinkFill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/blink_fill.png", index++* 32, 32);
             mRedBlinkFill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/redblink_fill.png", index++* 32, 32);
             mDrop = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/drop" + mExt, index++* 32, 32);
             mAsteroid = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/asteroid" + mExt, index++* 32, 32);
             mWeakJump = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/weakJump" + mExt, index++* 32, 32);
             
             // Power
             index = 0;
             // The row at y = 64 holds six images. The index is reset only before powerON, so
             // powerON is at 0, powerOFF 32, hot 64, hotFill 96, starEatable1 128 and starEatable2
             // 160.
             mPowerON  = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/powerON.png", index++* 32, 64);
             mPowerOFF = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/powerOFF.png", index++* 32, 64);
             
             // Hot
             mHot = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/hot.png", index++* 32, 64);
             mHotFill = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/hot_fill.png", index++* 32, 64);
             
             // Star Eatable
             mStarEatable1 =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/star_eatable1.png", index++* 32, 64);
             mStarEatable2 =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/star_eatable2.png", index++* 32, 64);
             
             // Monsters
             index = 0;
             // The row at y = 96: normalMonster at x = 0, laserRedRotate 32, laserBlueRotate 64,
             // bouncyBallRotater 96, bouncyBallRotaterFill 128.
             mNormalMonster =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/normalMonster.png", index++* 32, 96);
             
             // Laser
             mLaserRedRotate =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/laserRedRotate.png", index++* 32, 96);
             mLaserBlueRotate =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/laserBlueRotate.png", index++* 32, 96);
             
             // Bouncy Ball Rotater
             mBouncyBallRotater =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/bouncyBallRotater.png", index++* 32, 96);
             mBouncyBallRotaterFill =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapATAS, mContext, "img/game/bouncyBallRotaterFill.png", index++* 32, 96);

             // This single upload covers every region placed in the shared item atlas above, so
             // any new item region must be placed before this call.
             mBitmapATAS.load();
             
             
             // FlyDirection
             mBitmapFlyDirection = new BitmapTextureAtlas(mEngine.getTextureManager(), 10, 10, TextureOptions.BILINEAR);
             // Small direction marker in a 10x10 atlas of its own.
             mFlyDirection = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapFlyDirection, mContext, "img/game/fly_direction.png", 0, 0);
             mBitmapFlyDirection.load();
             
             // DoorDirectionOn
             mBitmapDoorDirectionOn = new BitmapTextureAtlas(mEngine.getTextureManager(), 16, 16, TextureOptions.BILINEAR);
             // The on and off door markers use separate 16x16 atlases, so each state has its own
             // texture.
             mDoorDirectionOn = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapDoorDirectionOn , mContext, "img/game/door_direction.png", 0, 0);
             mBitmapDoorDirectionOn.load();
             
             // DoorDirectionOff
             mBitmapDoorDirectionOff = new BitmapTextureAtlas(mEngine.getTextureManager(), 16, 16, TextureOptions.BILINEAR);
             mDoorDirectionOff = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapDoorDirectionOff , mContext, "img/game/door_direction_off.png", 0, 0);
             mBitmapDoorDirectionOff.load();
             
             // Laser
             mBitmapLaser = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 8, TextureOptions.BILINEAR);
             // The laser and laser wall each use a 32x8 atlas, with the image at the origin.
             mLaser = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapLaser, mContext, "img/game/laser.png", 0, 0);
             mBitmapLaser.load();
             
             // Laser Wall
             mBitmapLaserWall = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 8, TextureOptions.BILINEAR);
             mLaserWall = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapLaserWall, mContext, "img/game/laser_wall.png", 0, 0);
             mBitmapLaserWall.load();
             
             // monster foot
             mBitmapMonsterFoot = new BitmapTextureAtlas(mEngine.getTextureManager(), 16, 16, TextureOptions.BILINEAR);
             // Monster foot image in its own 16x16 atlas.
             mMonsterFoot = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapMonsterFoot , mContext, "img/game/monsterFoot.png", 0, 0);
             mBitmapMonsterFoot.load();
             
             // Bouncy Ball Rotater Arrow
             mBitmapBouncyBallRotaterArrow = new BitmapTextureAtlas(mEngine.getTextureManager(), 8, 64, TextureOptions.BILINEAR);
             // A tall, narrow 8x64 atlas holds the rotater arrow image.
             mBouncyBallRotaterArrow = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapBouncyBallRotaterArrow, mContext, "img/game/bouncyBallRotaterArrow.png", 0, 0);
             mBitmapBouncyBallRotaterArrow.load();
             
             
             // Four animation strips share one 512x128 buildable atlas. Their positions are set by
             // build() rather than by coordinates given here.
             mBitmapANI = new BuildableBitmapTextureAtlas(mEngine.getTextureManager(), 512, 128, TextureOptions.NEAREST);
             mAniJump = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapANI, mContext, "img/ani/jump.png", 4, 1);
             mAniRight = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapANI, mContext, "img/ani/right.png", 4, 1);
             mAniLeft = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapANI, mContext, "img/ani/left.png", 4, 1);
             mAniTeleport = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(mBitmapANI, mContext, "img/ani/teleport.png", 4, 1);

        	 try
        	 {
        	     // This builder's third spacing argument is 1, not 0 as for the tileset. Only
        	     // TextureAtlasBuilderException is caught here; on failure it is logged and load()
        	     // is skipped.
        	     mBitmapANI.build(new BlackPawnTextureAtlasBuilder<IBitmapTextureAtlasSource, BitmapTextureAtlas>(0, 0, 1));
        	     mBitmapANI.load();
        	 }
        	 catch (ITextureAtlasBuilder.TextureAtlasBuilderException e)
        	 {
        		 Debug.e(e);
        	 }
        	 
        	 
        	 // A separate 40x40 atlas holds the close button image at (0,0).
        	 mBitmapAdCloseButton = new BitmapTextureAtlas(mEngine.getTextureManager(), 40, 40, TextureOptions.BILINEAR);
             mAdCloseButton = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapAdCloseButton, mContext, "img/game/close.png", 0, 0);
             mBitmapAdCloseButton.load();
         }
     }
	 
	 
	 /**
	  * Has its own loadedShare flag, so the share images load at most once, whether or not the
	  * game textures are loaded.
	  */
	 public void loadShsare()
     {
         if(loadedShare == false)
         {
             loadedShare = true;
 
             // share list
             mBitmapShareList = new BitmapTextureAtlas(mEngine.getTextureManager(), 512, 64, TextureOptions.BILINEAR);
             mShareList = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapShareList , mContext, "img/share/share_list.png", 0, 0);
             mBitmapShareList.load();
             
             // star half
             mBitmapStarHalf = new BitmapTextureAtlas(mEngine.getTextureManager(), 32, 32, TextureOptions.BILINEAR);
             mStarHalf = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapStarHalf , mContext, "img/game/star_half.png", 0, 0);
             mBitmapStarHalf.load();
            
         }
     }
	
}
