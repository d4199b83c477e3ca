/*
 * Builds a playable level from a 25 by 15 grid of tile ids: loadLevel feeds each cell to putTile,
 * which draws the tile image into a shared SpriteBatch for its id and creates the matching
 * GameObject through putObject. putObject files each object into the lists that later steps read
 * (stars, power bricks, teleport exits, mergeable bricks) and attaches it under the tile layer or
 * the player layer. After the grid is read, runs of adjacent plain bricks, wall-jump bricks and
 * kinematic cells are merged into longer colliders. The class also registers itself as the physics
 * contact listener and forwards collision starts and ends to both bodies' GameObjects. As the
 * power and teleport callback it switches all power-able objects together and answers wall and
 * object lookups by cell, while reset restores objects in place and remove tears everything down
 * so loadLevel can run again.
 */
package com.syvivel.bounceball.leveleditor;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.define.BounceBallConstants;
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

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.util.debug.Debug;
import org.ixvedor.physics.box2d.util.Vector2INT;

public class LevelSimulator extends Entity implements BounceBallConstants,ContactListener,IPowerBrick,ITeleportBrick{
	/**
	 * Grid size in tiles; loadLevel allocates mArrWall as mWidth by mHeight, and 25 by 15 tiles of
	 * 32 pixels gives an 800 by 480 pixel level.
	 */
	private int mWidth = 25;
	private int mHeight = 15;
	/**
	 * Within this class, tile sizes only place sprite batch images; object positions and collider
	 * sizes use a literal 32.
	 */
	private int mTileWidth = 32;
	private int mTileHeight = 32;
	
	private Entity mTileObjectEntities = new Entity();
	private Entity mPlayerEntity = new Entity();
	
	/**
	 * Cell grid indexed [x][y] in tiles; a cell stays null for empty tiles, for ids with no branch
	 * in putTile, and for kinematic ids 73 and 74, which go to the kinematic lists instead.
	 */
	private GameObject[][] mArrWall;
	/**
	 * Every object created here, merged colliders included; reset, remove and getObject walk this
	 * list.
	 */
	private LinkedList<GameObject> mObjectList = new LinkedList<GameObject>();
	
	private LinkedList<ImStar> mImStarList = new LinkedList<ImStar>();
	/**
	 * One SpriteBatch per tile id, created on first use by putTile and submitted once by
	 * loadLevel.
	 */
	private HashMap<Integer,SpriteBatch> mSpriteBatchMap = new HashMap<Integer,SpriteBatch>();
	
	/**
	 * Objects switched by powerBrickAction: Spark, Kinematic and Door objects.
	 */
	private LinkedList< IPowerAble > mPowerAbleList = new LinkedList<IPowerAble>();
	private LinkedList< PowerBrick > mPowerBrickList = new LinkedList<PowerBrick>();
	private LinkedList<TeleportOut> mTeleportOutList = new LinkedList<TeleportOut>();
	private LinkedList<TeleportOutFast> mTeleportOutFastList = new LinkedList<TeleportOutFast>();
	
	/**
	 * Bricks waiting for createCollider; each is marked with setCollider(true) once it belongs to
	 * a merged collider.
	 */
	private LinkedList<MergeColliderObject> mWallJumpList = new LinkedList<MergeColliderObject>();
	private LinkedList<MergeColliderObject> mNormalList = new LinkedList<MergeColliderObject>();
	
	/**
	 * Cells of ids 73 and 74, merged later by createKinematicCollider; a Vector2INT userdata of 0
	 * means not yet merged.
	 */
	private LinkedList<Vector2INT> mKinematicHorzList = new LinkedList<Vector2INT>();
	private LinkedList<Vector2INT> mKinematicVertList = new LinkedList<Vector2INT>();
	
	/**
	 * Counts both Star and ImStar objects; handed to the player at the end of loadLevel.
	 */
	private int mTotalStar = 0;
	private Player mPlayer = null;
	private SwitchStar mSwitchStar = null;
	private TeleportIn mTeleportIn = null;
	private TeleportInFast mTeleportInFast = null;
	private boolean mAd = false;
	
