/*
 * Builds and runs one tile-based level. putTile turns each non-zero tile id into a sprite-batch
 * drawing and, through putObject, into a GameObject that is stored in the grid and sorted into
 * role lists (stars, power, teleport, mergeable bricks). Each loadLevel overload fills the level
 * from an int array, a file or an asset path and then hands off to loadLevel2. loadLevel2
 * registers this map as the physics contact listener, submits the batches, applies the first power
 * brick's state and merges runs of bricks into long colliders. After loading, contacts are
 * forwarded to both bodies' objects, and the power and teleport callbacks read the grid and lists;
 * remove tears everything down and reset restarts objects in place.
 */
package com.syvivel.bounceball.gamemanager;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.define.MAPMODE;
import com.syvivel.bounceball.object.DaggerKinematic;
import com.syvivel.bounceball.object.GameObject;
import com.syvivel.bounceball.object.GameObjectEnum;
import com.syvivel.bounceball.object.IPowerAble;
import com.syvivel.bounceball.object.IPowerBrick;
import com.syvivel.bounceball.object.ITeleportBrick;
import com.syvivel.bounceball.object.ImStar;
import com.syvivel.bounceball.object.Kinematic;
import com.syvivel.bounceball.object.MergeColliderObject;
import com.syvivel.bounceball.object.Monster;
import com.syvivel.bounceball.object.NormalBrickCollider;
import com.syvivel.bounceball.object.Player;
import com.syvivel.bounceball.object.PowerBrick;
import com.syvivel.bounceball.object.SwitchStar;
import com.syvivel.bounceball.object.TeleportBrick;
import com.syvivel.bounceball.object.TeleportIn;
import com.syvivel.bounceball.object.TeleportInFast;
import com.syvivel.bounceball.object.TeleportOut;
import com.syvivel.bounceball.object.TeleportOutFast;
import com.syvivel.bounceball.object.WallJumpCollider;
import com.syvivel.data.GameData;
import com.syvivel.util.xml.LevelLoader;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.util.debug.Debug;

/**
 * Acts as scene node, Box2D contact listener and callback target for power bricks and teleport
 * bricks; putObject hands itself to the objects that need those callbacks.
 */
public class GameMap extends Entity implements BounceBallConstants, ContactListener, IPowerBrick, ITeleportBrick {
	/**
	 * EDITOR and SHARE change both the grid size (setMapMode) and the missile properties set in
	 * putTile.
	 */
	private MAPMODE mMapMode = MAPMODE.CLASSIC;
	
	/**
	 * Parent of every batch and non-player object; the constructor attaches it before
	 * mPlayerEntity, so AndEngine draws it first, under the player.
	 */
	private Entity mTileObjectEntities = new Entity();
	private Entity mPlayerEntity = new Entity();

	private int mWidth;
	private int mHeight;
	private int mTileWidth;
	private int mTileHeight;
	
	
	/**
	 * Holds every object created by putObject plus the merged colliders from createCollider;
	 * remove() and reset() walk it, and getObject() searches it linearly.
	 */
	private LinkedList<GameObject> mObjectList = new LinkedList<GameObject>();
	private LinkedList<ImStar> mImStarList = new LinkedList<ImStar>();
	/**
	 * One batch per tile id, created on first use in putTile; id 36 is also attached and detached
	 * by powerBrickAction.
	 */
	private HashMap<Integer, SpriteBatch> mSpriteBatchMap = new HashMap<Integer, SpriteBatch>();
	
	/**
	 * Targets of powerBrickAction: Spark, Kinematic and Door objects receive setPower, power
	 * bricks receive setPowerState.
	 */
	private LinkedList<IPowerAble> mPowerAbleList = new LinkedList<IPowerAble>();
	private LinkedList<PowerBrick> mPowerBrickList = new LinkedList<PowerBrick>();
	private SwitchStar mSwitchStar;
	
	private TeleportIn mTeleportIn;
	private TeleportInFast mTeleportInFast;
	
