/*
 * Browses levels shared on a remote server, previews a chosen one and starts it in the game scene.
 * Menu buttons set the sort order, date range or search text and then call refresh, which clears
 * the rows and calls moreLoadList. Dragging the list past its bottom calls moreLoadList again,
 * which appends the next page at an offset equal to the number of entries already held. Tapping a
 * row downloads its map, draws a scaled tile preview from the Base64 gzip data and slides the play
 * button into view. Dialogs are built inside runOnUiThread runnables, while list and entity
 * changes run on the engine update thread, and the update-thread work closes the progress dialog
 * that was opened first.
 */
package com.syvivel.bounceball.scene;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.define.MAPMODE;
import com.syvivel.bounceball.leveleditor.IShareList;
import com.syvivel.bounceball.leveleditor.ShareList;
import com.syvivel.bounceball.leveleditor.ShareListStruct;
import com.syvivel.bounceball.leveleditor.ShareListXMLParser;
import com.syvivel.data.GameData;
import com.syvivel.util.BackUpDatabase;
import com.syvivel.util.ShareFileTransfer;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.zip.GZIPInputStream;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.sprite.batch.SpriteBatch;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.opengl.vbo.DrawType;
import org.andengine.util.StreamUtils;
import org.andengine.util.base64.Base64;
import org.andengine.util.base64.Base64InputStream;
import org.andengine.util.debug.Debug;
import org.andengine.util.modifier.ease.EaseExponentialOut;

/**
 * Receives row taps through IShareList.select. The scene owns the rows, textures and preview
 * batches, and its handlers share the query and paging fields below.
 */
public class ShareScene extends SceneEX implements IShareList
{
	/**
	 * Grows only through appends from the XML parser in moreLoadList and is emptied only by
	 * clearList, so its size is the server offset for the next page.
	 */
	LinkedList< ShareListStruct >	mShareListList = new LinkedList< ShareListStruct >();		//-- 원격으로 읽어온 서버에서 리스트 받아온 데이터
	/**
	 * Number of entries in mShareListList that already have a ShareList row. moreLoadList builds
	 * rows from this index up and compares it with the new size to detect the end of the list.
	 */
	private int						mBeforeListCount = 0;
	
	/**
	 * Row whose map was downloaded last. It is null until the first select, and the play button
	 * reads its struct and map XML.
	 */
	private ShareList						mSelectedList;
	
	/**
	 * True while a page is being fetched. The drag handler then ignores movement, so a second load
	 * cannot start.
	 */
	private boolean							mLoading = false;
	private ProgressDialog					mProgress;
	
	/**
	 * Query parameters read by moreLoadList. The buttons and the search dialog set them before
	 * calling refresh.
	 */
	private ShareFileTransfer.SORT			mSortType = ShareFileTransfer.SORT.NEWEST;
	private ShareFileTransfer.DATE			mDateType = ShareFileTransfer.DATE.DAILY;
	private String							mSearchData = "";
	
	/**
	 * Set when the server answers with error code 2. The new level button then shows the notice
	 * instead of opening the editor.
	 */
	private boolean							mServerMaintenance = false;
	private String							mServerMaintenanceNotice = "";
	
	/**
	 * Whether the current touch has moved far enough to scroll. It decides whether the lift is
	 * consumed.
	 */
	private boolean							mSlideMode;
	/**
	 * Set once a load adds no entries. It stops further load-more requests until clearList resets
	 * it.
	 */
	private boolean							mEndOfList;
	