	/**
	 * Clears the lists, star count and player and switch-star references, removes each object,
	 * disposes every sprite batch and drops the grid, then reports completion through the
	 * listener.
	 */
	public void remove(final IDefaultListener pListener){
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
		mKinematicHorzList.clear();
		mKinematicVertList.clear();
		
		// Objects are removed before the list is cleared because merged colliders are held nowhere
		// else in this class.
		for(GameObject pObject : mObjectList){
			pObject.remove();
		}
		mObjectList.clear();
		
		Iterator<Integer> iteator = mSpriteBatchMap.keySet().iterator();
		int key = 0;
		SpriteBatch spriteBatch = null;
		while(iteator.hasNext()){
			key = iteator.next();
			spriteBatch =  mSpriteBatchMap.get(key);
			// The batch is detached before it is disposed, and the map is cleared after the loop
			// rather than inside it so the key iterator stays valid.
			spriteBatch.detachSelf();
			spriteBatch.dispose();
		}
		mSpriteBatchMap.clear();
		
		
		// The grid was allocated as mWidth by mHeight, so these bounds match it as long as
		// setWidth or setHeight were not called since loadLevel.
		if(mArrWall != null){
			for(int x=0;x < mWidth;x++){
				for(int y=0;y < mHeight;y++){
					mArrWall[x][y] = null;
				}
			}
			mArrWall = null;
		}
		System.gc();
		pListener.finishied();
	}
	
	/**
	 * Centres the camera on (400, 240), the middle of the 800 by 480 pixel level, then asks each
	 * object to reset itself; nothing is recreated, so lists and sprite batches are untouched.
	 */
	public void reset(final IDefaultListener pListener){
		GameData.getInstance().getCamera().setCenter(400.0f ,240.0f);
		for(GameObject pObejct : mObjectList){
			pObejct.reset();
		}	
		pListener.finishied();
	}
	
