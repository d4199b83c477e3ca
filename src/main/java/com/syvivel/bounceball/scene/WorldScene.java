/*
 * Builds the world-selection screen: a dimmed background, a title, and a transparent strip holding
 * one picture per world. The player pages the strip by swiping or with the two blinking arrow
 * buttons. The picture handlers and the strip handler share mDraged and the recorded down
 * positions, so a swipe pages the strip while a short tap on a picture asks the activity to open
 * the level scene for that world. The back key returns to the main scene.
 */
package com.syvivel.bounceball.scene;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.ui.TextEX;
import com.syvivel.data.GameData;

import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.primitive.Rectangle;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.input.touch.TouchEvent;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseQuartOut;

public class WorldScene extends SceneEX {
	private Sprite [] mSpriteWorld;
	/**
	 * Invisible strip whose x is the scroll offset: 0 shows the first world, and scrolling left
	 * moves it toward -5400.
	 */
	private Rectangle mSlide;	
	private TextEX mAtFirst;
	private TextEX mAtLast;
	private float mSlideTouchedX;
	/**
	 * Sprite-local x of the last down on a picture, while mSlideTouchedX is the strip-local x;
	 * mDraged is true once the current gesture has paged the strip.
	 */
	private float mEpisodeTouchedX;
	private boolean mDraged;
	
