/*
 * A 520x250 rating panel with a message, five stars, and yes and no buttons. The panel is
 * positioned centred in an 800x480 view at (140, 115). The constructor loads three textures,
 * builds the sprites and registers the stars and buttons as touch areas on the given scene. It
 * does not attach the panel to that scene. Touching star n marks stars 1 to n and stores n, which
 * defaults to 5. Yes or no reports the choice and rating once, then schedules remove() on the
 * update thread. remove() unregisters, disposes and unloads everything the constructor created.
 */
package com.syvivel.bounceball.leveleditor;

import com.obbevel.jump.bounce.fun.games.adventure.puzzle.R;
import com.syvivel.bounceball.ui.TextEX;
import com.syvivel.data.GameData;

import org.andengine.entity.Entity;
import org.andengine.entity.scene.Scene;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.texture.TextureOptions;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.andengine.opengl.texture.region.ITextureRegion;

public class RatingDialog extends Entity
{
	//============================================================
	//TEXTURE Dialog
	//============================================================
	private BitmapTextureAtlas mBitmapDialog;
	/**
	 * The regions are public, while their atlases stay private and are unloaded in remove().
	 */
	public ITextureRegion mDialogTexture;
	
	private BitmapTextureAtlas mBitmapYes;
	public ITextureRegion mYesTexture;
	
	private BitmapTextureAtlas mBitmapNo;
	public ITextureRegion mNoTexture;
	
	//============================================================
	//ANDENGINE
	//============================================================
	Scene mScene;
	IRatingLitener mListener;
	Sprite mDialog;
	
	Sprite[] mStarFill;
	Sprite[] mStarEmpty;
	Sprite mYes;
	Sprite mNo;
	
	TextEX mMsg;
	
	//============================================================
	//VALUE
	//============================================================
	int mRating = 5;
	