	/**
	 * Parent of the rows. Its Y is the scroll offset, kept between 0 and minus (rows - 4) times
	 * 85.
	 */
	private Entity									mListLayer;
	private Entity									mMenuLayer;
	private Entity									mPreviewLayer;
	/**
	 * Rating and plays sub-menu. It is hidden by parking it at (CAMERA_WIDTH, CAMERA_HEIGHT) and
	 * shown by moving it under the daily button.
	 */
	private Entity									mDetailButtons;
	private BitmapTextureAtlas						mBitmapMenuBar;
	public ITextureRegion							mMenuBarTexture;
	private Sprite									mMenuBar;
	private Rectangle								mSlideList;
	private BitmapTextureAtlas						mBitmapRating;
	private ITextureRegion							mRatingTexture;
	private Sprite									mRatingButton;
	private BitmapTextureAtlas						mBitmapPlays;
	private ITextureRegion							mPlaysTexture;
	private Sprite									mPlaysButton;
	private BitmapTextureAtlas						mBitmapNewest;
	private ITextureRegion							mNewestTexture;
	private Sprite									mNewestButton;
	private BitmapTextureAtlas						mBitmapRandom;
	private ITextureRegion							mRandomTexture;
	private Sprite									mRandomButton;
	private BitmapTextureAtlas						mBitmapDaily;
	private ITextureRegion							mDailyTexture;
	private Sprite									mDailyButton;
	private BitmapTextureAtlas						mBitmapSearch;
	private ITextureRegion							mSearchTexture;
	private Sprite									mSearchButton;
	private BitmapTextureAtlas						mBitmapNewLevel;
	private ITextureRegion							mNewLevelTexture;
	private Sprite									mNewLevelButton;
	private BitmapTextureAtlas						mBitmapPlay;
	private ITextureRegion							mPlayTexture;
	private Sprite									mPlayButton;
	
	/**
	 * One SpriteBatch per tile ID drawn in the preview. putPreviewTile fills them and previewMap
	 * submits them at its end.
	 */
	private HashMap< Integer, SpriteBatch >	mSpriteBatchPreviewMap;
	
	public ShareScene()
	{
		{			
			// Runs before the background sprite is built, which reads mWorldBackGround from the
			// same texture holder.
			GameData.getInstance().getTexture( ).loadWorld();

			Sprite	BgSprite = new Sprite( 0,0, BounceBallConstants.CAMERA_WIDTH,BounceBallConstants.CAMERA_HEIGHT, GameData.getInstance().getTexture().mWorldBackGround, GameData.getInstance().getEngine().getVertexBufferObjectManager( ) );
			// Halving each color channel dims the background behind the list.
			BgSprite.setColor( 0.5f,0.5f,0.5f );
			this.attachChild( BgSprite );
		}
		
		// Attach order sets draw order: rows first, then the menu bar and buttons over them, then
		// the preview, and the sub-menu on top.
		mListLayer = new Entity( );
		this.attachChild( mListLayer );
		
		mMenuLayer = new Entity( );
		this.attachChild( mMenuLayer );
		
		// Preview tiles are drawn at 32 px per cell relative to this point, and previewMap scales
		// the layer to 0.3.
		mPreviewLayer = new Entity( 540f, 160f );
		this.attachChild( mPreviewLayer  );
		
		mDetailButtons = new Entity( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
		this.attachChild( mDetailButtons );
		
		{
			mBitmapMenuBar = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 1024, 128, TextureOptions.NEAREST );
			mMenuBarTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapMenuBar, GameData.getInstance().getContext(), "img/share/menu_bar.png", 0,0 );
			mBitmapMenuBar.load();
			mMenuBar = new Sprite( 0, 0, BounceBallConstants.CAMERA_WIDTH, 84, mMenuBarTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() );
			mMenuBar.setColor( 0.5f, 0.5f, 0.5f );
			mMenuLayer.attachChild( mMenuBar );
		}
		