	/**
	 * Exit lists handed to the normal and fast teleport entrances in putObject.
	 */
	private LinkedList<TeleportOut> mTeleportOutList = new LinkedList<TeleportOut>();
	private LinkedList<TeleportOutFast> mTeleportOutFastList = new LinkedList<TeleportOutFast>();

	
	/**
	 * Indexed [x][y] by tile column and row; each cell holds the object created for that tile, or
	 * null.
	 */
	private GameObject[][] mArrWall;

	/**
	 * Tiles waiting to be merged into colliders by createCollider: wall-jump runs vertically,
	 * normal bricks horizontally.
	 */
	private LinkedList<MergeColliderObject> mWallJumpList = new LinkedList<MergeColliderObject>();
	private LinkedList<MergeColliderObject> mNormalList = new LinkedList<MergeColliderObject>();
	
	private LevelLoader mLevelLoader = new LevelLoader(this);

	/**
	 * Counts Star and ImStar objects; loadLevel2 passes the total to the player.
	 */
	private int mTotalStar = 0;
	private Player mPlayer = null;
	/**
	 * Only the file and asset loadLevel overloads set this to true; nothing in this class sets it
	 * back to false.
	 */
	private boolean mAd = false;
	
	/**
	 * Tears the level down and only then calls the listener, synchronously. Width and height are
	 * kept so the same map can be filled again.
	 */
	public void remove(final IDefaultListener pListener) {
		mPlayer = null;
		mTotalStar = 0;
		mImStarList.clear();
		mSwitchStar = null;
		mPowerAbleList.clear();
		mPowerBrickList.clear();
		mTeleportOutList.clear();
		mTeleportOutFastList.clear();
		mWallJumpList.clear();
		mNormalList.clear();
		
		
		// Each object is told to remove itself before the list is cleared, so none is dropped
		// while still attached.
		for(GameObject pObject : mObjectList) {
			pObject.remove();
		}
		mObjectList.clear();
		
		Integer iKey;
		SpriteBatch pSpriteBatch;
		// The map is cleared only after the loop, because removing entries during key-set
		// iteration would throw ConcurrentModificationException.
		Iterator<Integer> iteator = mSpriteBatchMap.keySet().iterator();
		while (iteator.hasNext()) {
			iKey = iteator.next();
			pSpriteBatch = mSpriteBatchMap.get(iKey);
			pSpriteBatch.detachSelf();
			pSpriteBatch.dispose();
		}
		mSpriteBatchMap.clear();
		
		
		if(mArrWall != null) {
			for(int x = 0 ; x < mWidth ; x++) {
				for(int y = 0 ; y < mHeight ; y++) {
					mArrWall[x][y] = null;
				}
			}
			
			mArrWall = null;
		}
		System.gc();
		pListener.finishied();
	}

	/**
	 * Restarts the level without rebuilding it, so grid, lists and colliders stay. The camera is
	 * centred on the 25 x 15 grid of 32-pixel tiles: 800 x 480, centre (400, 240).
	 */
	public void reset(final IDefaultListener pListener) {
		GameData.getInstance().getCamera().setCenter(400.0f, 240.0f);
		for(GameObject pObejct : mObjectList) {
			pObejct.reset();
		}
		pListener.finishied();
	}
	
	public GameMap(){
		attachChild(mTileObjectEntities);
		attachChild(mPlayerEntity);
	}

	/**
	 * The grid size comes from the current mWidth and mHeight, so setWidth/setHeight or setMapMode
	 * must be called first; any earlier grid is dropped.
	 */
	public void initMap() {
		mArrWall = null;
		mArrWall = new GameObject[mWidth][mHeight];
	}
	
