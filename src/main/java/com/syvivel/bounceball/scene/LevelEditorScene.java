/*
 * Runs a tile-based level editor on a 25x15 grid of 32px cells. A scrollable palette of BigTile
 * entries at the top sets the current selection, and touches on the grid pass through putTile,
 * which writes a tile id into map and a sprite into mTiled. checkUniqueBrick and eraseTile keep
 * one each of the player, teleports, power and star switch, and keep the star counts. The menu
 * button reveals play and upload. play checks the map and hands it to a LevelSimulator, whose
 * clear callback sets mCleared. upload needs that mark, asks for a name, then exports the map as
 * TMX-style XML and sends it; any later edit resets the mark.
 */
package com.syvivel.bounceball.scene;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.widget.EditText;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.leveleditor.BigTile;
import com.syvivel.bounceball.leveleditor.ILevelEditorBigTile;
import com.syvivel.bounceball.leveleditor.LevelSimulator;
import com.syvivel.bounceball.leveleditor.XMLWriter;
import com.syvivel.bounceball.object.GameObjectEnum;
import com.syvivel.bounceball.ui.UIUtil;
import com.syvivel.data.GameData;
import com.syvivel.enc.t_protect;
import com.syvivel.util.BackUpDatabase;
import com.syvivel.util.ShareFileTransfer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.util.zip.GZIPOutputStream;

import org.andengine.entity.Entity;
import org.andengine.entity.primitive.Line;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.scene.IOnSceneTouchListener;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.scene.background.SpriteBackground;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.base64.Base64;
import org.andengine.util.color.Color;

/**
 * Acts as the scene's fallback touch listener and as the ILevelEditorBigTile callback target that
 * each palette BigTile receives as its last constructor argument.
 */
public class LevelEditorScene extends SceneEX implements IOnSceneTouchListener, ILevelEditorBigTile{
	
	/**
	 * Grid size in cells; at 32px per cell the 25 columns span 800px, matching the 400px split
	 * used in simulator mode.
	 */
	private final int WIDTH = 25;
	private final int HEIGHT = 15;
				
	/**
	 * Number of palette tiles created so far; putBigTile places each new tile at mBigTileCount *
	 * 64 and then increments it.
	 */
	private int mBigTileCount = 0;
	private boolean mAdAreaCollision;
	/**
	 * Set during a slider move of more than 10px; it is the return value for any other action,
	 * such as ACTION_UP after a drag.
	 */
	private boolean mBigTileDragMode = false;
	/**
	 * False while the palette is moved off screen; the slider then ignores touches.
	 */
	private boolean mShowBigTile = true;
	/**
	 * Tracks whether the play and upload buttons are attached; showButtons and hideButtons check
	 * it along with hasParent so neither runs twice.
	 */
	private boolean mIsShowButtons;
	private Entity mBigTileLayer = new Entity();
	private Entity mTiledLayer = new Entity();
	/**
	 * Holds the grid lines and every placed tile sprite; play detaches it while the simulator
	 * runs, and stopSmulator's finish callback re-attaches it.
	 */
	private Entity mTiled = new Entity(); 
	private Entity mSimulatorLayer = new Entity();	
	private boolean mSimulatorMode;
	private Color mLineColor = new Color(0.7f, 0.7f, 0.7f);
	private LevelSimulator mLevelSimulator = new LevelSimulator();
	/**
	 * A coordinate of -1 means none is placed; eraseTile skips negative coordinates, so
	 * checkUniqueBrick's erase of an earlier position does nothing when none exists.
	 */
	private int playerX = -1, playerY = -1;
	private int teleportIn1X = -1, teleportIn1Y = -1;
	private int teleportIn2X = -1, teleportIn2Y = -1;
	private int teleportOut1X = -1, teleportOut1Y = -1;
	private int teleportOut2X = -1, teleportOut2Y = -1;
	private int powerX = -1, powerY = -1;	
	private int starSwitchX = -1, starSwitchY = -1;
	/**
	 * Kept up by checkUniqueBrick on placement and by eraseTile on removal; play requires their
	 * sum to be above zero, and a star switch when imStarCount is above zero.
	 */
	private int starCount = 0, imStarCount = 0;
	/**
	 * Level-cleared marker: every put and clearTiled sets it to 0, play's clear callback stores a
	 * random value, and upload proceeds only when the value is above 0.
	 */
	private t_protect mCleared = new t_protect(0L);
	private int mSelectedID;
	/**
	 * Set by selected(); when this is null, putTile only erases the touched cell and places
	 * nothing.
	 */
	private GameObjectEnum mSelectedObject;	
	/**
	 * Characters allowed in level names besides ASCII letters and digits; here only the space.
	 */
	private String mSpecialCh = " ";
	private ProgressDialog mProgress;
	/**
	 * Message for the next name prompt; upload's worker thread swaps in an error text before
	 * re-prompting, and the dialog resets it to the default after showing it.
	 */
	private String mDialogMsg;
	
	/**
	 * Tile ids indexed [column][row]; 0 means empty. tiled holds the matching sprite for each
	 * non-empty cell.
	 */
	private int[][] map;
	private Sprite [][] tiled;
	/**
	 * 27 vertical lines: index 0 in black at x=1, indexes 1..25 at i*32, and the last at x=799 as
	 * a right border.
	 */
	private Line[] xline;
	private Line[] yline;
	