	/**
	 * Turns one cell's tile id into its image and object, returning false only for id 0; other ids
	 * return true even with no matching branch, as with 79 to 81, 96 to 105, or ids above 105,
	 * which are drawn only. mArrWall must already be allocated, and the drawn images show only
	 * after loadLevel submits the batches.
	 */
	public boolean putTile(long id, int x, int y){
		if(id == 0){return false;}
		
		// Tiles drawn through a shared sprite batch per tile id
		if(    (1 <= id && id <= 30)
			|| (32 <= id && id <= 34)
			|| id == 36
			|| 105 < id
			|| id == 46
			|| id == 47
			|| id == 71
		){
			// Tileset regions are zero-based, so id 5 uses region 4; each new batch holds up to
			// 150 sprites and joins the tile layer at once.
			if(mSpriteBatchMap.get((int)id) == null){
				SpriteBatch spriteBatch = new SpriteBatch(GameData.getInstance().getTexture().mTileset.getTextureRegion((int)id-1).getTexture(), 150, GameData.getInstance().getEngine().getVertexBufferObjectManager() ,DrawType.DYNAMIC);
				mSpriteBatchMap.put((int)id, spriteBatch);
				mTileObjectEntities.attachChild(spriteBatch);
			}
			
			// Places a 32 by 32 image at the cell's pixel corner, e.g. cell (3, 2) at (96, 64)
			// with 32-pixel tiles, unrotated, with full colour and alpha.
			mSpriteBatchMap.get((int)id).draw(
				GameData.getInstance().getTexture().mTileset.getTextureRegion((int)id-1)
				, mTileWidth*x, mTileHeight*y, 32, 32
				, 0, 1, 1, 1, 1);
		}
		
		// Objects sit at the cell's pixel corner, x*32 and y*32; ids 1 to 15 all become plain
		// bricks that differ only in image, and putObject also queues them in mNormalList for
		// merging.
		if(1 <= id && id <= 15){
			mArrWall[x][y] = putObject(GameObjectEnum.Normal,x*32,y*32,0,0,null);
		}
		else if(16 <= id && id <= 30){
			mArrWall[x][y] = putObject(GameObjectEnum.Spike,x*32,y*32,0,0,null);
		}
		else if(id == 31){
			mArrWall[x][y] = putObject(GameObjectEnum.Weak,x*32,y*32,0,0,null);
		}
		
		else if(id == 32){
			mArrWall[x][y] = putObject(GameObjectEnum.Jump,x*32,y*32,0,0,null);
		}
		else if(id == 33){
			mArrWall[x][y] = putObject(GameObjectEnum.Right,x*32,y*32,0,0,null);
		}
		else if(id == 34){
			mArrWall[x][y] = putObject(GameObjectEnum.Left,x*32,y*32,0,0,null);
		}
		else if(id == 36){
			mArrWall[x][y] = putObject(GameObjectEnum.Spark,x*32,y*32,0,0,null);
		}
		
		else if(id == 37){
			mArrWall[x][y] = putObject(GameObjectEnum.Drop,x*32,y*32,0,0,null);
		}
		else if(id == 38){
			mArrWall[x][y] = putObject(GameObjectEnum.SwitchStar,x*32,y*32,0,0,null);
		}
		else if(id == 39){
			mArrWall[x][y] = putObject(GameObjectEnum.WeakJump,x*32,y*32,0,0,null);
		}
		else if(id == 40){
			// Id 40 sets power to false before endProperty, while id 41 keeps the brick's default.
			mArrWall[x][y] = putObject(GameObjectEnum.Power,x*32,y*32,0,0,null);
			mArrWall[x][y].setProperty("power", "false");
			mArrWall[x][y].endProperty();
		}
		else if(id == 41){
			mArrWall[x][y] = putObject(GameObjectEnum.Power,x*32,y*32,0,0,null);
			mArrWall[x][y].endProperty();
		}
		
		else if(id == 42||id == 43||id == 44||id == 45){
			mArrWall[x][y] = putObject(GameObjectEnum.TeleportBrick,x*32,y*32,0,0,null);
			// Ids 42 to 45 give direction 1 to 4; the laser, laser wall and door branches below
			// use the same offset pattern.
			mArrWall[x][y].setProperty("direction", ""+(id-41));
		}
		else if(id == 46){
			mArrWall[x][y] = putObject(GameObjectEnum.ElipsePoint,x*32,y*32,0,0,null);
		}
		else if(id == 47){
			mArrWall[x][y] = putObject(GameObjectEnum.FlyBrick,x*32,y*32,0,0,null);
		}
		else if(id == 48||id == 49||id == 50||id == 51){
			mArrWall[x][y] = putObject(GameObjectEnum.LaserBrick,x*32,y*32,0,0,null);
			mArrWall[x][y].setProperty("direction", ""+(id-47));
		}
		else if(id == 52){
			mArrWall[x][y] = putObject(GameObjectEnum.TeleportIn,x*32,y*32,0,0,null);
		}
		else if(id == 53){
			mArrWall[x][y] = putObject(GameObjectEnum.TeleportOut,x*32,y*32,0,0,null);
		}
		else if(id == 54){
			mArrWall[x][y] = putObject(GameObjectEnum.TeleportInFast,x*32,y*32,0,0,null);
		}
		else if(id == 55){
			mArrWall[x][y] = putObject(GameObjectEnum.TeleportOutFast,x*32,y*32,0,0,null);
		}
		else if(id == 56){
			mArrWall[x][y] = putObject(GameObjectEnum.HotBrick,x*32,y*32,0,0,null);
			mArrWall[x][y].endProperty();
		}
		else if(id == 57||id == 58||id == 59||id == 60){
			mArrWall[x][y] = putObject(GameObjectEnum.LaserWallBrick,x*32,y*32,0,0,null);
			mArrWall[x][y].setProperty("direction", ""+(id-56));
		}
		else if(id == 61||id == 62||id == 63||id == 64){
			mArrWall[x][y] = putObject(GameObjectEnum.Door,x*32,y*32,0,0,null);
			mArrWall[x][y].setProperty("direction", ""+(id-60));
			mArrWall[x][y].endProperty();
		}
		else if(id == 65 || id == 66){
			// Id 65 keeps the default direction and id 66 is set vertical.
			mArrWall[x][y] = putObject(GameObjectEnum.DaggerKinematic,x*32,y*32,0,0,null);
			if(id == 66)
				mArrWall[x][y].setProperty("direction", "vertical");
			mArrWall[x][y].endProperty();
		}
		else if(67 <= id && id <= 70){
			// Ids 67 to 70 map to directions 1 to 4, all with speed 10 and time 1.
			mArrWall[x][y] = putObject(GameObjectEnum.Missile,x*32,y*32,0,0,null);
			if(id == 67)
				mArrWall[x][y].setProperty("direction", "1");
			else if(id == 68)
				mArrWall[x][y].setProperty("direction", "2");
			else if(id == 69)
				mArrWall[x][y].setProperty("direction", "3");
			else
				mArrWall[x][y].setProperty("direction", "4");
			
			mArrWall[x][y].setProperty("speed", "10");
			mArrWall[x][y].setProperty("time", "1");
			mArrWall[x][y].endProperty();
		}
		else if(71 == id){
			mArrWall[x][y] = putObject(GameObjectEnum.WallJump,x*32,y*32,0,0,null);
		}
		else if(72 == id){
			mArrWall[x][y] = putObject(GameObjectEnum.Asteroid,x*32,y*32,0,0,null);
			mArrWall[x][y].endProperty();
		}
		else if(73 == id || 74 == id){
			if(id == 73){
				mKinematicHorzList.add(new Vector2INT(x,y));
			}
			if(id == 74){
				mKinematicVertList.add(new Vector2INT(x,y));
			}
		}
		else if(35 == id){
			mArrWall[x][y] = putObject(GameObjectEnum.Blink,x*32,y*32,0,0,null);
			mArrWall[x][y].endProperty();
		}
		else if(75 == id){
			mArrWall[x][y] = putObject(GameObjectEnum.RedBlink,x*32,y*32,0,0,null);
			mArrWall[x][y].endProperty();
		}
		
		else if(87 <= id && id <= 90){
			mArrWall[x][y] = putObject(GameObjectEnum.LaserRotater,x*32,y*32,0,0,null);
			mArrWall[x][y].setProperty("direction", ""+(id-86));
			mArrWall[x][y].endProperty();
		}
		else if(83 <= id && id <= 86){
			mArrWall[x][y] = putObject(GameObjectEnum.HotBrick,x*32,y*32,0,0,null);
			mArrWall[x][y].setProperty("direction", ""+(id-82));
			mArrWall[x][y].endProperty();
		}
		else if(82 == id){
			mArrWall[x][y] = putObject(GameObjectEnum.Monster,x*32,y*32,0,0,null);
			mArrWall[x][y].endProperty();
		}
		else if(id == 95){
			mArrWall[x][y] = putObject(GameObjectEnum.TeleportItem,x*32,y*32,0,0,null);
		}
		
		
		else if(id == 76)
			mArrWall[x][y] = putObject(GameObjectEnum.Player,x*32,y*32,32,32,null);
		else if(id == 77){
			mArrWall[x][y] = putObject(GameObjectEnum.Star,x*32,y*32,32,32,null);
			mArrWall[x][y].endProperty();
		}
		else if(id == 78){
			mArrWall[x][y] = putObject(GameObjectEnum.ImStar,x*32,y*32,32,32,null);
			mArrWall[x][y].endProperty();
		}
		else if(id == 91){
			mArrWall[x][y] = putObject(GameObjectEnum.Dash,x*32,y*32,0,0,null);
		}
		else if(id == 92){
			mArrWall[x][y] = putObject(GameObjectEnum.DoubleJump,x*32,y*32,0,0,null);
		}
		else if(id == 93 || id == 94){
			// Id 94 is eatable and id 93 is not.
			mArrWall[x][y] = putObject(GameObjectEnum.StarEatable,x*32,y*32,0,0,null);
			if(id == 94)
				mArrWall[x][y].setProperty("Eatable", "true");
			else
				mArrWall[x][y].setProperty("Eatable", "false");
			mArrWall[x][y].endProperty();
		}
		
		return true;
	}