	/**
	 * Returns false only for id 0 (empty cell); every other id returns true, even one that creates
	 * no object. Example: id 5 at (3, 2) with 32-pixel tiles draws tileset region 4 at (96, 64)
	 * and puts a Normal brick at (96, 64).
	 */
	public boolean putTile(long gid, int xIndex, int yIndex) {
		if(gid == 0 )
			return false;
		
		// Only these tiles are drawn through a shared sprite batch
		if((1 <= gid && gid <= 30) || (32 <= gid && gid <= 34) || gid == 36 || (105 < gid) || gid == 46 || gid == 47 || gid == 71) {
			// The tileset region is id - 1 because region indices start at 0 while id 0 means
			// empty. Each new batch holds up to 350 sprites.
			if(mSpriteBatchMap.get((int)gid) == null) {
				
				SpriteBatch spriteBatch = new SpriteBatch(GameData.getInstance().getTexture().mTileset.getTextureRegion((int) gid - 1).getTexture(), 350, 
						GameData.getInstance().getEngine().getVertexBufferObjectManager(), DrawType.DYNAMIC); 
				mSpriteBatchMap.put((int)gid, spriteBatch);
				mTileObjectEntities.attachChild(spriteBatch);
			}
			mSpriteBatchMap.get((int)gid).draw(GameData.getInstance().getTexture().mTileset.getTextureRegion((int)gid - 1), xIndex * mTileWidth, 
					yIndex * mTileHeight, 32, 32, 0, 1, 1, 1, 1);
		} 
		
		// Object positions always use 32 pixels per tile, while the batch drawing above uses
		// mTileWidth and mTileHeight. The if-chain picks one object per id; ids not listed are
		// only drawn or ignored.
		if(1 <= gid && gid <= 15) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Normal, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(16 <= gid && gid <= 30) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Spike, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 31) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Weak, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 32) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Jump, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 33) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Right, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 34) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Left, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 36) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Spark, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 37) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Drop, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 38) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.SwitchStar, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 39) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.WeakJump, xIndex * 32, yIndex * 32, 0, 0, null) ;
		} else if(gid == 40) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Power, xIndex * 32, yIndex * 32, 0, 0, null) ;
			// Id 40 is a power brick forced to start off; id 41 keeps its default state.
			// endProperty comes after setProperty so the object is set up with the final values.
			mArrWall[xIndex][yIndex].setProperty("power", "false");
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 41) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Power, xIndex * 32, yIndex * 32, 0, 0, null) ;
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 42) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportBrick, xIndex * 32, yIndex * 32, 0, 0, null) ;
			// Ids 42 to 45 give teleport bricks directions 1 to 4 in order.
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 1);
		} else if(gid == 43) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportBrick, xIndex * 32, yIndex * 32, 0, 0, null) ;
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 2);
		} else if(gid == 44) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportBrick, xIndex * 32, yIndex * 32, 0, 0, null) ;
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 3);
		} else if(gid == 45) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportBrick, xIndex * 32, yIndex * 32, 0, 0, null) ;
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 4);
		} else if(gid == 46) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.ElipsePoint, xIndex * 32, yIndex * 32, 0, 0, null);
		}  else if(gid == 47) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.FlyBrick, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 48) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 1);
		} else if(gid == 49) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 2);
		} else if(gid == 50) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 3);
		} else if(gid == 51) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 4);
		} else if(gid == 76) {
			// Player, Star and ImStar are created with a 32 x 32 size; every other tile passes 0,
			// 0.
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Player, xIndex * 32, yIndex * 32, 32, 32, null);
		} else if(gid == 77) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Star, xIndex * 32, yIndex * 32, 32, 32, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 78) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.ImStar, xIndex * 32, yIndex * 32, 32, 32, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 91) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Dash, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 92) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.DoubleJump, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 52) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportIn, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 53) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportOut, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 54) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportInFast, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 55) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportOutFast, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(gid == 56) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.HotBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 57) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserWallBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 1);
		} else if(gid == 58) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserWallBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 2);
		} else if(gid == 59) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserWallBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 3);
		} else if(gid == 60) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserWallBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 4);
		} else if(gid == 61) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Door, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 1);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 62) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Door, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 2);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 63) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Door, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 3);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 64) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Door, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].setProperty("direction", "" + 4);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(gid == 65 || gid == 66) {
			// Id 65 keeps the dagger's default direction; id 66 sets it to vertical.
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.DaggerKinematic, xIndex * 32, yIndex * 32, 0, 0, null);
			if(gid == 66) {
				mArrWall[xIndex][yIndex].setProperty("direction", "vertical");
			}
			mArrWall[xIndex][yIndex].endProperty();
		}else if(67 <= gid && gid <= 70) {
			// Ids 67 to 70 map to directions 1 to 4, the last branch covering 70.
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Missile, xIndex * 32, yIndex * 32, 0, 0, null);
			if(gid == 67) {
				mArrWall[xIndex][yIndex].setProperty("direction", "1");
			} else if(gid == 68) {
				mArrWall[xIndex][yIndex].setProperty("direction", "2");
			} else if(gid == 69) {
				mArrWall[xIndex][yIndex].setProperty("direction", "3");
			}else {
				mArrWall[xIndex][yIndex].setProperty("direction", "4");
			}
			// Level files can carry their own missile settings; editor and share maps come from a
			// plain id array, so speed 10 and time 1 are fixed here.
			if(mMapMode == MAPMODE.EDITOR || mMapMode == MAPMODE.SHARE) {
				mArrWall[xIndex][yIndex].setProperty("speed", "10");
				mArrWall[xIndex][yIndex].setProperty("time", "1");
			}
			mArrWall[xIndex][yIndex].endProperty();
		} else if(71 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.WallJump, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(72 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Asteroid, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if((93 <= gid && gid <=94)) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.StarEatable, xIndex * 32, yIndex * 32, 0, 0, null);
			if(gid == 94) {
				mArrWall[xIndex][yIndex].setProperty("Eatable", "true");
			} else {
				mArrWall[xIndex][yIndex].setProperty("Eatable", "false");
			}
			mArrWall[xIndex][yIndex].endProperty();
		} else if(95 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.TeleportItem, xIndex * 32, yIndex * 32, 0, 0, null);
		} else if(35 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Blink, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(75 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.RedBlink, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(82 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.Monster, xIndex * 32, yIndex * 32, 0, 0, null);
			mArrWall[xIndex][yIndex].endProperty();
		} else if(83 <= gid && gid <= 86) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.HotBrick, xIndex * 32, yIndex * 32, 0, 0, null);
			// Ids 83 to 86 map to directions 1 to 4 (gid - 82); for example 85 gives direction 3.
			mArrWall[xIndex][yIndex].setProperty("direction", "" + (gid - 82));
			mArrWall[xIndex][yIndex].endProperty();
		} else if(87 <= gid && gid <= 90) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.LaserRotater, xIndex * 32, yIndex * 32, 0, 0, null);
			// Ids 87 to 90 map to directions 1 to 4 (gid - 86).
			mArrWall[xIndex][yIndex].setProperty("direction", "" + (gid - 86));
			mArrWall[xIndex][yIndex].endProperty();
		}  else if(97 == gid) {
			mArrWall[xIndex][yIndex] = putObject(GameObjectEnum.BouncyBallRotater, xIndex * 32, yIndex * 32, 0, 0, null);
		}
		return true;
	}
	
	/**
	 * Creates the object through its enum and attaches it: the player under mPlayerEntity,
	 * everything else under mTileObjectEntities. Every object is also added to mObjectList. For
	 * Player, SwitchStar, TeleportIn and TeleportInFast only the last one created is kept in its
	 * field.
	 */
	public GameObject putObject(GameObjectEnum pEnum, int x, int y, int width, int height, Vector2[] vecArr) {
		GameObject pGameObject = pEnum.create(x, y, width, height, vecArr);
		if(pEnum == GameObjectEnum.Player) {
			mPlayer = (Player) pGameObject;
			mPlayerEntity.attachChild(pGameObject);
		} else {
			if(pEnum == GameObjectEnum.Star) {
				mTotalStar++;
			} else if(pEnum == GameObjectEnum.SwitchStar) {
				mSwitchStar = (SwitchStar) pGameObject;
			}   else if(pEnum == GameObjectEnum.ImStar) {
				mImStarList.add((ImStar) pGameObject);
				mTotalStar++;
			}   else if(pEnum == GameObjectEnum.Power) {
				((PowerBrick) pGameObject).setCallBack(this);
				mPowerBrickList.add((PowerBrick) pGameObject);
			}   else if(pEnum == GameObjectEnum.Spark || pEnum == GameObjectEnum.Kinematic || pEnum == GameObjectEnum.Door) {
				mPowerAbleList.add((IPowerAble) pGameObject);
				if(pEnum == GameObjectEnum.Kinematic) {
					((Kinematic)pGameObject).setCallBack(this);
				}
			}   else if(pEnum == GameObjectEnum.TeleportBrick) {
				((TeleportBrick) pGameObject).setCallBack(this);
			}   else if(pEnum == GameObjectEnum.TeleportIn) {
				mTeleportIn = (TeleportIn) pGameObject;
				((TeleportIn) pGameObject).setTeleportOutList(mTeleportOutList);
			}  else if(pEnum == GameObjectEnum.TeleportOut) {
				mTeleportOutList.add((TeleportOut)pGameObject);
			}  else if(pEnum == GameObjectEnum.TeleportInFast) {
				mTeleportInFast = (TeleportInFast) pGameObject;
				((TeleportInFast) pGameObject).setTeleportOutList(mTeleportOutFastList);
			}  else if(pEnum == GameObjectEnum.TeleportOutFast) {
				mTeleportOutFastList.add((TeleportOutFast)pGameObject);
			}  else if(pEnum == GameObjectEnum.DaggerKinematic) {
				((DaggerKinematic) pGameObject).setCallBack(this);
			}  else if(pEnum == GameObjectEnum.Normal) {
				mNormalList.add((MergeColliderObject) pGameObject);
			}  else if(pEnum == GameObjectEnum.WallJump) {
				mWallJumpList.add((MergeColliderObject) pGameObject);
			} else if(pEnum == GameObjectEnum.Monster) {
				((Monster) pGameObject).setCallBack(this);
				pGameObject.setZIndex(100);
			}
			mTileObjectEntities.attachChild(pGameObject);
		}
		mObjectList.add(pGameObject);
		return pGameObject;
	}
	/**
	 * Packs a cell into one number as x * 1000 plus y, with negative y shifted up by 100. For
	 * example, (3, 5) gives 3005 and (3, -2) gives 3098.
	 */
	public Integer getKey(int x, int y) {
		return (x * 1000) + ((y < 0) ? (y + 100) : y);
	}
	public Player getPlayer() {
		return mPlayer;
	}
	
	public void setAd(boolean bAd) {
		mAd = bAd;
	}
	
	public boolean getAd() {
		return mAd;
	}
	
	public void setWidth(int width){
		mWidth = width;
	}
	
	public int getWidth(){
		return mWidth;
	}
	
	public void setHeight(int height){
		mHeight = height;
	}
	
	public int getHeight(){
		return mHeight;
	}
	
	public void setTileWidth(int width){
		mTileWidth = width;
	}
	
	public int getTileWidth(){
		return mTileWidth;
	}
	
	public void setTileHeight(int height){
		mTileHeight = height;
	}
	
	public int getTileHeight(){
		return mTileHeight;
	}

	public int getTotalStar(){
		return mTotalStar;
	}
	
	
	/**
	 * Returns null before any grid exists; indices are not range-checked here, unlike isWall.
	 */
	public GameObject getGameObject(int x, int y){
		return (mArrWall != null) ? mArrWall[x][y] : null;
	}
	
	/**
	 * EDITOR and SHARE maps are always 25 x 15 tiles of 32 pixels; other modes leave the sizes to
	 * whoever sets them.
	 */
	public void setMapMode(MAPMODE mapMode) {
		mMapMode = mapMode;
		if(mMapMode == MAPMODE.SHARE || mMapMode == MAPMODE.EDITOR) {
			mWidth = 25;
			mHeight = 15;
			mTileWidth  = 32;
			mTileHeight  = 32;
		}
	}
	
	/**
	 * The grid is sized from mWidth and mHeight, but the loop always reads 25 x 15 cells. If the
	 * grid or the array is smaller, the out-of-bounds exception is logged, false is returned and
	 * loadLevel2 is skipped.
	 */
	public boolean loadLevel(int[][] map){
		mArrWall = new GameObject[mWidth][mHeight];
		boolean bRet = false;
		
		try {
			for(int x = 0 ; x < 25 ; x++) {
				for(int y = 0 ; y < 15 ; y++) {
					putTile(map[x][y], x, y);
				}
			}
			bRet = true;
			// Runs after all tiles are placed so the switch star receives every ImStar collected
			// during the fill.
			if(mSwitchStar != null) {
				mSwitchStar.setChildren(mImStarList);
			}
		} catch(Exception e) {
			Debug.e(e);
		}
		
		if(bRet) {
			loadLevel2();
		}
		return bRet;
	}
	
	/**
	 * Goes through LevelLoader, which was built with this map and is not given the grid here. Any
	 * exception while loading is logged and makes the method return false without running
	 * loadLevel2.
	 */
	public boolean loadLevel(String fileName){
		boolean bRet = false;
		this.setAd(true);
		try {
			mLevelLoader.load(fileName);
			bRet = true;
			if(mSwitchStar != null) {
				mSwitchStar.setChildren(mImStarList);
			}
		} catch(Exception e) {
			Debug.e(e);
		}
		
		if(bRet) {
			loadLevel2();
		}
		return bRet;
	}
	
	/**
	 * Builds the asset path from episode and stage, with an "e" suffix for easy mode; episode 2,
	 * stage 7, easy gives "episode2/7e.tmx".
	 */
	public boolean loadLevel(final int episode, final int stage, boolean bEasy){
		boolean bRet = false;
		this.setAd(true);
		try {
			if(bEasy) {
				mLevelLoader.load(GameData.getInstance().getContext().getAssets(), "episode" + episode + "/" + stage + "e.tmx");
			} else {
				mLevelLoader.load(GameData.getInstance().getContext().getAssets(), "episode" + episode + "/" + stage + ".tmx");
			}
			bRet = true;
			if(mSwitchStar != null) {
				mSwitchStar.setChildren(mImStarList);
			}
		} catch(Exception e) {
			Debug.e(e);
		}
		if(bRet) {
			loadLevel2();
		}
		return bRet;
	}
	
	/**
	 * Post-load steps, run only after a successful fill. Batches must be submitted after all draw
	 * calls so their sprites are uploaded. Merged colliders are built last, from the complete
	 * brick lists.
	 */
	private void loadLevel2() {
		GameData.getInstance().getPhysicsWorld().setContactListener(this);
		if(mPlayer != null){
			mPlayer.setTotalStar(getTotalStar());
		}

		Integer iKey;
		SpriteBatch pSpriteBatch;
		Iterator<Integer> iteator = mSpriteBatchMap.keySet().iterator();
		while (iteator.hasNext()) {
			iKey = iteator.next();
			pSpriteBatch = mSpriteBatchMap.get(iKey);
			pSpriteBatch.submit();
		}

		// Every power brick is synced to the first brick's state, on the engine's update thread
		// rather than the calling thread.
		if(mPowerBrickList.size() > 0) {
			GameData.getInstance().getEngine().runOnUpdateThread(
					new Runnable() {
				public void run() {
					powerBrickAction(mPowerBrickList.get(0).isPowerOn());
				}
			});
		}
		
		createCollider(GameObjectEnum.Normal, mNormalList, true);
		// Wall-jump tiles are merged vertically; createCollider turns the Jump enum into
		// WallJumpCollider objects.
		createCollider(GameObjectEnum.Jump, mWallJumpList, false);
		
		// Shows the banner when loaded from a file or asset, and hides it otherwise. Only the file
		// loaders set the ad flag.
		if(getAd()) {
			BounceBallActivity.sendMessage(AD, 0, AD_ON);
		} else {
			BounceBallActivity.sendMessage(AD, 0, AD_OFF);
		}
	}
	
	// ========================================
	// 리스너
	@Override
	public void beginContact(Contact contact) {
		// Contacts pass only when both bodies carry user data; that data is cast to GameObject, so
		// any other user-data type would throw ClassCastException. Body B is notified before body
		// A.
		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();

		if(userDataB != null && userDataA != null) {
			((GameObject)userDataB).collisionStart(contact);
			((GameObject)userDataA).collisionStart(contact);
		}
	}
	/**
	 * Mirrors beginContact for the end of a contact, with the same null guard and order.
	 */
	@Override
	public void endContact(Contact contact) {
		Object userDataB = contact.getFixtureB().getBody().getUserData();
		Object userDataA = contact.getFixtureA().getBody().getUserData();
		
		if(userDataB != null && userDataA != null) {
			((GameObject)userDataB).collisionEnd(contact);
			((GameObject)userDataA).collisionEnd(contact);
		}
	}
	/**
	 * Required by ContactListener; nothing is done before or after the solver.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
	}
	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		
	}
	
	/**
	 * Called by power bricks and once after loading. The id-36 (Spark) tile batch is shown only
	 * while power is on; the hasParent check stops it from being attached twice. Every power-able
	 * object and every power brick then gets the same state, so toggling one brick updates them
	 * all.
	 */
	@Override
	public void powerBrickAction(boolean isPower) {
		if(isPower) {
			SpriteBatch pBatch = mSpriteBatchMap.get(36);
			if(pBatch != null && !pBatch.hasParent()) {
				mTileObjectEntities.attachChild(pBatch);
			}
		} else {
			SpriteBatch pBatch = mSpriteBatchMap.get(36);
			if(pBatch != null) {
				mTileObjectEntities.detachChild(pBatch);
			}
		}
		for(IPowerAble pPowerAble : mPowerAbleList) {
			pPowerAble.setPower(isPower);
		}
		
		for(PowerBrick pPowerBrick : mPowerBrickList) {
			pPowerBrick.setPowerState(isPower);
		}
	}
	// ========================================
	// 텔레포트 리스너
	@Override
	public boolean isWall(int x, int y) {
		// Out-of-range or empty cells count as no wall; the grid must already exist, since its
		// length is read.
		return (x < mArrWall.length && y < mArrWall[0].length && x >= 0 && y >= 0 && mArrWall[x][y] != null) ? mArrWall[x][y].isWall() : false;
	}
	@Override
	public GameObject getObject(int x, int y) {
		for(GameObject pObj : mObjectList) {
			if(pObj.getObjectX() == x &&  pObj.getObjectY() == y ){
				return pObj;
			}
		}
		return null;
	}
	
	
	// ========================================
	// 나머지 
	public void createCollider(GameObjectEnum pEnum, LinkedList<MergeColliderObject> pColliderList, boolean bHorizen) {
		int x = 0;
		int y = 0;
		boolean bCreate = false; 
		int xIndex =0; 
		int yIndex = 0;
		int iLen = 0;
		int tempX = 0;
		int tempY = 0;
		
		if(pColliderList.size() > 0) {
			bCreate = true;
			while(bCreate) {
				bCreate = false;
				
				for(MergeColliderObject pObj : pColliderList) {
					if(pObj.hasCollider())continue; 
					bCreate = true;
					x = pObj.getObjectX();
					y = pObj.getObjectY();
					
					pObj.setCollider(true);
					break;
				}
				
				if(bCreate) {
					iLen =1;
					xIndex = x + ((bHorizen) ? 1 : 0);
					yIndex = y + ((bHorizen) ? 0 : 1);
					for(MergeColliderObject pObj : pColliderList) {
						if(pObj.hasCollider())continue; 
						tempX = pObj.getObjectX();
						tempY = pObj.getObjectY();
						
						if(xIndex == tempX && yIndex == tempY) {
							iLen++;
							pObj.setCollider(true);
							if(bHorizen) {
								xIndex++;
							} else {
								yIndex++;
							}
						}
					}
					
					if(pEnum == GameObjectEnum.Normal) {
						// A horizontal run is iLen tiles wide and one tile tall; a vertical run is
						// one tile wide and iLen tiles tall.
						NormalBrickCollider pCollider = new NormalBrickCollider(x * 32, y * 32, (bHorizen) ? (32 * iLen) : 32, (bHorizen) ? 32 : (32 * iLen));
						mObjectList.add(pCollider);
					} else if(pEnum == GameObjectEnum.Jump) {
						WallJumpCollider pCollider = new WallJumpCollider(x * 32, y * 32, (bHorizen) ? (32 * iLen) : 32, (bHorizen) ? 32 : (32 * iLen));
						mObjectList.add(pCollider);
					}
				}
			}
		}
	}
}