	private TextEX [] mWorldClearText;
	public WorldScene() {
		super();
		
		// Must run before the sprites below read mWorldBackGround and mWorld[i].
		GameData.getInstance().getTexture().loadWorld();
		
		Sprite LevelBackGround = new Sprite(0, 0, BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT, GameData.getInstance().getTexture().mWorldBackGround, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		LevelBackGround.setAlpha(0.5f);
		attachChild(LevelBackGround);
		
		Text selectWorldText =  new Text(180, 0,  GameData.getInstance().getFont().getGame(), "Select  World", GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(selectWorldText);
		
		mAtFirst = new TextEX(10, 410, GameData.getInstance().getFont().getGame(), "<<<"){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					// mSlide is assigned further down, but this runs only on a touch, after
					// construction; the check skips the sound and animation when already at 0.
					if(mSlide.getX() < 0) {
						GameData.getInstance().getSound().button();
						mSlide.registerEntityModifier(new MoveXModifier(0.5f, mSlide.getX(), 0, EaseQuartOut.getInstance()));
					}
				}
				return true;
			}
		};
		
		mAtLast = new TextEX(715, 410, GameData.getInstance().getFont().getGame(), ">>>"){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					// Jumps to the far end at x -5400, and does nothing when already there or
					// beyond.
					if(mSlide.getX() > -5400) {
						GameData.getInstance().getSound().button();
						mSlide.registerEntityModifier(new MoveXModifier(0.5f, mSlide.getX(), -5400, EaseQuartOut.getInstance()));
					}
				}
				return true;
			}
		};
		
		mAtFirst.setBlink(true);
		mAtLast.setBlink(true);
		
		attachChild(mAtFirst);
		attachChild(mAtLast);
		
		registerTouchArea(mAtFirst);
		registerTouchArea(mAtLast);
		
		// Width is 300 per world so the whole strip takes touches; its handler turns a horizontal
		// move into one page of scrolling.
		mSlide = new Rectangle(0, 150, BounceBallConstants.WORLD_NAME.length * 300, 300, GameData.getInstance().getEngine().getVertexBufferObjectManager()){
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
					float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if(pSceneTouchEvent.isActionDown()){
					mSlideTouchedX = pTouchAreaLocalX;
					mDraged = false;
				}else if(pSceneTouchEvent.isActionMove()){
					// Only the first qualifying move pages the strip; later moves wait for the
					// next down, which resets mDraged.
					if(!mDraged){
						mDraged = dragEpisode(pTouchAreaLocalX, pTouchAreaLocalY);
					}
				}else if(pSceneTouchEvent.isActionUp()){
					dragEpisodeEnd();
				}
				return true;
			}
		};
		
		mSlide.setAlpha(0);
		
		mSpriteWorld = new Sprite[BounceBallConstants.WORLD_NAME.length];
		
		for(int i = 0; i < mSpriteWorld.length; i++)	{
			final int world = i + 1;
			// Pictures sit 240 px apart from x 200, e.g. i = 2 is at 680, and world is 1-based, so
			// index 0 opens world 1.
			mSpriteWorld[i] = new Sprite(200 + i * 240, 0, 230, 230, GameData.getInstance().getTexture().mWorld[i], GameData.getInstance().getEngine().getVertexBufferObjectManager()){
				final int mWorld = world;
				@Override
				public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
						float pTouchAreaLocalX, float pTouchAreaLocalY) {
					if(pSceneTouchEvent.isActionDown()){
						mEpisodeTouchedX = pTouchAreaLocalX;
						// Returning false leaves the event unhandled, so the strip can also record
						// its own down position.
						return false;
					}
					else if(pSceneTouchEvent.isActionMove()){
						// Moves over 10 px are passed on as a swipe; smaller ones are consumed so
						// a shaky tap stays a tap.
						if(10 < Math.max(mEpisodeTouchedX, pTouchAreaLocalX) - Math.min(mEpisodeTouchedX, pTouchAreaLocalX)) return false;
					}
					else if(pSceneTouchEvent.isActionUp()){
						// Selects the world only when this gesture has not paged the strip.
						if(!mDraged){
							GameData.getInstance().getSound().button();
							BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_LEVEL, mWorld);
						}
						return false;
					}
					return true;
				}
			};
			mSlide.attachChild(mSpriteWorld[i]);
			registerTouchArea(mSpriteWorld[i]);
		}
		
		registerTouchArea(mSlide);
		attachChild(mSlide);
	}
	
	private boolean dragEpisode(float pTouchAreaLocalX, float pTouchAreaLocalY) {
		if(10 < Math.max(mSlideTouchedX, pTouchAreaLocalX) - Math.min(mSlideTouchedX, pTouchAreaLocalX)){
			int moveTo = 0;
			// Finger moved right: shift 600 toward the first world, e.g. -1200 to -600; a target
			// of 400 or more, such as 600 from x 0, keeps the current x.
			if((int)(pTouchAreaLocalX - mSlideTouchedX) > 0){
				moveTo = (int) (mSlide.getX() + 600);
				if(400 <= moveTo) moveTo = (int) mSlide.getX();
			}
			else{
				// Finger moved left: e.g. -4800 to -5400; a target of -5600 or lower, such as
				// -6000 from -5400, keeps the current x.
				moveTo = (int) (mSlide.getX() - 600);
				if(-5600 >= moveTo) moveTo = (int) mSlide.getX();
			}
			
			// A modifier is registered even when the target equals the current x, and mDraged
			// limits the gesture to one page.
			mSlide.registerEntityModifier(new MoveXModifier(0.3f, mSlide.getX(), moveTo, EaseQuartOut.getInstance()));
			mDraged = true;
		}
		else {
			mDraged = false;
		}
		return mDraged;
	}

	private void dragEpisodeEnd() {
		mDraged = false;
	}

	@Override
	public boolean cancelKeyDown() {
		// Returning true marks the back key as handled.
		BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_MAIN, 0);
		return true;
	}
	
	@Override
	public void showScene(IDefaultListener pListener) {
		// No entry animation: the listener is told at once.
		pListener.finishied();
	}

	@Override
	public void hideScene(final IDefaultListener pListener) {
		// Alpha goes from 1 to 1, so nothing changes visibly; the modifier only spaces started and
		// finishied 0.1 s apart.
		registerEntityModifier(new AlphaModifier(0.1f, 1.0f, 1.0f, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier,
					IEntity pItem) {
				pListener.started();
			}
			
			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier,
					IEntity pItem) {
				pListener.finishied();
			}
		}));
	}

}