	private Rectangle bigTileSlider;
	private BitmapTextureAtlas mBitmapMenu;
	private ITextureRegion mMenuTexture;
	private Sprite mMenuButton;
	private BitmapTextureAtlas mBitmapPlay;
	private ITextureRegion mPlayTexture;
	private Sprite mPlayButton; 
	private BitmapTextureAtlas mBitmapUpload;
	private ITextureRegion mUploadTexture;
	private Sprite mUploadButton;	
	private String mLevelName;

	public LevelEditorScene() {
		
		// The background is a full texture with a 12x7 grid of copies on top; 12*66.66 and 7*68.57
		// each come to about 800 and 480.
		Sprite bg = new Sprite(0, 0, GameData.getInstance().getTexture().mGameBackGround, GameData.getInstance().getEngine().getVertexBufferObjectManager());		
		for(int i = 0; i < 12; i++){
			for(int k = 0; k < 7; k++){
				Sprite bLine = new Sprite(i*66.66f, k*68.57f, 66.66f, 68.57f,
                        GameData.getInstance().getTexture().mGameBackGround, GameData.getInstance().getEngine().getVertexBufferObjectManager());
				bg.attachChild(bLine);
			}
		}		
		this.setBackground(new SpriteBackground(bg));
		this.attachChild(mTiledLayer);
		map = new int[WIDTH][HEIGHT];
		tiled = new Sprite[WIDTH][HEIGHT];
		
		xline = new Line[WIDTH + 2];
		yline = new Line[HEIGHT];
		
		//라인 그리기
		//tiled layer 안에
		xline[0] = new Line(1, 32*2, 1, BounceBallConstants.CAMERA_HEIGHT, 2, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		xline[0].setColor(0, 0, 0);
		mTiledLayer.attachChild(mTiled);
		mTiled.attachChild(xline[0]);
		// Vertical lines start at y=64 (32*2) because the top two rows lie under the palette.
		for(int i = 1; i < xline.length - 1; i++){
			xline[i] = new Line(i*32, 32*2, i*32, BounceBallConstants.CAMERA_HEIGHT, 2, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			xline[i].setColor(mLineColor);
			mTiled.attachChild(xline[i]);
		}

		xline[xline.length - 1] = new Line(799, 32*2, 799, BounceBallConstants.CAMERA_HEIGHT, 2, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mTiled.attachChild(xline[xline.length - 1]);
		
		// Horizontal lines run from y=64 in 32px steps, so i=0 gives 64 and i=14 gives 512;
		// together they edge the editable rows 2..14.
		for(int i = 0; i < yline.length; i++){
			yline[i] = new Line(0, i*32 + 32*2, BounceBallConstants.CAMERA_WIDTH, i*32 + 32*2, 2, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			yline[i].setColor(mLineColor);
			mTiled.attachChild(yline[i]);
		}
		
		// Full-width strip 64px high, matching the palette height; dragging it scrolls
		// mBigTileLayer horizontally.
		bigTileSlider = new Rectangle(0, 0, BounceBallConstants.CAMERA_WIDTH, 64, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
			float touchedX = 0;
			float originX = 0;
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(mShowBigTile){
					if(pSceneTouchEvent.isActionDown()){
						originX = mBigTileLayer.getX();
						touchedX = pTouchAreaLocalX;
						mBigTileDragMode = false;
						return true;
					}else if(pSceneTouchEvent.isActionMove()){					
						// Movement of 10px or less is not a drag, so a tap on a palette tile does
						// not shift the palette. With originX 0, touching at 300 and moving to 200
						// sets x to -100; the result is clamped to [-585, 0].
						if(10 < Math.max(touchedX, pTouchAreaLocalX) - Math.min(touchedX, pTouchAreaLocalX)){
							mBigTileLayer.setPosition(originX + (pTouchAreaLocalX - touchedX), mBigTileLayer.getY());
							if(mBigTileLayer.getX() > 0)
								mBigTileLayer.setPosition(0, mBigTileLayer.getY());
							else if(mBigTileLayer.getX() < -585)
								mBigTileLayer.setPosition(-585, mBigTileLayer.getY());
							mBigTileDragMode = true;
						}
						return true;
					}
					return mBigTileDragMode;
				}
				return false;
			}
		};
		// Attached after mTiledLayer so the palette draws over the top grid rows.
		this.attachChild(mBigTileLayer);		

		// Each button gets its own 128x64 atlas, loaded at once so the sprites below can use it.
		mBitmapMenu = new BitmapTextureAtlas(GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST);
		mMenuTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapMenu, GameData.getInstance().getContext(), "img/editor/menu.png", 0, 0);
		mBitmapMenu.load();

		// The menu button sits at the top right, x = 800 - 128 = 672; play and upload are stacked
		// below it at y=64 and y=128 but are attached only by showButtons.
		mMenuButton = new Sprite(WIDTH*32 - 128, 0, mMenuTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					if(mIsShowButtons)
						hideButtons();
					else
						showButtons();
				}
				return true;
			}
		};
		this.attachChild(mMenuButton);
		this.registerTouchArea(mMenuButton);
		this.mBitmapPlay = new BitmapTextureAtlas(GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST);
		mPlayTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapPlay, GameData.getInstance().getContext(), "img/editor/play.png", 0, 0);
		mBitmapPlay.load();