 		{
			// Drag area over the left 532 px. It is registered as a touch area at the end of the
			// constructor but never attached, so it only takes touches and is not drawn.
			mSlideList = new Rectangle( 0, 0, 532, BounceBallConstants.CAMERA_HEIGHT, GameData.getInstance().getEngine().getVertexBufferObjectManager( ) )
			{
				// Touch Y and list Y recorded at the down event, so moves are applied relative to
				// them.
				float touchedY = 0;
				float originY = 0;
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					// While loading, every event is consumed and ignored.
					if( !mLoading )
					{
						// Down starts a fresh gesture and moves may scroll; both are consumed. For
						// the lift, the else branch returns mSlideMode, so a lift after a drag is
						// consumed and a lift after a plain tap is left for other touch areas.
						if( pSceneTouchEvent.isActionDown() )
						{
							originY = mListLayer.getY();
							touchedY = pTouchAreaLocalY;
							mSlideMode = false;
						}
						else if( pSceneTouchEvent.isActionMove() )
						{
							// A move counts as a drag only after more than 10 px from the down
							// point, so small jitter during a tap does not scroll.
							if( 10 < Math.max( touchedY,  pTouchAreaLocalY ) - Math.min( touchedY,  pTouchAreaLocalY) )
							{
								// The list follows the finger. With an origin of -100, touchedY
								// 300 and the finger now at 240, the list moves to -160.
								mListLayer.setPosition( mListLayer.getX(), originY + (pTouchAreaLocalY - touchedY) );
								// Clamps the top so the first row can't be pulled below its rest
								// position.
								if( 0 < mListLayer.getY() )
									mListLayer.setPosition( mListLayer.getX(), 0 );
								else if( -(ShareList.getListCount()-4)*85 > mListLayer.getY() )
								{
									// Clamps the bottom so four rows stay visible at 85 px per
									// row. For example, 12 rows give a floor of -680.
									mListLayer.setPosition( mListLayer.getX(), -(ShareList.getListCount()-4)*85 );
									
									//-- Load more
									if( !mEndOfList )
									{
										// Set before posting, so further moves in the same drag do
										// not queue more loads.
										mLoading = true;
										// The progress dialog has to exist before moreLoadList
										// runs on the update thread, because moreLoadList
										// dismisses mProgress when it finishes.
										GameData.getInstance().getActivity().runOnUiThread(
												new Runnable()
												{
													@Override public void run()
													{
														progressStart( GameData.getInstance().getContext().getResources().getString(R.string.sharemap_download_list) );
														GameData.getInstance().getEngine().runOnUpdateThread( new Runnable( )
														{
															@Override public void run()
															{
																moreLoadList();
															}
														} );
													}
												}
										);
									}
								}
								mSlideMode = true;
							}
							
						}
						else
							return mSlideMode;
					}
					return true;
				};
			};
		}
		
		{
			// Rating and plays sit in the sub-menu, stacked one button height apart. They act on
			// the lift and reset the date range to daily.
			mBitmapRating = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mRatingTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapRating, GameData.getInstance().getContext(), "img/share/rating.png", 0,0 );
			mBitmapRating.load();
			mRatingButton = new Sprite( 0, 0, mRatingTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionUp() )
					{
						// clickButton restores the menu buttons first. The sub-menu is then hidden
						// and the query reloaded in rating order.
						clickButton( this );
						mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
						mDateType = ShareFileTransfer.DATE.DAILY;
						mSortType = ShareFileTransfer.SORT.RATING;
						refresh();
					}
					return true;
				};
			};
			mDetailButtons.attachChild( mRatingButton );
			registerTouchArea( mRatingButton );
			
			mBitmapPlays = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mPlaysTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapPlays, GameData.getInstance().getContext(), "img/share/plays.png", 0,0 );
			mBitmapPlays.load();
			mPlaysButton = new Sprite( 0, mRatingButton.getHeight(), mPlaysTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionUp() )
					{
						clickButton( this );
						mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
						mDateType = ShareFileTransfer.DATE.DAILY;
						mSortType = ShareFileTransfer.SORT.PLAYS;
						refresh();
					}
					return true;
				};
			};
			mDetailButtons.attachChild( mPlaysButton );
			registerTouchArea( mPlaysButton );
			
			// Top menu buttons are 128 px wide with 10 px gaps: newest at x 10, random at 148,
			// daily at 286 and search at 424.
			mBitmapNewest = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mNewestTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapNewest, GameData.getInstance().getContext(), "img/share/new.png", 0,0 );
			mBitmapNewest.load();
			mNewestButton = new Sprite( 10, 10, mNewestTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionDown() )
					{
						clickButton( this );
						mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
						// Set after clickButton, which returns the top menu buttons to full alpha,
						// so this button stays dimmed as the active one.
						setAlpha( 0.5f );
						mDateType = ShareFileTransfer.DATE.DAILY;
						mSortType = ShareFileTransfer.SORT.NEWEST;
						refresh();
					}
					return true;
				};
			};
			mMenuLayer.attachChild( mNewestButton );
			registerTouchArea( mNewestButton );
			
			mBitmapRandom = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mRandomTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapRandom, GameData.getInstance().getContext(), "img/share/random.png", 0,0 );
			mBitmapRandom.load();
			mRandomButton = new Sprite( mNewestButton.getX() + 128 + 10, 10, mRandomTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionDown() )
					{
						clickButton( this );
						setAlpha( 0.5f );
						mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
						// Random order spans all dates, and moreLoadList then always requests
						// offset 0.
						mDateType = ShareFileTransfer.DATE.ALL;
						mSortType = ShareFileTransfer.SORT.RANDOM;
						refresh();
					}
					return true;
				};
			};
			mMenuLayer.attachChild( mRandomButton );
			registerTouchArea( mRandomButton );
				
			mBitmapDaily = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mDailyTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapDaily, GameData.getInstance().getContext(), "img/share/daily.png", 0,0 );
			mBitmapDaily.load();
			mDailyButton = new Sprite( mRandomButton.getX() + 128 + 10, 10, mDailyTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionDown() )
					{
						clickButton( this );
						mDateType = ShareFileTransfer.DATE.DAILY;
						// The sub-menu sits at this button's X only while it is open, so an equal
						// X means this tap closes it.
						if( mDetailButtons.getX() == getX() )
						{
							setAlpha( 1 );
							mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
						}
						else
						{
							setAlpha( 0.5f );
							// Opens the sub-menu directly below this button. The query is not
							// reloaded until rating or plays is chosen.
							mDetailButtons.setPosition( getX(), getY()+getHeight() );
						}
					}
					return true;
				};
			};
			mMenuLayer.attachChild( mDailyButton );
			registerTouchArea( mDailyButton );
			
			mBitmapSearch = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mSearchTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapSearch, GameData.getInstance().getContext(), "img/share/search.png", 0,0 );
			mBitmapSearch.load();
			mSearchButton = new Sprite( mDailyButton.getX() + 128 + 10, 10, mSearchTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionDown() )
					{
						// Only opens the dialog. search sets the sort order and reloads once valid
						// text is entered.
						search();

					}
					return true;
				};
			};
			mMenuLayer.attachChild( mSearchButton );
			registerTouchArea( mSearchButton );
			
			mBitmapNewLevel = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 256, 64, TextureOptions.NEAREST );
			mNewLevelTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapNewLevel, GameData.getInstance().getContext(), "img/share/new_level.png", 0,0 );
			mBitmapNewLevel.load();
			mNewLevelButton = new Sprite( 598, 10, 192, 64, mNewLevelTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionDown() )
					{
						// Maintenance is checked first, then connectivity, before the scene
						// switches to the level editor.
						if( mServerMaintenance == true )
						{
							showServerMaintenace();
							
						}
						else if( BackUpDatabase.isConnectedNetwork() )
						{
							clickButton( null );
							BounceBallActivity.sendMessage( BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_LEVEL_EDITOR, 0 );
						}
						else
							GameData.getInstance().getActivity().runOnUiThread(
									new Runnable()
									{
										@Override public void run()
										{
						    				AlertDialog.Builder alert = new AlertDialog.Builder( GameData.getInstance().getContext() );
						    				alert.setMessage( GameData.getInstance().getContext().getResources().getString(R.string.sharemap_newlevel_no_network) );
						    				alert.setPositiveButton( "OK", new DialogInterface.OnClickListener(){
												@Override public void onClick( DialogInterface dialog, int whichButton )
												{
													dialog.dismiss();
												}
						    				} );
						    				
						    				alert.show();
										}
									}
							);
					}
					return true;
				};
			};
			mMenuLayer.attachChild( mNewLevelButton );
			registerTouchArea( mNewLevelButton );
			
			
			mBitmapPlay = new BitmapTextureAtlas( GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST );
			mPlayTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset( mBitmapPlay, GameData.getInstance().getContext(), "img/share/play.png", 0,0 );
			mBitmapPlay.load();
			// Starts at y 500. select slides it up to 406, and clickButton slides it back to 500.
			mPlayButton = new Sprite( BounceBallConstants.CAMERA_WIDTH-(128+10), 500, mPlayTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager() )
			{
				@Override public boolean onAreaTouched( TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY )
				{
					if( pSceneTouchEvent.isActionDown() )
					{
						clickButton( null );
						mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
						// Without a struct there is no level id to play, so the else branch shows
						// an error dialog and reports the map name.
						if( null != mSelectedList.getStruct() )
						{
							( (GameScene)GameData.getInstance().getSceneManager().getGame() ).setMapMode( MAPMODE.SHARE );
							( (GameScene)GameData.getInstance().getSceneManager().getGame() ).setShareMapTMX( mSelectedList.getStruct().idx, mSelectedList.getMapXML() );
							// The game scene is given its mode and map before the scene change
							// message is sent.
							BounceBallActivity.sendMessage( BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, 0 );
							
							// The play count is sent once per level id. The server call runs on
							// its own thread, and the id is marked locally only if the call
							// succeeds, so a failed call is tried again on a later play.
							if( false == ShareFileTransfer.isPlayCount( mSelectedList.getStruct().idx ) )
							{
								Thread	thread = new Thread( new Runnable()
								{
									@Override public void run()
									{
										boolean	result = ShareFileTransfer.updateLevelPlayCount( BounceBallActivity.getAccount(), mSelectedList.getStruct().idx );
										if( result )
											ShareFileTransfer.playCount( mSelectedList.getStruct().idx );
									}
								} );
								thread.start();
							}
						}
						else
						{
							String mapName = "";
							// Reading the name may throw, and the report then carries an empty
							// name.
							try { mapName = mSelectedList.getStruct().name; } catch( Exception e ) {}
							final String	errorMapName = mapName;
							GameData.getInstance().getActivity().runOnUiThread(
									new Runnable()
									{
										@Override public void run()
										{
						    				AlertDialog.Builder alert = new AlertDialog.Builder( GameData.getInstance().getContext() );
						    				alert.setMessage( GameData.getInstance().getContext().getResources().getString(R.string.sharemap_download_map_error) );
						    				alert.setPositiveButton( "OK", new DialogInterface.OnClickListener(){
												@Override public void onClick( DialogInterface dialog, int whichButton )
												{
													dialog.dismiss();
												}
						    				} );
						    				
						    				alert.show();
										}
									}
							);
							
							// The error report is sent from a separate thread, not the touch
							// handler.
							Thread	errorSendThread = new Thread( new Runnable()
							{
								@Override public void run()
								{
									ShareFileTransfer.sendError( "maperror", errorMapName );
								}
							} );
							errorSendThread.start();
						}
					}
					return true;
				};
			};
			mMenuLayer.attachChild( mPlayButton );
			registerTouchArea( mPlayButton );
		}

		GameData.getInstance().getTexture().loadShsare();
		
		mSpriteBatchPreviewMap = new HashMap< Integer, SpriteBatch >();
		
        registerTouchArea( mSlideList );
        
	}
	
	/**
	 * The back key returns to the main scene and empties the list on the update thread, where
	 * entity changes are made. Returning true marks the key as handled.
	 */
	@Override public boolean cancelKeyDown()
	{
		BounceBallActivity.sendMessage( BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_MAIN, 0 );
		//-- Clear list
		GameData.getInstance().getEngine().runOnUpdateThread(
				new Runnable()
				{
					@Override public void run()
					{
						clearList();
					}
				}
		);
		
		return true;
	}
	
	/**
	 * Meant for the update thread. Each row's sprite is unregistered before the row is removed, so
	 * stale rows stop taking touches. It then drops the preview batches, scrolls to the top and
	 * resets paging, so the next moreLoadList fetches from offset 0.
	 */
	public void clearList()
	{
		int		childCount = mListLayer.getChildCount();
		for( int i=0; i<childCount; ++i )
		{
			ShareList	pList = (ShareList)mListLayer.getChildByIndex( i );
			unregisterTouchArea( pList.getSprite() );
			pList.remove();
		}
		mPreviewLayer.detachChildren();
		mSpriteBatchPreviewMap.clear();
		mListLayer.detachChildren();
		mListLayer.setPosition( 0,0 );
		
		//-- Clear Layer, data
		mShareListList.clear();
		mBeforeListCount = 0;
		mEndOfList = false;
	}
	
	/**
	 * The UI thread opens the progress dialog, then the update thread clears the list and reloads
	 * it. The rating, plays, newest, random and search handlers use this after changing the query.
	 */
	public void refresh()
	{
		GameData.getInstance().getActivity().runOnUiThread(
				new Runnable()
				{
					@Override public void run()
					{
						progressStart( GameData.getInstance().getContext().getResources().getString(R.string.sharemap_download_list) );
						GameData.getInstance().getEngine().runOnUpdateThread( new Runnable( )
						{
							@Override public void run()
							{
								//-- Clear Layer, data
								clearList();
								
								moreLoadList();
								
								mProgress.dismiss();
							}
						} );
					}
				}
		);
	}
	
	/**
	 * Fetches one page and appends its rows. It runs on the update thread and expects mProgress to
	 * be open, since it dismisses the dialog at the end.
	 */
	public void moreLoadList( )
	{
		mServerMaintenance = false;
		mLoading = true;
		StringBuilder	strLevelListXml = new StringBuilder();
		// The offset is the number of entries already held, so pages follow on from each other.
		// Random order always requests from 0.
		if( ShareFileTransfer.selectLevel( strLevelListXml, mDateType, mSortType, mSearchData, mSortType == ShareFileTransfer.SORT.RANDOM ? 0 : mShareListList.size() ) )
		{
			ShareListXMLParser	parser = new ShareListXMLParser();
			// The parser adds the parsed entries to mShareListList, and the loop below builds rows
			// for them.
			parser.start( strLevelListXml.toString(), mShareListList );
		}
		else
		{
			// Only error code 2 counts as maintenance. Other failures leave the list as it was.
			if( 2 == BackUpDatabase.ATOI( ShareFileTransfer.getLastError() ) ) 
			{
				mServerMaintenanceNotice = ShareFileTransfer.getLastError();
				showServerMaintenace();
				mServerMaintenance = true;
			}
		}
		
		//-- 원격으로 읽어온 데이터 메모리에 있는 데어터로 읽은 리스트 갯수 만큼 더 읽어서 터치가 가능하도록 리스트 추가함.
		for( int i=mBeforeListCount; i<mShareListList.size(); ++i )
		{
			// Rows are built only for new entries. A first page of 20 makes rows 0 to 19, and a
			// next page of 15 makes rows 20 to 34.
			ShareList	pList = new ShareList( mShareListList.get( i ), this );
			mListLayer.attachChild( pList );
			registerTouchArea( pList.getSprite() );
		}
		
		//-- 리스트를 더이상 안받아 오게되면 슬라이딩 해서 리스트 더 가져 오되 더이상 가져올 것이 없다면, 바운싱의 끝을 만들어봄.
		if( 0 < mBeforeListCount && mBeforeListCount == mShareListList.size() )
		{
			// A load after the first one that adds nothing ends paging. An empty first page does
			// not, because mBeforeListCount is then 0.
			mEndOfList = true;
		}
		mBeforeListCount = mShareListList.size();
		
		mLoading = false;
		mProgress.dismiss();
	}
	
	/**
	 * Highlights the tapped row, downloads its map with DOWNTYPE ECHO, stores the XML on the row
	 * and draws the preview. The work runs on the update thread once the progress dialog is up.
	 */
	@Override public void select( final ShareList pList, final int idx )
	{
		GameData.getInstance().getActivity().runOnUiThread(
				new Runnable()
				{
					@Override public void run()
					{
						progressStart( GameData.getInstance().getContext().getResources().getString(R.string.sharemap_download_map) );
						GameData.getInstance().getEngine().runOnUpdateThread( new Runnable( )
						{
							@Override public void run( )
							{
								GameData.getInstance().getSound().button();
								
								// The previous row gets its alpha back before the new one is
								// dimmed, so only one row looks selected.
								if( null != mSelectedList )
									mSelectedList.getSprite( ).setAlpha( 1 );
								
								try
								{
									mSelectedList = pList;
									mSelectedList.getSprite().setAlpha( 0.5f );
									
									StringBuilder strMapData = new StringBuilder();
									ShareFileTransfer.mapDownload( strMapData, mSelectedList.getStruct().idx, mSelectedList.getStruct().authorName, mSelectedList.getStruct().name, ShareFileTransfer.DOWNTYPE.ECHO );
									mSelectedList.setMapXML( strMapData.toString() );

									// Slides the play button up to y 406 over half a second.
									mPlayButton.registerEntityModifier( new MoveYModifier( 0.5f, mPlayButton.getY(), 500-94, EaseExponentialOut.getInstance() ) );
									
									previewMap( mSelectedList.getMapData() );
								}
								catch( Exception e )
								{
									e.printStackTrace();
								}
								// Dismissed after the try, so a failed download still closes the
								// dialog.
								mProgress.dismiss();
							}
						} );
					}
				}
		);
	}
	
	public void setSortType( final ShareFileTransfer.SORT type )
	{
		mSortType = type;
	}
	
	/**
	 * The dialog reopens until the text has at least two characters. For example, "a" reopens it,
	 * while "ab" sets SEARCH order and reloads. Cancel leaves the query unchanged.
	 */
	public void search()
	{
		GameData.getInstance().getActivity().runOnUiThread(
				new Runnable()
				{
					@Override public void run()
					{
						AlertDialog.Builder alert = new AlertDialog.Builder( GameData.getInstance().getContext() );
						alert.setMessage( GameData.getInstance().getContext().getResources().getString(R.string.sharemap_search) );
						
						final EditText	input = new EditText( GameData.getInstance().getContext() );
						alert.setView( input );
						
						alert.setPositiveButton( "OK", new DialogInterface.OnClickListener(){
							@Override public void onClick( DialogInterface dialog, int whichButton )
							{
								mSearchData = input.getText().toString();

								if( 2 <= mSearchData.length() )
								{
									mSortType = ShareFileTransfer.SORT.SEARCH;
									clickButton( mSearchButton );
									mDetailButtons.setPosition( BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT );
									refresh();
								}
								else
									search();
							}
						} );
						
						alert.setNegativeButton( "Cancel", new DialogInterface.OnClickListener(){
							@Override public void onClick( DialogInterface dialog, int whichButton )
							{
							}
						} );
						
						alert.show();
					}
				}
		);
	}
	
	/**
	 * Shared reset for menu taps. It plays the button sound, returns the five top menu buttons to
	 * full alpha and slides the play button back to y 500, so a caller that wants a highlighted
	 * button sets its alpha afterwards.
	 */
	public void clickButton( Sprite pSprite )
	{
		GameData.getInstance().getSound().button();
		mNewestButton.setAlpha( 1 );
		mDailyButton.setAlpha( 1 );
		mSearchButton.setAlpha( 1 );
		mNewLevelButton.setAlpha( 1 );
		mRandomButton.setAlpha( 1 );
		mPlayButton.registerEntityModifier( new MoveYModifier( 0.5f, mPlayButton.getY(), 500, EaseExponentialOut.getInstance() ) );
	}
	
	/**
	 * Decodes the map layer as Base64, then gzip, then reads 25 by 15 tile IDs of four bytes each,
	 * row by row. A read or decode error is logged, and the cells read before it are still
	 * submitted.
	 */
	public void previewMap( String pData )
	{
		DataInputStream	dataIn = null;
		
		try
		{
			dataIn = new DataInputStream( new GZIPInputStream( new Base64InputStream( new ByteArrayInputStream( pData.getBytes( "UTF-8") ), Base64.DEFAULT ) ) );
			
			for( int y=0; y<15; ++y )
			{
				for( int x=0; x<25; ++x )
				{
					// The mask turns the signed int into its unsigned value, so an ID with the top
					// bit set stays positive and is not skipped.
					final long gid = readGlobalTileID( dataIn ) & 0xFFFFFFFFl;
					// ID 0 is an empty cell and draws nothing.
					if( 0 < gid )
					{
						putPreviewTile( gid, x, y );
					}
                }
			}
			
		}
		catch( final Exception e )
		{
			Debug.e( e );
		}
		finally
		{
			StreamUtils.close( dataIn );
		}

		// Each batch is submitted once, after every cell has been drawn into it.
		Iterator< Integer > iterator = mSpriteBatchPreviewMap.keySet().iterator();
		while( iterator.hasNext() )
		{
			mSpriteBatchPreviewMap.get( iterator.next() ).submit();
		}

		// At 0.3, the 800 by 480 px grid (25 and 15 cells of 32 px) appears as 240 by 144.
		mPreviewLayer.setScale( 0.3f );
	}
	
	/**
	 * Draws one cell into the batch for its ID and creates that batch on first use.
	 */
	private void putPreviewTile( long id, int x, int y )
	{
		if( 0 == id )
			return;

		if( null == mSpriteBatchPreviewMap.get( (int)id ) )
		{
			// One batch per distinct tile ID, keyed by the ID. A capacity of 375 holds every cell
			// of the 25 x 15 grid, so one ID may fill the whole preview. Tileset regions are
			// zero-based while IDs start at 1, so the region index is id-1.
			SpriteBatch	spriteBatch = new SpriteBatch(GameData.getInstance().getTexture().mTileset.getTextureRegion( (int)id-1 ).getTexture(), 375, GameData.getInstance().getEngine().getVertexBufferObjectManager(), DrawType.DYNAMIC );
			mSpriteBatchPreviewMap.put( (int)id, spriteBatch );
			mPreviewLayer.attachChild( spriteBatch );
		}

		// For example, cell (3, 2) is drawn at (96, 64) as a 32 px square with no rotation. White
		// at full alpha leaves the tile colors unchanged.
		mSpriteBatchPreviewMap.get( (int)id ).draw( GameData.getInstance().getTexture().mTileset.getTextureRegion( (int)id-1), x*32,y*32, 32,32, 0, 1,1,1,1 );
	}

    /**
     * Assembles the ID little-endian, so bytes 05 01 00 00 give 0x0105, which is 261. A short
     * stream throws, and previewMap catches it.
     */
    private int readGlobalTileID( final DataInputStream pDataIn ) throws IOException
    {
        final int byte1 = pDataIn.read();
        final int byte2 = pDataIn.read();
        final int byte3 = pDataIn.read();
        final int byte4 = pDataIn.read();

        if( byte1 < 0 || byte2 < 0 || byte3 < 0 || byte4 < 0 ) 
        {
            throw new IllegalArgumentException( "Couldn't read global Tile ID." );
        }
        
        return byte2 << 8 | byte1 | byte4 << 24 | byte3 << 16;
    }
    
    public void progressStart( String msg )
    {
    	// Closes any dialog still showing, so only one is open at a time. Callers invoke this on
    	// the UI thread.
    	if( mProgress != null && mProgress.isShowing() )
    		mProgress.dismiss();

    	mProgress = ProgressDialog.show( GameData.getInstance().getContext(), null, msg );
    }
    
	/**
	 * Shows mServerMaintenanceNotice on the UI thread. moreLoadList calls it from the update
	 * thread, and the new level button calls it from a touch.
	 */
	private void showServerMaintenace()
	{
		GameData.getInstance().getActivity().runOnUiThread(
				new Runnable()
				{
					@Override public void run()
					{
	    				AlertDialog.Builder alert = new AlertDialog.Builder( GameData.getInstance().getContext() );
	    				// Drops the first two characters of the stored notice, so the notice must
	    				// hold at least two characters.
	    				alert.setMessage( mServerMaintenanceNotice.subSequence( 2, mServerMaintenanceNotice.length()) );
	    				alert.setPositiveButton( "OK", new DialogInterface.OnClickListener(){
							@Override public void onClick( DialogInterface dialog, int whichButton )
							{
								dialog.dismiss();
							}
	    				} );
	    				
	    				alert.show();
					}
				}
		);
	}
}