	/**
	 * Creates an object of the given type at pixel position (x, y) and records it where later
	 * steps look for it; every object ends up in mObjectList. Only the player goes under
	 * mPlayerEntity. A second Player, SwitchStar, TeleportIn or TeleportInFast replaces the stored
	 * reference, while the earlier one stays in mObjectList.
	 */
	public GameObject putObject(GameObjectEnum type, int x, int y, int width, int height, Vector2[] points){
		GameObject object = type.create(x, y, width, height, points);
		if(type == GameObjectEnum.Player){
			mPlayer = (Player)object;
			mPlayerEntity.attachChild(object);
		}else{
			if(type == GameObjectEnum.Star){
				// Stars and ImStars share one count, so two Stars and one ImStar give 3.
				mTotalStar++;
			}else if(type == GameObjectEnum.SwitchStar){
				mSwitchStar = (SwitchStar)object;
			}else if(type == GameObjectEnum.ImStar){
				mImStarList.add((ImStar)object);
				mTotalStar++;
			}else if(type == GameObjectEnum.Power){
				((PowerBrick)object).setCallBack(this);
				// Registering this simulator as callback gives the brick access to
				// powerBrickAction.
				mPowerBrickList.add((PowerBrick)object);
			}else if(type == GameObjectEnum.Spark || type == GameObjectEnum.Kinematic || type == GameObjectEnum.Door){
				mPowerAbleList.add((IPowerAble)object);
				if(type == GameObjectEnum.Kinematic){
					((Kinematic)object).setCallBack(this);
				}
			}else if(type == GameObjectEnum.TeleportBrick){
				((TeleportBrick)object).setCallBack(this);
			}else if(type == GameObjectEnum.TeleportIn){
				// The entrance is handed mTeleportOutList itself, the same list that TeleportOut
				// tiles are added to as they are placed.
				mTeleportIn = (TeleportIn)object;
				((TeleportIn)object).setTeleportOutList(mTeleportOutList);
			}else if(type == GameObjectEnum.TeleportOut){
				mTeleportOutList.add((TeleportOut) object);
			}else if(type == GameObjectEnum.TeleportInFast){
				mTeleportInFast = (TeleportInFast)object;
				((TeleportInFast)object).setTeleportOutList(mTeleportOutFastList);
			}else if(type == GameObjectEnum.TeleportOutFast){
				mTeleportOutFastList.add((TeleportOutFast)object);
			}else if(type == GameObjectEnum.DaggerKinematic){
				((DaggerKinematic)object).setCallBack(this);
			}else if(type == GameObjectEnum.Normal){
				mNormalList.add((MergeColliderObject)object);
			}else if(type == GameObjectEnum.WallJump){
				mWallJumpList.add((MergeColliderObject)object);
			}else if(type == GameObjectEnum.Monster){
				((Monster)object).setCallBack(this);
				object.setZIndex(100);
			}
			mTileObjectEntities.attachChild(object);
		}
		mObjectList.add(object);
		
		return object;
	}
	
