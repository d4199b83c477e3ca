/*
 * Draws one level tile: a background sprite showing either the level number or a lock, plus at
 * most one difficulty label. A touch-down reports the tile's world and level numbers to the
 * listener set with setListener. Callers apply unlock state, blinking selection and the cleared
 * difficulty through the setters.
 */
package com.syvivel.bounceball.ui;

import com.syvivel.data.GameData;

import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;

public class LevelButton extends Sprite {

	private boolean mUnLock;
	private TextEX mTextLevel;
	private Sprite mSpriteLock;
	private int mLevelNumber;
	private int mWorldNumber;
	private Text mTextEasy;
	private Text mTextHard;
	private Text mTextPerfect;
	private ILevelButton mListener;
	
	public LevelButton(int pWorld, int pLevelNumber, float pX, float pY, float pWidth, float pHeight) {
		super(pX, pY, pWidth, pHeight, GameData.getInstance().getTexture().mLevel, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		mWorldNumber = pWorld;
		mLevelNumber = pLevelNumber;
		
		// Only the flag is set here; the number and lock alphas change only in setUnLock, so both
		// start visible.
		mUnLock = false;
		
		mTextLevel = new TextEX(7, 7, GameData.getInstance().getFont().getStroke(), mLevelNumber + "");
		attachChild(mTextLevel);
		
		mSpriteLock = new Sprite(15, 15, 49, 56, GameData.getInstance().getTexture().mLevelLock, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mSpriteLock);
		
		// The three labels share position (7, 40) and start hidden, so showing one never overlaps
		// another.
		mTextEasy = new Text(7, 40, GameData.getInstance().getFont().getDefault(), "Easy", GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mTextEasy);
		mTextEasy.setAlpha(0);
		
		mTextHard= new Text(7, 40, GameData.getInstance().getFont().getDefault(), "Hard", GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mTextHard);
		mTextHard.setAlpha(0);
		
		mTextPerfect= new Text(7, 40, GameData.getInstance().getFont().getDefault(), "Perfect", GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mTextPerfect);
		mTextPerfect.setAlpha(0);
	}
	
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(pSceneTouchEvent.isActionDown()){
			// Fires on down even for a locked tile; with no listener the touch is still consumed
			// by returning true.
			if(mListener != null) mListener.onClick(mWorldNumber, mLevelNumber);
		}
		return true;
	}

	public void setListener(ILevelButton pListener){
		mListener = pListener;
	}
	
	public void setUnLock(boolean pUnLock){
		mUnLock = pUnLock;
		// Lock and number are exclusive: exactly one of them has alpha 1.
		if(mUnLock){
			mSpriteLock.setAlpha(0);
			mTextLevel.setAlpha(1);
		}
		else {
			mSpriteLock.setAlpha(1);
			mTextLevel.setAlpha(0);
		}
	}
	
	public boolean isUnLock() {
		return mUnLock;
	}
	
	public void setSelected(boolean pSelected){
		mTextLevel.setBlink(pSelected);
	}
	
	public void setClearDefficult(int pValue){
		mTextEasy.setAlpha(0);
		mTextHard.setAlpha(0);
		mTextPerfect.setAlpha(0);
		
		// 1 shows Easy, 2 Hard, 3 Perfect; any other value, e.g. 0, leaves all three hidden.
		if(pValue == 1){
			mTextEasy.setAlpha(1);
		}
		else if(pValue == 2){
			mTextHard.setAlpha(1);
		}
		else if(pValue == 3){
			mTextPerfect.setAlpha(1);
		}
	}
}
