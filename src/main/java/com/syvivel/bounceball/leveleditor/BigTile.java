/*
 * A level-editor palette tile that shows one tileset region and reacts when a tap is released.
 * Without sub-tiles, it reports its type and tile ID to an ILevelEditorBigTile listener. After
 * setChildren, a tap instead toggles a grid of sub-tile sprites below it. Picking a sub-tile
 * reports that sub-tile, hides the tile's own image, lays a copy of the pick over it and closes
 * the grid. The listener's scene receives touch-area registrations as the grid opens and closes.
 * The listener must return that scene from construction onward, and remove() must be the final
 * call.
 */
package com.syvivel.bounceball.leveleditor;

import com.syvivel.bounceball.object.GameObjectEnum;
import com.syvivel.data.GameData;

import org.andengine.engine.Engine;
import org.andengine.entity.Entity;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;

public class BigTile extends Entity
{
	/**
	 * Main tile sprite; it is the parent of both the sub-tile group and the chosen-sub-tile
	 * overlay.
	 */
	Sprite mSprite;
	Sprite[] mChildSprites;
	Sprite mSelectedChild;
	/**
	 * Group holding the sub-tile sprites; it is attached to mSprite only while shown, and it is
	 * null until setChildren runs.
	 */
	Entity mChildrens;
	
	ILevelEditorBigTile mListener;
	boolean mHasChildren;
	boolean mIsShowChildren;
	
	GameObjectEnum mType;
	int mTileID;
	int[] mChildrenAddValues;
	