	/**
	 * The scene is kept for touch registration and later unregistration; the listener is cleared
	 * after the first answer.
	 */
	public RatingDialog(Scene pScene, IRatingLitener pListener)
	{
		mScene = pScene;
		mListener = pListener;

		//---------------------------------------------------------
		// 대화상자 배경 이미지
		//---------------------------------------------------------
		mBitmapDialog = new BitmapTextureAtlas(GameData.getInstance().getEngine().getTextureManager(), 512, 64, TextureOptions.NEAREST);
		mDialogTexture =  BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapDialog, GameData.getInstance().getContext(), "img/share/rating_dialog.png", 0, 0);
		// Each atlas is loaded right after its region is created and is unloaded only in remove().
		mBitmapDialog.load();
		//---------------------------------------------------------
		// yes 이미지
		//---------------------------------------------------------
		mBitmapYes = new BitmapTextureAtlas(GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST);
		mYesTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapYes, GameData.getInstance().getContext(), "img/share/yes.png", 0, 0);
		mBitmapYes.load();
		//---------------------------------------------------------
		// no 이미지
		//---------------------------------------------------------
		mBitmapNo = new BitmapTextureAtlas(GameData.getInstance().getEngine().getTextureManager(), 128, 64, TextureOptions.NEAREST);
		mNoTexture = BitmapTextureAtlasTextureRegionFactory.createFromAsset(mBitmapNo, GameData.getInstance().getContext(), "img/share/no.png", 0, 0);
		mBitmapNo.load();
		
		
		// The panel image is drawn at 520x250 whatever its region size, and all other parts are
		// children positioned inside it.
		mDialog = new Sprite(0, 0, 520, 250, mDialogTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mDialog);
		
		// The message text comes from a string resource, placed at (20, 25) in the panel.
		mMsg = new TextEX(20, 25, GameData.getInstance().getFont().getSystem(), GameData.getInstance().getContext().getResources().getString(R.string.sharemap_clear));
		mDialog.attachChild(mMsg);
		//============================================================
		// 별추가
		//============================================================
		
		mStarFill = new Sprite[5];
		mStarEmpty = new Sprite[5];
		
		// Stars are spaced 65 pixels apart from x 10, so star 1 sits at 10 and star 5 at 270, all
		// at y 80.
		for(int i=0; i<5; i++)
		{
			final int _rating = i + 1;
			
			mStarFill[i] = new Sprite((i * 65) + 10, 80, 64, 64, GameData.getInstance().getTexture().mStar, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
				
				int rating = _rating;
				
				@Override
				public boolean onAreaTouched(
						TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX,
						float pTouchAreaLocalY) 
				{
					// Touching the third star (rating 3) sets stars 0 to 2 to alpha 1 and stars 3
					// and 4 to alpha 0, then stores 3.
					if(pSceneTouchEvent.isActionDown())
					{
						int j = 0;
						
						for(j=0; j<5; j++)
						{
							mStarFill[j].setAlpha(1.0f);
						}
						
						for(j=rating; j<5; j++)
						{
							mStarFill[j].setAlpha(0.0f);
						}
						
						mRating = rating;
					}
					
					return true;
				}
			};
			mDialog.attachChild(mStarFill[i]);
			// Only the filled stars are touch areas; the empty star at the same spot is attached
			// afterwards and never registered.
			mScene.registerTouchArea(mStarFill[i]);
			
			mStarEmpty[i] = new Sprite((i * 65) + 10, 80, 64, 64, GameData.getInstance().getTexture().mImStar, GameData.getInstance().getEngine().getVertexBufferObjectManager());
			mDialog.attachChild(mStarEmpty[i]);
		}
		
        //============================================================
        //yes
        //============================================================
        mYes = new Sprite(((mDialog.getWidth() / 4.0f) * 2.0f) - (mYesTexture.getWidth() / 3.0f), 160, mYesTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
        								
        								@Override
        								public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX,	float pTouchAreaLocalY) {

        									if(pSceneTouchEvent.isActionDown() && mListener != null)
        									{
        										// The listener is told first, once; removal runs on
        										// a later update tick, so the callback still sees a
        										// live dialog.
        										mListener.rating(true, mRating);
        										// Clearing the shared listener also disables the no
        										// button, whose handler checks the same field.
        										mListener = null;
        										
        										//call remove
        										GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
        											
        											@Override
        											public void run() {
        												RatingDialog.this.remove();
        											}
        										});
        									}
        									
        									return true;
        								}
        };
        // Yes was placed at half the panel width (260) less a third of its image width, at y 160;
        // no sits at three quarters (390) less 20.
        mScene.registerTouchArea(mYes);
        mDialog.attachChild(mYes);
        
        //============================================================
        //no
        //============================================================
        mNo = new Sprite(((mDialog.getWidth() / 4.0f) * 3.0f) - 20, 160, mNoTexture, GameData.getInstance().getEngine().getVertexBufferObjectManager()){

							@Override
							public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {

								// This check shares its field with the yes button, so only the
								// first press of either button counts.
								if(pSceneTouchEvent.isActionDown() && mListener != null)
								{
									mListener.rating(false, mRating);
									mListener = null;
									
									//call remove
    								GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
    									
    									@Override
    									public void run() {
    										// Removal is deferred to the update thread, as on the
    										// yes button.
    										RatingDialog.this.remove();
    									}
    								});
								}
								
								return true;
							}
        	
        };
        mScene.registerTouchArea(mNo);
        mDialog.attachChild(mNo);
		//------------------------------------------------------------
		// 위치 지정 (화면 중앙)
		//------------------------------------------------------------
		setPosition(400.0f - (mDialog.getWidth() / 2),
					240.0f - (mDialog.getHeight() / 2));
		
	}

	//============================================================
	//리소스를 메모리에서 삭제함
	//============================================================
	public void remove()
	{
		// mScene is cleared at the end, so a second call does nothing.
		if(mScene != null)
		{
			for(int i=0; i<5; i++)
			{
				// Each star is unregistered before disposal so the scene no longer dispatches to a
				// freed sprite.
				mScene.unregisterTouchArea(mStarFill[i]);
				mStarFill[i].detachSelf();
				mStarFill[i].dispose();
				mStarEmpty[i].detachSelf();
				mStarEmpty[i].dispose();
			}
			mStarFill = null;
			mStarEmpty = null;
			
			mScene.unregisterTouchArea(mYes);
			mYes.detachSelf();
			mYes.dispose();
			mYes = null;
			// Button textures are unloaded together with their sprites; the panel texture follows
			// after the panel.
			mBitmapYes.unload();
			mBitmapYes = null;
			
			mScene.unregisterTouchArea(mNo);
			mNo.detachSelf();
			mNo.dispose();
			mNo = null;
			mBitmapNo.unload();
			mBitmapNo = null;
			
			mMsg.detachSelf();
			mMsg.dispose();
			mMsg = null;
			
			mDialog.detachSelf();
			mDialog.dispose();
			mDialog = null;
			
			mBitmapDialog.unload();
			mBitmapDialog = null;
			
			mScene = null;
			
			// The dialog entity itself goes last, after all its children are freed.
			detachSelf();
			dispose();
		}
	}
	
	//============================================================
	//GETTER, SETTER
	//============================================================
	public int getRating()
	{
		// Returns the last star touched, or 5 if none was touched.
		return mRating;
	}
}