		mPlayButton = new Sprite(WIDTH*32 - 128, 64, mPlayTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					play();
					hideButtons();
				}
				return true;
			}
		};
		
		this.mBitmapUpload = new BitmapTextureAtlas(GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST);
		mUploadTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(this.mBitmapUpload, GameData.getInstance().getContext(), "img/editor/upload.png", 0, 0);
		mBitmapUpload.load();

		mUploadButton = new Sprite(WIDTH*32 - 128, 128, mUploadTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					upload();
					hideButtons();
				}
				return true;
			}
		};
		// Registering the strip routes its touches to the onAreaTouched override above.
		this.registerTouchArea(bigTileSlider);	
		initBigTile();		
		// Once an area receives ACTION_DOWN, the rest of that gesture goes to it, so a drag that
		// leaves the strip keeps scrolling the palette.
		this.setTouchAreaBindingOnActionDownEnabled(true);
		// Touches that no touch area claims fall through to onSceneTouchEvent, which places tiles
		// or steers the simulator.
		this.setOnSceneTouchListener(this);		
		this.mLevelName = "";
		this.mDialogMsg = GameData.getInstance().getContext().getResources().getString(R.string.tiled_input_name);
	}
	
	/**
	 * Builds the palette left to right; each call adds one tile. Children and ids pair by index,
	 * and the entries with a null type (ids 150 down to 147) act as group headers.
	 */
	private void initBigTile(){
		//create bigtile
		putBigTile(null, 150, null, null);
        putBigTile(GameObjectEnum.Player, GameObjectEnum.Player.getValue(), null, null);        
        
        putBigTile(GameObjectEnum.Star, GameObjectEnum.Star.getValue(), new GameObjectEnum[]{GameObjectEnum.Star, GameObjectEnum.ImStar},
        		new int[]{GameObjectEnum.Star.getValue(), GameObjectEnum.ImStar.getValue()});
        // Normal offers twelve variants with ids Normal through Normal+11; the texture used is
        // chosen by id in putTile.
        putBigTile(GameObjectEnum.Normal, GameObjectEnum.Normal.getValue(), new GameObjectEnum[]{GameObjectEnum.Normal, GameObjectEnum.Normal, GameObjectEnum.Normal,
        		GameObjectEnum.Normal, GameObjectEnum.Normal, GameObjectEnum.Normal, GameObjectEnum.Normal, GameObjectEnum.Normal,
        		GameObjectEnum.Normal, GameObjectEnum.Normal, GameObjectEnum.Normal, GameObjectEnum.Normal},
        	new int[]{GameObjectEnum.Normal.getValue(), GameObjectEnum.Normal.getValue() + 1, GameObjectEnum.Normal.getValue() + 2, GameObjectEnum.Normal.getValue() + 3
        		, GameObjectEnum.Normal.getValue() + 4, GameObjectEnum.Normal.getValue() + 5, GameObjectEnum.Normal.getValue() + 6, GameObjectEnum.Normal.getValue() + 7
        		, GameObjectEnum.Normal.getValue() + 8, GameObjectEnum.Normal.getValue() + 9, GameObjectEnum.Normal.getValue() + 10, GameObjectEnum.Normal.getValue() + 11});
        putBigTile(GameObjectEnum.Spike, GameObjectEnum.Spike.getValue(), new GameObjectEnum[]{GameObjectEnum.Spike, GameObjectEnum.Spike,GameObjectEnum.Spike,
        		GameObjectEnum.Spike, GameObjectEnum.Spike, GameObjectEnum.Spike, GameObjectEnum.Spike, GameObjectEnum.Spike,
        		GameObjectEnum.Spike, GameObjectEnum.Spike, GameObjectEnum.Spike},
        		new int[]{GameObjectEnum.Spike.getValue(), GameObjectEnum.Spike.getValue() + 1, GameObjectEnum.Spike.getValue() + 3
        		, GameObjectEnum.Spike.getValue() + 4, GameObjectEnum.Spike.getValue() + 5, GameObjectEnum.Spike.getValue() + 6, GameObjectEnum.Spike.getValue() + 7
        		, GameObjectEnum.Spike.getValue() + 8, GameObjectEnum.Spike.getValue() + 9, GameObjectEnum.Spike.getValue() + 10, GameObjectEnum.Spike.getValue() + 11});
        
        	putBigTile(GameObjectEnum.Weak, GameObjectEnum.Weak.getValue(), null, null);        
        
        // Power is listed twice, with ids Power and Power-1; eraseTile clears the power position
        // for either id, and checkUniqueBrick tracks them through the shared type.
        putBigTile(null, 149, new GameObjectEnum[]{GameObjectEnum.Jump, GameObjectEnum.Right, GameObjectEnum.Left, GameObjectEnum.Drop,
        		GameObjectEnum.Asteroid, GameObjectEnum.WeakJump, GameObjectEnum.Power, GameObjectEnum.Power, GameObjectEnum.TeleportIn, GameObjectEnum.TeleportOut,
        		GameObjectEnum.TeleportInFast, GameObjectEnum.TeleportOutFast, GameObjectEnum.FlyBrick},
        		new int[]{GameObjectEnum.Jump.getValue(), GameObjectEnum.Right.getValue(), GameObjectEnum.Left.getValue(), GameObjectEnum.Drop.getValue(),
        		GameObjectEnum.Asteroid.getValue(), GameObjectEnum.WeakJump.getValue(), GameObjectEnum.Power.getValue(),  GameObjectEnum.Power.getValue() - 1,
        		GameObjectEnum.TeleportIn.getValue(), GameObjectEnum.TeleportOut.getValue(), GameObjectEnum.TeleportInFast.getValue(),
        		GameObjectEnum.TeleportOutFast.getValue(), GameObjectEnum.FlyBrick.getValue()});
        
        // StarEatable is listed twice, with ids StarEatable-1 and StarEatable.
        putBigTile(null, 148, new GameObjectEnum[]{GameObjectEnum.Dash, GameObjectEnum.DoubleJump, GameObjectEnum.StarEatable, GameObjectEnum.StarEatable,
        		GameObjectEnum.TeleportItem},
        		new int[]{GameObjectEnum.Dash.getValue(), GameObjectEnum.DoubleJump.getValue(),
        		GameObjectEnum.StarEatable.getValue() - 1, GameObjectEnum.StarEatable.getValue(), GameObjectEnum.TeleportItem.getValue()});

        putBigTile(null, 147, new GameObjectEnum[]{GameObjectEnum.Spark, GameObjectEnum.SwitchStar, GameObjectEnum.ElipsePoint,
        		GameObjectEnum.Blink, GameObjectEnum.RedBlink},
        		new int[]{GameObjectEnum.Spark.getValue(), GameObjectEnum.SwitchStar.getValue(),
        		GameObjectEnum.ElipsePoint.getValue(), GameObjectEnum.Blink.getValue(), GameObjectEnum.RedBlink.getValue()});        
        
        putBigTile(GameObjectEnum.HotBrick, GameObjectEnum.HotBrick.getValue(), new GameObjectEnum[]{GameObjectEnum.HotBrick, GameObjectEnum.HotBrick,
        		GameObjectEnum.HotBrick, GameObjectEnum.HotBrick},
            	new int[]{GameObjectEnum.HotBrick.getValue(), GameObjectEnum.HotBrick.getValue() + 1, GameObjectEnum.HotBrick.getValue() + 2,
        		GameObjectEnum.HotBrick.getValue() + 3});
        
        putBigTile(GameObjectEnum.WallJump, GameObjectEnum.WallJump.getValue(), null, null);        
        putBigTile(GameObjectEnum.LaserBrick, GameObjectEnum.LaserBrick.getValue(), new GameObjectEnum[]{GameObjectEnum.LaserBrick, GameObjectEnum.LaserBrick,
        		GameObjectEnum.LaserBrick, GameObjectEnum.LaserBrick},
        		new int[]{GameObjectEnum.LaserBrick.getValue(), GameObjectEnum.LaserBrick.getValue() + 1, GameObjectEnum.LaserBrick.getValue() + 2,
        		GameObjectEnum.LaserBrick.getValue() + 3});
        putBigTile(GameObjectEnum.LaserWallBrick, GameObjectEnum.LaserWallBrick.getValue(), new GameObjectEnum[]{GameObjectEnum.LaserWallBrick, GameObjectEnum.LaserWallBrick, GameObjectEnum.LaserWallBrick,
        		GameObjectEnum.LaserWallBrick},
        		new int[]{GameObjectEnum.LaserWallBrick.getValue(), GameObjectEnum.LaserWallBrick.getValue() + 1, GameObjectEnum.LaserWallBrick.getValue() + 2,
        		GameObjectEnum.LaserWallBrick.getValue() + 3});
        putBigTile(GameObjectEnum.TeleportBrick, GameObjectEnum.TeleportBrick.getValue(), new GameObjectEnum[]{GameObjectEnum.TeleportBrick, GameObjectEnum.TeleportBrick, GameObjectEnum.TeleportBrick,
        		GameObjectEnum.TeleportBrick},
        		new int[]{GameObjectEnum.TeleportBrick.getValue(), GameObjectEnum.TeleportBrick.getValue() + 1, GameObjectEnum.TeleportBrick.getValue() + 2,
        		GameObjectEnum.TeleportBrick.getValue() + 3});
        putBigTile(GameObjectEnum.Missile, GameObjectEnum.Missile.getValue(), new GameObjectEnum[]{GameObjectEnum.Missile, GameObjectEnum.Missile, GameObjectEnum.Missile,
        		GameObjectEnum.Missile},
        		new int[]{GameObjectEnum.Missile.getValue(), GameObjectEnum.Missile.getValue() + 1, GameObjectEnum.Missile.getValue() + 2,
        		GameObjectEnum.Missile.getValue() + 3});
        putBigTile(GameObjectEnum.Door, GameObjectEnum.Door.getValue(), new GameObjectEnum[]{GameObjectEnum.Door, GameObjectEnum.Door, GameObjectEnum.Door,
        		GameObjectEnum.Door},
        		new int[]{GameObjectEnum.Door.getValue(), GameObjectEnum.Door.getValue() + 1, GameObjectEnum.Door.getValue() + 2,
        		GameObjectEnum.Door.getValue() + 3});
        putBigTile(GameObjectEnum.Monster, GameObjectEnum.Monster.getValue(), null, null);
        putBigTile(GameObjectEnum.DaggerKinematic, GameObjectEnum.DaggerKinematic.getValue(), new GameObjectEnum[]{GameObjectEnum.DaggerKinematic,
        		GameObjectEnum.DaggerKinematic},
        		new int[]{GameObjectEnum.DaggerKinematic.getValue(),
        		GameObjectEnum.DaggerKinematic.getValue() + 1});	
	}

	/**
	 * Places the tile at mBigTileCount * 64, so the fifth call (count 4) lands at x=256. Child
	 * options are set only when an array is given.
	 */
	private void putBigTile(GameObjectEnum type, int id, GameObjectEnum[] children, int[] addValues){
		BigTile tile = new BigTile(mBigTileCount * 64, 0, 64, 64, type, id, this);
        mBigTileLayer.attachChild(tile);
        if(children != null)
        	tile.setChildren(children, addValues);
        mBigTileCount++;
	}
	
	/**
	 * Uses the enum's own value as the tile id.
	 */
	private void putTile(int x, int y, GameObjectEnum type){
		putTile(x, y, type, type.getValue());
	}
	
	/**
	 * Erases first, so the counters and unique positions are updated from the old id before the
	 * new tile is recorded. Placing Player at (3,5) while one sits at (10,4) erases (10,4) and
	 * stores (3,5). The texture index is tileID - 1 because ids start at 1, as the exported
	 * firstgid shows.
	 */
	private void putTile(int x, int y, GameObjectEnum type, int tileID){
		eraseTile(x, y);
		if(type != null){
			checkUniqueBrick(type, x, y);
			map[x][y] = tileID;
			tiled[x][y] = new Sprite(x*32, y*32, 32f, 32f, GameData.getInstance().getTexture().mTileset.getTextureRegion(tileID - 1), GameData.getInstance().getEngine().getVertexBufferObjectManager());			
			mTiled.attachChild(tiled[x][y]);
		}
		mCleared.SetValue(0L);
	}
	
	/**
	 * Reads map before zeroing it, so the tracked state of the removed tile's id (position or star
	 * count) is undone. Negative coordinates and empty cells are ignored.
	 */
	public void eraseTile(int x, int y){
		if(x >= 0 && y >= 0){
			if(tiled[x][y] != null){
				tiled[x][y].detachSelf();
				tiled[x][y].dispose();
				tiled[x][y] = null;
				if(map[x][y] == GameObjectEnum.Player.getValue()){
					playerX = -1;
					playerY = -1;									
				}else if(map[x][y] == GameObjectEnum.TeleportIn.getValue()){
					teleportIn1X = -1;
					teleportIn1Y = -1;
				}else if(map[x][y] == GameObjectEnum.TeleportOut.getValue()){
					teleportOut1X = -1;
					teleportOut1Y = -1;
				}else if(map[x][y] == GameObjectEnum.TeleportInFast.getValue()){
					teleportIn2X = -1;
					teleportIn2Y = -1;
				}else if(map[x][y] == GameObjectEnum.TeleportOutFast.getValue()){
					teleportOut2X = -1;
					teleportOut2Y = -1;
				}else if(map[x][y] == GameObjectEnum.Power.getValue() || map[x][y] == GameObjectEnum.Power.getValue() - 1){
					powerX = -1;
					powerY = -1;
				}else if(map[x][y] == GameObjectEnum.SwitchStar.getValue()){
					starSwitchX = -1;
					starSwitchY = -1;
				}else if(map[x][y] == GameObjectEnum.Star.getValue()){
					starCount--;
				}else if(map[x][y] == GameObjectEnum.ImStar.getValue()){
					imStarCount--;
				}
				map[x][y] = 0;
			}
		}
	}
	
	/**
	 * Called after the target cell is cleared. Star types only raise counts; each of the other
	 * listed types erases its earlier instance and records the new cell, so at most one of each
	 * exists.
	 */
	private void checkUniqueBrick(GameObjectEnum type, int x, int y){
		if(type == GameObjectEnum.Player){
			eraseTile(playerX, playerY);
			playerX = x;
			playerY = y;									
		}else if(type == GameObjectEnum.Star){
			starCount++;
		}else if(type == GameObjectEnum.ImStar){
			imStarCount++;
		}else if(type == GameObjectEnum.TeleportIn){
			eraseTile(teleportIn1X, teleportIn1Y);
			teleportIn1X = x;
			teleportIn1Y = y;
		}else if(type == GameObjectEnum.TeleportOut){
			eraseTile(teleportOut1X, teleportOut1Y);
			teleportOut1X = x;
			teleportOut1Y = y;
		}else if(type == GameObjectEnum.TeleportInFast){
			eraseTile(teleportIn2X, teleportIn2Y);
			teleportIn2X = x;
			teleportIn2Y = y;
		}else if(type == GameObjectEnum.TeleportOutFast){
			eraseTile(teleportOut2X, teleportOut2Y);
			teleportOut2X = x;
			teleportOut2Y = y;
		}else if(type == GameObjectEnum.Power){
			eraseTile(powerX, powerY);
			powerX = x;
			powerY = y;
		}else if(type == GameObjectEnum.SwitchStar){
			eraseTile(starSwitchX, starSwitchY);
			starSwitchX = x;
			starSwitchY = y;
		}
	}
	
	/**
	 * Erasing detaches and disposes sprites, so the sweep is queued on the engine's update thread;
	 * upload's worker thread is one caller. mCleared is reset right away, before the sweep runs.
	 */
	public void clearTiled(){
		mCleared.SetValue(0L);
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable(){
			@Override
			public void run() {
				for(int x = 0; x < WIDTH; x++){
					for(int y = 0; y < HEIGHT; y++){
						eraseTile(x, y);
					}
				}
			}			
		});
	}
	
	/**
	 * Routes the left half of the screen to the simulated player: down presses left, up releases
	 * it, and a move that stays left of x=400 presses left while releasing right. Coordinates are
	 * camera-relative, as onSceneTouchEvent computes them.
	 */
	public void OnTouchLeft(int action, float pTouchAreaLocalX, float pTouchAreaLocalY){
		if(mLevelSimulator.getPlayer() != null){
			if(action == TouchEvent.ACTION_DOWN){
				mLevelSimulator.getPlayer().leftDown(true, false);					
			}else if(action == TouchEvent.ACTION_UP){
				mLevelSimulator.getPlayer().leftUp(true);
			}else if(action == TouchEvent.ACTION_MOVE){
				if(pTouchAreaLocalX < 400){
					mLevelSimulator.getPlayer().leftDown(false, true);
					mLevelSimulator.getPlayer().RightUp(false);
				}else
					mLevelSimulator.getPlayer().leftUp(false);	
			}
		}
	}
	
	/**
	 * Mirror of OnTouchLeft for x above 400; a move into this half presses right and releases
	 * left, which is how a slide across the midpoint switches direction.
	 */
	public void OnTouchRight(int action, float pTouchAreaLocalX, float pTouchAreaLocalY){
		if(mLevelSimulator.getPlayer() != null){
			if(action == TouchEvent.ACTION_DOWN){
				mLevelSimulator.getPlayer().RightDown(true, false);					
			}else if(action == TouchEvent.ACTION_UP){
				mLevelSimulator.getPlayer().RightUp(true);
			}else if(action == TouchEvent.ACTION_MOVE){
				if(pTouchAreaLocalX > 400){
					mLevelSimulator.getPlayer().RightDown(false, true);
					mLevelSimulator.getPlayer().leftUp(false);
				}else
					mLevelSimulator.getPlayer().RightUp(false);	
			}
		}
	}
	
	/**
	 * Runs on the update thread: physics stops stepping first, and the simulator is then removed.
	 * mSimulatorMode stays true until the finish callback detaches the simulator and restores the
	 * grid, so play cannot restart in between.
	 */
	private void stopSmulator(){
		if(mSimulatorMode){
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
				@Override
				public void run() {
					unregisterUpdateHandler(GameData.getInstance().getPhysicsWorld());
					mLevelSimulator.remove(new IDefaultListener(){
						@Override
						public void started() {
							
						}

						@Override
						public void finishied() {
							mLevelSimulator.detachSelf();
							mSimulatorMode = false;
							mTiledLayer.attachChild(mTiled);
						}						
					});
				}				
			});	
		}
	}
	
	/**
	 * Back key: stops the simulator if one is running, otherwise asks the activity to show the
	 * leave-editor dialog. In both cases the palette is shown again, and true marks the key as
	 * handled.
	 */
	@Override
	public boolean cancelKeyDown(){
		if(mSimulatorMode)
			stopSmulator();
		else{
			GameData.getInstance().getEngine().runOnUpdateThread(new Runnable(){
				@Override
				public void run() {
					BounceBallActivity.sendMessage(BounceBallConstants.DIALOG, BounceBallConstants.DIALOG_CANCEL_LEVELEDITOR_SHOW, 0);
				}				
			});
			
			
		}
        showBigTiled();
		return true;
	}
	
	/**
	 * In simulator mode the camera-relative x is split at 400px into left and right controls.
	 * Otherwise pixels become cells: a touch at (100, 90) gives cell (3, 2). Rows 0-1, under the
	 * palette, are rejected. Always returns false.
	 */
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent){		
		if(mSimulatorMode){
			float touchX = pSceneTouchEvent.getX() - GameData.getInstance().getCamera().getXMin(); 
			if(touchX < 400)
				OnTouchLeft(pSceneTouchEvent.getAction(), touchX, pSceneTouchEvent.getY());
			else
				OnTouchRight(pSceneTouchEvent.getAction(), touchX, pSceneTouchEvent.getY());
		}else{
			int x = (int)(pSceneTouchEvent.getX() / 32f);
			int y = (int)(pSceneTouchEvent.getY() / 32f);
			if(0 <= x && x <= WIDTH - 1){
				if(2 <= y && y <= HEIGHT - 1){
					putTile(x, y, mSelectedObject, mSelectedID);
				}
			}	
		}
		
		return false;
	}
	
	/**
	 * Palette callback: closes the child list of every palette tile.
	 */
	@Override
	public void showChildren() {
		hideAnotherBigTileChildren();
	}
	
	private void hideAnotherBigTileChildren(){
		for (int i = 0; i < mBigTileLayer.getChildCount(); i++ ){
        	((BigTile)mBigTileLayer.getChildByIndex(i)).hideChildren();
        }
	}

	/**
	 * Palette callback: closes open child lists, stores the type and id for later grid touches,
	 * and sets every palette tile back to full opacity.
	 */
	@Override
	public void selected(GameObjectEnum type, int tileID) {
		hideAnotherBigTileChildren();	
		mSelectedID = tileID;
		mSelectedObject = type;
		for(int i = 0; i < mBigTileLayer.getChildCount(); i++)
			mBigTileLayer.getChildByIndex(i).setAlpha(1.0f);
	}

	@Override
	public Scene getScene() {
		return this;
	}
	
	/**
	 * Attaching and registering go together, so the buttons are drawn and receive touches only
	 * while shown.
	 */
	private void showButtons(){
		if(mPlayButton.hasParent() || mIsShowButtons)
			return;
		mIsShowButtons = true;
		attachChild(mPlayButton);
		registerTouchArea(mPlayButton);
		attachChild(mUploadButton);
		registerTouchArea(mUploadButton);
	}
	
	private void hideButtons(){
		if(!mPlayButton.hasParent() || !mIsShowButtons)
			return;		
		mIsShowButtons = false;
		mPlayButton.detachSelf();
		unregisterTouchArea(mPlayButton);
		mUploadButton.detachSelf();
		unregisterTouchArea(mUploadButton);
	}
	
	/**
	 * Moves the palette 64px up, off screen, and turns off slider drags while the simulator runs.
	 */
	private void hideBigTiled(){
		mShowBigTile = false;
		mBigTileLayer.setPosition(mBigTileLayer.getX(), -64);
	}
	
	private void showBigTiled(){
		mShowBigTile = true;
		mBigTileLayer.setPosition(mBigTileLayer.getX(), 0);
	}
	
	/**
	 * Checks, in order, for a player, at least one star, and a star switch when ImStar tiles
	 * exist; each failure shows an alert and returns. Only then does the editor hand map to the
	 * simulator and start physics stepping.
	 */
	private void play(){
		//check player
		boolean isFoundPlayer = false;
		int playerID = GameObjectEnum.Player.getValue();
		for(int x = 0; x < WIDTH; x++){
			for(int y = 0; y < HEIGHT; y++){
				if(map[x][y] == playerID){
					isFoundPlayer = true;
					break;
				}
			}
		}
		if(!isFoundPlayer){
			UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_no_player), false);
			return;
		}
		//check need star 1 over
		if(starCount + imStarCount <= 0){
			UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_no_star), false);
			return;
		}
		//check star switch
		if(imStarCount > 0 && (starSwitchX < 0 || starSwitchY < 0)){
			UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_no_starswitch), false);
			return;
		}
		// playerX/playerY are set only through checkUniqueBrick, so this also requires a tracked
		// player position.
		if(!mSimulatorMode && playerX >= 0 && playerY >= 0){
			mTiled.detachSelf();
			mLevelSimulator.loadLevel(map);
			attachChild(mLevelSimulator);
			registerUpdateHandler(GameData.getInstance().getPhysicsWorld());
			mSimulatorMode = true;
			// The listener's started callback resets the simulator; its finished callback marks
			// the level cleared and records ad-area collision, which tileDataUpload exports.
			mLevelSimulator.getPlayer().setStageClearListener(new IDefaultListener() {				
				@Override
				public void started() {					
					mLevelSimulator.reset(new IDefaultListener(){
						@Override
						public void started() {
							
						}
						@Override
						public void finishied() {
							
						}
					});
				}
				@Override
				public void finishied() {
					mAdAreaCollision = mLevelSimulator.getPlayer().isAdAreaCollision();
					// a positive value marks the level as cleared and allows upload
					mCleared.SetValue((long)(((Math.random()*1000000)%65535)));
					UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_clear), false);
				}});
			hideButtons();
			hideBigTiled();
		}
	}
	
	/**
	 * Needs a cleared level and a network connection. The name dialog is built on the UI thread;
	 * OK starts a worker thread that checks the name and uploads. An invalid name or result code 2
	 * sets mDialogMsg and calls upload again to re-prompt.
	 */
	private void upload(){
		if(mCleared.GetDisplayValue() <= 0L){
			UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_no_clear), false);
		}else if(!BackUpDatabase.isConnectedNetwork()){
			UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_no_network), false);
		}else{
			GameData.getInstance().getActivity().runOnUiThread(new Runnable(){
				@Override
				public void run() {
					AlertDialog.Builder alert = new AlertDialog.Builder(GameData.getInstance().getContext());
					alert.setMessage(mDialogMsg);
					
					// Reset right after being read, so an error text appears in only one prompt.
					mDialogMsg = GameData.getInstance().getContext().getResources().getString(R.string.tiled_input_name);

					// Set an EditText view to get user input 
					final EditText input = new EditText(GameData.getInstance().getContext());
					alert.setView(input);
					alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					if(mProgress != null && mProgress.isShowing())
						mProgress.dismiss();
					mProgress = ProgressDialog.show(GameData.getInstance().getContext(), null, 
							GameData.getInstance().getContext().getResources().getString(R.string.tiled_upload));
					mLevelName = input.getText().toString();

					Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							int findErrorChar = checkVaildLevelName(mLevelName);
							
							// Names must be 1 to 50 characters drawn from letters, digits and
							// mSpecialCh.
							if(findErrorChar != 0 || !(1 <= mLevelName.length() && mLevelName.length() <= 50)){
								mDialogMsg = GameData.getInstance().getContext().getResources().getString(R.string.tiled_input_name_error);
								mProgress.dismiss();
								upload();
								return;
							}
							int result = tileDataUpload();
							// Code 1 switches to the share scene and resets the editor; code 6 has
							// its own alert; any other code, including 0 when nothing was sent,
							// gets the default alert.
							switch(result){
							case 1:	
								BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_SHARE, 1);								
								UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_upload_code_1), false);
								stopSmulator();
								showBigTiled();
								clearTiled();
								break;
							case 2:
								mDialogMsg = GameData.getInstance().getContext().getResources().getString(R.string.tiled_upload_code_2);
								mProgress.dismiss();
								upload();
								break;
							case 6:
								UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_upload_code_6), false);
								break;
							default:
								UIUtil.AlertShow(null, GameData.getInstance().getContext().getResources().getString(R.string.tiled_upload_code_default), false);
							}
						}});
					thread.start();	
					}});
					alert.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					  @Override
					  public void onClick(DialogInterface dialog, int whichButton) {
					    // Canceled.
					  }
					});
					alert.show();
				}				
			});			
			
		}
	}
	
	/**
	 * Returns the first disallowed character as its int value, or 0 if all pass; "Lv_1" returns
	 * '_' (95). An empty name returns 0, so the caller's length check rejects it.
	 */
	private int checkVaildLevelName(String pLevelName){
		int errorChar = 0;
		char[] levelNameArr = pLevelName.toCharArray();
		for(char ch : levelNameArr){
			if(('a' <= ch && ch <= 'z') || ('A' <= ch && ch <= 'Z') || ('0' <= ch && ch <= '9') || mSpecialCh.indexOf(ch) != -1)
				continue;
			errorChar = ch;
			break;
		}
		return errorChar;
	}
		
	/**
	 * Builds the level XML in memory, writes it to a temporary file, uploads that file with the
	 * current account and level name, then deletes it. Returns the transfer result, or 0 when no
	 * account is set or an exception occurs.
	 */
	private int tileDataUpload(){
		
		int result = 0;
		StringWriter stringWriter = new StringWriter();
	    XMLWriter xmlWriter = new XMLWriter(stringWriter);
	    ByteArrayOutputStream baos = new ByteArrayOutputStream();
	    try {
	        stringWriter.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
	        xmlWriter.startElement("map");
	            xmlWriter.writeAttribute("version", "1.0");
	            xmlWriter.writeAttribute("orientation", "orthogonal");
	            xmlWriter.writeAttribute("width", WIDTH);
	            xmlWriter.writeAttribute("height", HEIGHT);
	            xmlWriter.writeAttribute("tilewidth", 32);
	            xmlWriter.writeAttribute("tileheight", 32);
	            xmlWriter.startElement("properties");
	            // The properties element is always written; the ad=false property appears only
	            // when the clearing run reported an ad-area collision.
	            if(mAdAreaCollision) {	             	
	                xmlWriter.startElement("property");
	                xmlWriter.writeAttribute("name", "ad");
	                xmlWriter.writeAttribute("value", "false");
	                xmlWriter.endElement();
	            }
	            xmlWriter.endElement();
	            xmlWriter.startElement("tileset");
	                // firstgid 1 matches the 1-based ids stored in map, the same offset putTile
	                // uses to pick textures.
	                xmlWriter.writeAttribute("firstgid", 1);
	                xmlWriter.writeAttribute("name", "map_tiles");
	                xmlWriter.writeAttribute("tilewidth", 32);
	                xmlWriter.writeAttribute("tileheight", 32);
	                xmlWriter.startElement("image");
	                    xmlWriter.writeAttribute("source", "../../img/map_tiles.png");
	                    xmlWriter.writeAttribute("width", 480);
	                    xmlWriter.writeAttribute("height", 320);
	                xmlWriter.endElement();
	            xmlWriter.endElement();
	            xmlWriter.startElement("layer");
	                xmlWriter.writeAttribute("name", "map");
	                xmlWriter.writeAttribute("width", WIDTH);
	                xmlWriter.writeAttribute("height", HEIGHT);
	                xmlWriter.startElement("data");
	                    xmlWriter.writeAttribute("encoding", "base64");
	                    xmlWriter.writeAttribute("compression", "gzip");
	                    
	                    // The 375 cells (25*15) become 1500 raw bytes before gzip. Rows are
	                    // written in the outer loop, so the order is row-major although map is
	                    // indexed [x][y]. Each id is little-endian: 37 becomes 37, 0, 0, 0.
	                    OutputStream out = new GZIPOutputStream(baos);
	                    
	                    // each tile id is written as 4 little-endian bytes, row by row
	                    final int LAST_BYTE = 0xFF;
	                    for(int y = 0; y < HEIGHT; y++){
		                    for(int x = 0; x < WIDTH; x++){
		                    	int gid = map[x][y];
		                    	out.write((gid) & LAST_BYTE);
		                    	out.write((gid >> 8) & LAST_BYTE);
		                    	out.write((gid >> 16) & LAST_BYTE);
		                    	out.write((gid >> 24) & LAST_BYTE);
		                    }
	                    }
	                    ((GZIPOutputStream) out).finish();
	                    // finish() above writes the gzip trailer into baos; the complete stream is
	                    // then base64-encoded into the data element as CDATA.
	                    xmlWriter.writeCDATA(new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT)));
	                xmlWriter.endDocument();
	        stringWriter.write("  ");
	    } catch (Exception e) {
	           e.printStackTrace();
	    }            
	           
	    String tmx = stringWriter.toString();
	    try
	    {
	    	// The file goes under the app's files directory inside the device data directory; the
	    	// folders are created if they do not exist.
	    	String path = Environment.getDataDirectory() + "/data/com.obbevel.jump.bounce.fun.games.adventure.puzzle/files";
	    	File file = new File(path);
	        if(!file.exists())
	            file.mkdirs();
	        
	        File levelFile = new File(path + "/level_tmp.map");
	        FileOutputStream fos = new FileOutputStream(levelFile);
	        fos.write(tmx.getBytes("UTF-8"));
	        fos.close();
	        fos.flush();
	        String account = BounceBallActivity.getAccount();
	        // The transfer runs only when the activity reports a non-empty account; otherwise
	        // result stays 0.
	        if(account != null && !account.equals(""))
	        	result = ShareFileTransfer.fileUpload(BounceBallActivity.getAccount(), path + "/level_tmp.map", mLevelName);
	        levelFile.delete();	        
	    }
	    catch( Exception e ) { e.printStackTrace(); }   
	    
	    // Dismisses the progress dialog on every path through this method, including failures
	    // caught above.
	    mProgress.dismiss();
	    
	    return result;
	}
}