	//====================================================================================================
	//CONSTRUCTURE
	//====================================================================================================
	public BigTile(int x, int y, int width, int height, GameObjectEnum pType, int pTileID, ILevelEditorBigTile pListener)
	{
		mListener = pListener;
		
		mType = pType;
		mTileID = pTileID;
		
		GameData.getInstance().getTexture().mTileset.getTextureRegion(pTileID-1);
		
		// The region index is one less than the tile ID, so tile ID 1 uses region 0.
		mSprite = new Sprite(x, y, width, height,GameData.getInstance().getTexture().mTileset.getTextureRegion(pTileID-1), GameData.getInstance().getEngine().getVertexBufferObjectManager()){
			
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
			{
				// Only the up of a tap acts, as on the sub-tiles.
				if(pSceneTouchEvent.isActionUp() == false)
				{
					return false;
				}
				
				//자식이 없는 노드를 선택하면 mListener.selected를 호출한다.
				if(!mHasChildren)
				{
					// A leaf tile reports itself and drops to half alpha to mark the pick.
					mListener.selected(mType, mTileID);
					mSprite.setAlpha(0.5f);
				}
				else	//자식이 있다면 하위 자식을 보여준다
				{
					if(mIsShowChildren)
					{
						hideChildren();
					}
					else
					{
						showChildren();
					}
				}
				
				// Returning false leaves the touch unconsumed, so other touch areas under it still
				// receive it.
				return false;
			}
		};
		attachChild(mSprite);
		
		// The scene is fetched from the listener here, so it must already exist when the tile is
		// built.
		mListener.getScene().registerTouchArea(mSprite);
	}
	//====================================================================================================
	//remove
	//====================================================================================================
	public void remove()
	{
		//reference mType
		mType = null;
		
		//reference mChildrenAddValues
		mChildrenAddValues = null;
		
		//reference mChildren
		if(mChildrens != null)
		{
			int pCount = mChildrens.getChildCount();
			// Each detachSelf removes the first child and shifts the rest down, so index 0 is read
			// every pass; pCount is captured first so the loop runs once per original child.
			for(int i=0; i<pCount; i++)
			{
				Sprite _sprite = (Sprite)mChildrens.getChildByIndex(0);
				//remove scene
				mListener.getScene().unregisterTouchArea(_sprite);
				//remove object
				_sprite.detachSelf();
				_sprite.dispose();
			}
			
			mChildrens.detachSelf();
			mChildrens.dispose();
			mChildrens = null;
		}
		
		// The overlay hangs on mSprite, not on the group, so it is freed separately.
		if(mSelectedChild != null)
		{
			mSelectedChild.detachSelf();
			mSelectedChild.dispose();
			mSelectedChild = null;
		}
		
		//listener
		mListener.getScene().unregisterTouchArea(mSprite);
		mSprite.detachSelf();
		mSprite.dispose();
		mSprite = null;
		mListener = null;
	}
	//====================================================================================================
	//setChildren
	//====================================================================================================
	public void setChildren(GameObjectEnum[] pType, int[] pTileID)
	{
		mHasChildren = true;
		
		// The group sits at y 64, directly under the 64-pixel tile.
		mChildrens = new Entity(0, 64);
		mChildSprites = new Sprite[pType.length];
		mChildrenAddValues = new int[pTileID.length];
		
		int _row = 0;
		int _col = 0;
		
		for(int i=0; i<pType.length; i++)
		{
			final GameObjectEnum _type = pType[i];
			final int _tileID = pTileID[i];

			// 한 줄에 6개씩 배치
			if(6 <= _col)
			{
				_col = 0;
				_row++;
			}
			
			mChildSprites[i] = new Sprite(_row * 64, _col * 64, 64, 64, GameData.getInstance().getTexture().mTileset.getTextureRegion(_tileID - 1), GameData.getInstance().getEngine().getVertexBufferObjectManager()){
				
				// Each sub-tile keeps its own type and ID so its handler reports the right one.
				GameObjectEnum type = _type;
				int tileID = _tileID;
				
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY)
				{
					if(pSceneTouchEvent.isActionUp())
					{
						mListener.selected(type, tileID);
						// Alpha 0 hides the tile's own image, so only the overlay is seen.
						mSprite.setAlpha(0.0f);
						
						if(mSelectedChild != null)
						{
							// The old overlay is detached and disposed under the engine lock so
							// the update thread does not use it midway.
							Engine.EngineLock _lock = GameData.getInstance().getEngine().getEngineLock();
							_lock.lock();
							mSelectedChild.detachSelf();
							mSelectedChild.dispose();
							mSelectedChild = null;
							_lock.unlock();
						}
						
						// The overlay copies this sub-tile's region at (0, 0) on the parent tile,
						// half transparent.
						mSelectedChild = new Sprite(0,0,64,64,this.getTextureRegion(), GameData.getInstance().getEngine().getVertexBufferObjectManager());
						mSprite.attachChild(mSelectedChild);
						mSelectedChild.setAlpha(0.5f);
						
						hideChildren();
					}
					
					// Returning true consumes the touch, so it is not passed on to other touch
					// areas.
					return true;
				}
			};
			
			mChildrens.attachChild(mChildSprites[i]);
			
			_col++;
		}
	}
	//====================================================================================================
	//showChildren
	//====================================================================================================
	public void showChildren()
	{
		//if children is already show then closed
		if(mIsShowChildren == true)
		{
			// This guard keeps the sub-tiles from being registered as touch areas twice.
			return;
		}
		
		//listener
		mListener.showChildren();

		//children show
		mIsShowChildren = true;
		
		// The group can still be attached if a deferred hide skipped its detach, and attaching an
		// entity that already has a parent fails in AndEngine.
		if(mChildrens.hasParent() == false)
		{
			mSprite.attachChild(mChildrens);
		}
		
		// setChildren must have run first, or mChildrens is null here.
		int pCount = mChildrens.getChildCount();
		
		for(int i=0; i<pCount; i++)
		{
			Sprite _sprite = (Sprite)mChildrens.getChildByIndex(i);
			mListener.getScene().registerTouchArea(_sprite);
		}
		
		
	}
	//====================================================================================================
	//hideChildren
	//====================================================================================================
	public void hideChildren()
	{
		if(mIsShowChildren == false)
		{
			return;
		}
		
		// The flag is cleared at once, so a show issued before the deferred work runs sees the
		// grid as hidden.
		mIsShowChildren = false;
		
		// hideChildren is called from inside a sub-tile's touch handler, so the unregistering and
		// detaching are deferred to the update thread instead of changing the scene's touch areas
		// during dispatch.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			
			@Override
			public void run() {
				int pCount = mChildrens.getChildCount();
				
				for(int i=0; i<pCount; i++)
				{
					Sprite _sprite = (Sprite)mChildrens.getChildByIndex(i);
					mListener.getScene().unregisterTouchArea(_sprite);
				}
				
				// A show requested after this hide keeps the group attached.
				if(mIsShowChildren == false)
				{
					mChildrens.detachSelf();
				}
			}
		});
	}
	//====================================================================================================
	//getter, setter
	//====================================================================================================
	public GameObjectEnum getType() {
		return mType;
	}
	
	public int getTileID()
	{
		return mTileID;
	}

	/**
	 * @return the mSprite
	 */
	public Sprite getSprite() {
		return mSprite;
	}
	
	/**
	 * Fading applies to the overlay once a sub-tile is picked, otherwise to the main sprite; the
	 * entity's own alpha is left as is.
	 */
	@Override
	public void setAlpha(float pAlpha)
	{
		if(mSelectedChild == null)
		{
			mSprite.setAlpha(pAlpha);
		}
		else
		{
			mSelectedChild.setAlpha(pAlpha);
		}
	}
}