	/**
	 * Packs a cell into one integer as x*1000 + y, shifting a negative y up by 100 first: (3, 7)
	 * gives 3007 and (3, -2) gives 3098.
	 */
	public Integer getKey(int x,int y){
		if(y < 0){
			y = y+100;
		}
		return x * 1000 + y;
	}
	
	/**
	 * The tile layer is attached first and the player layer second, so the player layer is the
	 * later child.
	 */
	public LevelSimulator(){
		attachChild(mTileObjectEntities);
		attachChild(mPlayerEntity);
	}
	
	public Player getPlayer(){
		return mPlayer;
	}
	public void setAd(boolean flag){
		mAd = flag;
	}
	public boolean getAd(){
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
		mTileHeight= height;
	}
	public int getTileHeight(){
		return mTileHeight;
	}
	public int getTotalStar(){
		return mTotalStar;
	}
	/**
	 * Returns the object in cell (x, y), or null before loadLevel or after remove; unlike isWall,
	 * indices are not range-checked.
	 */
	public GameObject getGameObject(int x,int y){
		if(mArrWall != null)		{return mArrWall[x][y];}
		else						{return null;}
	}
	
	
	/**
	 * Allocates the grid, places every tile, links stars, registers for contacts, submits batches,
	 * applies the starting power state and merges colliders. Returns true only if placing the
	 * tiles threw nothing; after an exception the later steps still run on whatever was placed.
	 */
	public boolean loadLevel(int[][] pMap){
		
		boolean result = false;
		
		mArrWall = new GameObject[mWidth][mHeight];
		
		try{
			int x = 0,y= 0;
			

			// Cells are visited column by column, so the lists putObject fills are ordered by x
			// and then y, the order the collider merging relies on.
			for(x=0;x < 25;x++){
				for(y=0;y < 15;y++){
					putTile(pMap[x][y], x, y);
				}
			}

			result = true;
			
			// Runs after every tile is placed so the switch star receives all ImStars.
			if(mSwitchStar != null){
				mSwitchStar.setChildren(mImStarList);
			}
		}catch(Exception e){
			Debug.e(e);		
		}
		
		
		// From here on beginContact and endContact receive every contact of the shared physics
		// world.
		GameData.getInstance().getPhysicsWorld().setContactListener(this);
		
		if(mPlayer != null){
			// The star count is final only after all tiles are placed, so it is passed here rather
			// than when the player is created.
			mPlayer.setTotalStar(getTotalStar());
		}
		
		// Submit sends what putTile drew to the batch buffers; without it the batches would show
		// nothing.
		Iterator<Integer> iteator = mSpriteBatchMap.keySet().iterator();
		while(iteator.hasNext()){
			mSpriteBatchMap.get(iteator.next()).submit();
		}
		
		// Apply the initial power state once the update thread runs
		if(mPowerBrickList.size() > 0){
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					// The first power brick's state decides the start, and powerBrickAction then
					// brings every power brick and power-able object into line with it.
					powerBrickAction(mPowerBrickList.get(0).isPowerOn());
				}
			});
		}

		// Plain bricks merge along rows and wall-jump bricks down columns; the wall-jump list is
		// passed with type Jump, which selects WallJumpCollider.
		createCollider(GameObjectEnum.Normal, mNormalList, true);
		createCollider(GameObjectEnum.Jump, mWallJumpList, false);
		
		// Both kinematic lists use type Kinematic; only the merge direction differs.
		createKinematicCollider(GameObjectEnum.Kinematic, mKinematicHorzList, true);
		createKinematicCollider(GameObjectEnum.Kinematic, mKinematicVertList, false);
		

		BounceBallActivity.sendMessage(AD,0,AD_OFF);
		
		return result;
	}
	@Override
	public void beginContact(Contact contact) {
		Body bodyB = contact.getFixtureB().getBody();
		Body bodyA = contact.getFixtureA().getBody();

		Object userDataB =  bodyB.getUserData();
		Object userDataA = bodyA.getUserData();
		
		// Both bodies need user data, which must be a GameObject; B is notified before A, and a
		// contact with a body lacking user data is ignored.
		if(userDataB != null && userDataA != null){
			((GameObject)userDataB).collisionStart(contact);
			((GameObject)userDataA).collisionStart(contact);
		}
	}

	@Override
	public void endContact(Contact contact) {
		Body bodyB = contact.getFixtureB().getBody();
		Body bodyA = contact.getFixtureA().getBody();

		Object userDataB =  bodyB.getUserData();
		Object userDataA = bodyA.getUserData();
		
		if(userDataB != null && userDataA != null){
			((GameObject)userDataB).collisionEnd(contact);
			((GameObject)userDataA).collisionEnd(contact);
		}
	}

	/**
	 * Empty bodies satisfy ContactListener; contacts are handled only on begin and end.
	 */
	@Override
	public void preSolve(Contact contact, Manifold oldManifold) {
		
	}

	@Override
	public void postSolve(Contact contact, ContactImpulse impulse) {
		
	}
	
	/**
	 * Switches the whole level's power: true shows the Spark images by reattaching batch 36, the
	 * batch for Spark tiles, and false hides it. Then every power-able object and every power
	 * brick take the same state, so all power bricks agree afterwards.
	 */
	@Override
	public void powerBrickAction(boolean flag) {
		
		if(flag){
			SpriteBatch pBatch = mSpriteBatchMap.get(36);			
			// The hasParent check keeps the batch from being attached twice when power is turned
			// on while already on.
			if(pBatch != null && pBatch.hasParent() == false){
				mTileObjectEntities.attachChild(pBatch);
			}
		}else{
			SpriteBatch pBatch = mSpriteBatchMap.get(36);
			if(pBatch != null){
				mTileObjectEntities.detachChild(pBatch);
			}
		}
		
		for(IPowerAble pPowerAble : mPowerAbleList){
			pPowerAble.setPower(flag);
		}
		for(PowerBrick pPowerBrick : mPowerBrickList){
			pPowerBrick.setPowerState(flag);
		}
	}
	@Override
	public boolean isWall(int x, int y) {
		
		// Anything out of range counts as not a wall. mArrWall must be loaded first.
		if(x < mArrWall.length && y < mArrWall[0].length && x >= 0 && y >= 0 && mArrWall[x][y] != null){
			// Delegates to the object, so an occupied cell can still report false; kinematic cells
			// hold null and are never walls here.
			return mArrWall[x][y].isWall();
		}
		return false;
	}
	@Override
	public GameObject getObject(int x, int y) {
		
		// Linear search in insertion order over all objects, merged colliders included; the first
		// whose getObjectX and getObjectY equal (x, y) wins, null if none.
		for(GameObject pObj : mObjectList){
			if(pObj.getObjectX() == x && pObj.getObjectY() == y){
				return pObj;
			}
		}
		return null;
	}
	// Merges adjacent tiles in one row or column into a single collider
	public void createKinematicCollider( GameObjectEnum type, LinkedList<Vector2INT> colliderList , boolean horizen ){
		
		int firstObjectX = 0, firstObjectY = 0;
		if(colliderList.size() > 0){
			boolean isCreateCollider = true;
			while(isCreateCollider){
				
				isCreateCollider = false;
				
				for(Vector2INT pObj : colliderList){
					// A userdata of 0 means the cell is not yet in a run; it is set to 1 once
					// taken.
					if(pObj.userdata == 0){
						isCreateCollider = true;
						firstObjectX = pObj.x;
						firstObjectY = pObj.y;
						pObj.userdata = 1;
						break;
					}
				}
				
				if(isCreateCollider){
					int sameLineCount = 1;
					int nextObjectX = firstObjectX + (horizen ? 1 : 0);
					int nextObjectY = firstObjectY + (horizen ? 0 : 1);
					
					// One forward pass can only extend the run when the next cell comes later in
					// the list, which holds because putTile adds cells ordered by x, then y.
					for(Vector2INT pObj : colliderList){
						if(pObj.userdata != 0) {continue;}
						int x = pObj.x;
						int y = pObj.y;
						if(nextObjectX == x && nextObjectY ==y){
							sameLineCount++;
							pObj.userdata = 1;
							if(horizen)	{nextObjectX++;}
							else		{nextObjectY++;}
						}
					}
					
					if(type == GameObjectEnum.Normal){
						NormalBrickCollider collider = new NormalBrickCollider(firstObjectX*32, firstObjectY*32, horizen ? sameLineCount*32 : 32, horizen ? 32 : sameLineCount*32);
						mObjectList.add(collider);
					}else{
						if(type == GameObjectEnum.Jump){
							WallJumpCollider collider = new WallJumpCollider(firstObjectX*32, firstObjectY*32, horizen ? sameLineCount*32 : 32, horizen ? 32 : sameLineCount*32);
							mObjectList.add(collider);
						}
						else if(type == GameObjectEnum.Kinematic){
							// Each run becomes one Kinematic at the start cell's pixel corner,
							// with size set to the run length in tiles, e.g. 3, and direction
							// empty for rows or vertical for columns; it is wired into power
							// handling and the tile layer by hand.
							Kinematic collider = new Kinematic(firstObjectX*32, firstObjectY*32);
							collider.setProperty("direction", horizen ? "" : "vertical");
							collider.setProperty("size", ""+sameLineCount);
							collider.endProperty();
							mPowerAbleList.add(collider);
							collider.setCallBack(this);
							mTileObjectEntities.attachChild(collider);
							mObjectList.add(collider);
						}
					}
				}
			}
		}
	}
	
	// Merges adjacent tiles in one row or column into a single collider
	public void createCollider( GameObjectEnum type, LinkedList<MergeColliderObject> colliderList , boolean horizen ){
		
		int firstObjectX = 0, firstObjectY = 0;
		if(colliderList.size() > 0){
			boolean isCreateCollider = true;
			
			while(isCreateCollider){
				
				isCreateCollider = false;
				
				for(MergeColliderObject pObj : colliderList){
					if(pObj.hasCollider())	{continue;}
					isCreateCollider = true;
					firstObjectX = pObj.getObjectX();
					firstObjectY = pObj.getObjectY();
					pObj.setCollider(true);
					break;
				}
				
				if(isCreateCollider){
					int sameLineCount = 1;
					int nextObjectX = firstObjectX + (horizen ? 1 : 0);
					int nextObjectY = firstObjectY + (horizen ? 0 : 1);
					
					for(MergeColliderObject pObj : colliderList){
						if(pObj.hasCollider()){continue;}
						int x = pObj.getObjectX();
						int y = pObj.getObjectY();
						if(nextObjectX == x && nextObjectY ==y){
							sameLineCount++;
							pObj.setCollider(true);
							if(horizen)	{nextObjectX++;}
							else		{nextObjectY++;}
						}
					}
					
					if(type == GameObjectEnum.Normal){
						// A run of three plain bricks starting at cell (2, 5) in a row gives a
						// collider at (64, 160), 96 wide and 32 high, and a column run swaps width
						// and height; these colliders join mObjectList but no entity.
						NormalBrickCollider collider = new NormalBrickCollider(firstObjectX*32, firstObjectY*32, horizen ? sameLineCount*32 : 32, horizen ? 32 : sameLineCount*32);
						mObjectList.add(collider);
					}else{
						if(type == GameObjectEnum.Jump){
							WallJumpCollider collider = new WallJumpCollider(firstObjectX*32, firstObjectY*32, horizen ? sameLineCount*32 : 32, horizen ? 32 : sameLineCount*32);
							mObjectList.add(collider);
						}
						else if(type == GameObjectEnum.Kinematic){
							Kinematic collider = new Kinematic(firstObjectX*32, firstObjectY*32);
							collider.setProperty("direction", horizen ? "" : "vertical");		
							// Here size is the run length times 32, e.g. 96 for three tiles.
							collider.setProperty("size", ""+sameLineCount*32);
							
							collider.endProperty();
							mPowerAbleList.add(collider);
							collider.setCallBack(this);
							mTileObjectEntities.attachChild(collider);
							mObjectList.add(collider);
						}
					}
				}
			}
		}
	}
}
