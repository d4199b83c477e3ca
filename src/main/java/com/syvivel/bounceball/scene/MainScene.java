/*
 * Builds the title menu scene: a full-screen background plus four button groups, where the main
 * and share groups start on screen and the option and save groups wait 270 units to the left.
 * Play, backup and restore taps and the back key send messages through BounceBallActivity, while
 * option, save and back taps call changeMenu, which slides the visible group out and the target
 * group in, moving the share group alongside the main one. The sound and effect buttons store
 * their settings in SharedPreferences and show them through alpha, read once at construction and
 * updated on each tap. A version label from the package info is added when one is available.
 */
package com.syvivel.bounceball.scene;

import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.ui.TextEX;
import com.syvivel.data.GameData;

import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.MoveXModifier;
import org.andengine.entity.sprite.Sprite;
import org.andengine.input.touch.TouchEvent;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.IModifier;
import org.andengine.util.modifier.ease.EaseExponentialInOut;

public class MainScene extends SceneEX {
	private Sprite mButtonSaveFile;
	private Sprite mButtonShare;
	private TextEX mTextSaveFile;
	private TextEX mTextShare;

	/**
	 * Package-private, like the save group below, so SaveMenuButton can pass both to changeMenu.
	 */
	Entity mMainButtonGroup;
	private Entity mOptionButtonGroup;
	Entity mSaveButtonGroup;
	private Entity mShareButtonGroup;

	/**
	 * Top row of each button group; the rows below it sit 110 apart, so the three rows fall at
	 * 165, 275 and 385.
	 */
	final int PLAY_Y = 165;
	final int SOUND_Y = 275;
	
	public MainScene() {
		// Runs before any sprite below takes a texture region from the same texture holder.
		GameData.getInstance().getTexture().loadMain();
		VertexBufferObjectManager pVertex = GameData.getInstance().getEngine().getVertexBufferObjectManager(); 

		Sprite mainBG = new Sprite(0, 0, BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT, GameData.getInstance().getTexture().mMainBackGround, pVertex);
		attachChild(mainBG);
		
		mMainButtonGroup = new Entity();
		// Option and save groups start at x -270, the same x that changeMenu moves a hidden group
		// to, and stay there until changeMenu slides one of them to 0.
		mOptionButtonGroup = new Entity(-270, 0);
		mSaveButtonGroup = new Entity(-270, 0);
		mShareButtonGroup = new Entity();

		attachChild(mMainButtonGroup);
		attachChild(mOptionButtonGroup);
		attachChild(mSaveButtonGroup);
		// The share group holds the share button; changeMenu slides it out and back with the
		// main group.
		attachChild(mShareButtonGroup);

		// main
		mButtonPlay = new Sprite(0, PLAY_Y, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				// Only the down action does anything; every button in this scene returns true for
				// every action, marking the touch as handled.
				if (pSceneTouchEvent.isActionDown()) {
					GameData.getInstance().getSound().button();
					// Play hands the scene change to the activity as a SCENE_CHANGE message naming
					// SCENE_WORLD.
					BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_WORLD, 0);
				}

				return true;
			}
		};
		registerTouchArea(mButtonPlay);
		mMainButtonGroup.attachChild(mButtonPlay);
		
		mTextPlay = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "PLAY");
		mTextPlay.setColor(0, 0, 0);
		mButtonPlay.attachChild(mTextPlay);

		// Placed 110 below play: 165 + 110 = 275.
		mButtonOption = new Sprite(0, mButtonPlay.getY() + 110, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameData.getInstance().getSound().button();

					changeMenu(mMainButtonGroup, mOptionButtonGroup);
				}

				return true;
			}
		};
		registerTouchArea(mButtonOption);
		mMainButtonGroup.attachChild(mButtonOption);
		
		mTextOption = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "OPTION");
		mTextOption.setColor(0, 0, 0);
		mButtonOption.attachChild(mTextOption);

		// Third row at 165 + 220 = 385; its touch handling lives in SaveMenuButton, which slides
		// the main group out and the save group in.
		mButtonSaveFile = new SaveMenuButton(this, 0, PLAY_Y + 220, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		registerTouchArea(mButtonSaveFile);
		mMainButtonGroup.attachChild(mButtonSaveFile);

		mTextSaveFile = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "SAVE");
		mTextSaveFile.setColor(0, 0, 0);
		mButtonSaveFile.attachChild(mTextSaveFile);

		// share
		mButtonShare = new ShareButton(this, 530, PLAY_Y, 270, 80, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager());
		registerTouchArea(mButtonShare);
		mShareButtonGroup.attachChild(mButtonShare);

		mTextShare = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "SHARE");
		mTextShare.setColor(0, 0, 0);
		mButtonShare.attachChild(mTextShare);

		// option
		mButtonSound = new Sprite(0, PLAY_Y, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					// Read-toggle-write: bSound is the stored value before the tap (true when
					// never set), and its negation is written back with a synchronous commit, so
					// !bSound is the new state that picks the alpha below.
					SharedPreferences psp = GameData.getInstance().getContext().getSharedPreferences("config", 0);
					boolean bSound = psp.getBoolean("sound", true);
	
					SharedPreferences.Editor editor = psp.edit();
					editor.putBoolean("sound", !bSound);
					editor.commit();
					
					if (!bSound)
					{
						setAlpha(1.0f);
						mTextSound.setAlpha(1.0f);
					}
					else
					{
						// A tap that turns sound off dims to 0.5, as startup dims a muted button.
						setAlpha(0.5f);
						mTextSound.setAlpha(0.5f);
					}
					
					// Reload follows the commit, so anything it reads from the preferences already
					// holds the new value before the button() call.
					GameData.getInstance().getSound().reload();
					GameData.getInstance().getSound().button();
				}

				return true;
			}
		};
		// Read once at construction to give a muted sound button its dimmed look before any tap.
		SharedPreferences pspConfig = GameData.getInstance().getContext().getSharedPreferences("config", 0);
		registerTouchArea(mButtonSound);
		mOptionButtonGroup.attachChild(mButtonSound);

		mTextSound = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "SOUND");
		mTextSound.setColor(0, 0, 0);
		mButtonSound.attachChild(mTextSound);

		boolean bSound = pspConfig.getBoolean("sound", true);
		if (!bSound)
		{
			mButtonSound.setAlpha(0.5f);
			mTextSound.setAlpha(0.5f);
		}

		mButtonEffect = new Sprite(0, mButtonSound.getY() + 110, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager()) {
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					SharedPreferences psp = GameData.getInstance().getContext().getSharedPreferences("effect", 0);
					// The effect level cycles 2, 1, 0, then back to 2 on each tap, starting from 2
					// when never stored; for example a stored 0 becomes -1 and wraps to 2.
					int iEffect = psp.getInt("global", 2);

					SharedPreferences.Editor editor = psp.edit();
					
					iEffect--;
					
					if (iEffect < 0)
						iEffect = 2;
					
					editor.putInt("global", iEffect);
					editor.commit();
					
					// Alpha mirrors the new level: 2 gives 1.0, 1 gives 0.66 and 0 gives 0.33.
					if (iEffect == 2)
					{
						setAlpha(1.0f);
						mTextEffect.setAlpha(1.0f);
					}
					else if (iEffect == 1)
					{
						setAlpha(0.66f);
						mTextEffect.setAlpha(0.66f);
					}
					else
					{
						setAlpha(0.33f);
						mTextEffect.setAlpha(0.33f);
					}

					// Called after the commit, so the option holder and the stored preference
					// carry the same level.
					GameData.getInstance().getOption().setGlobalEffect(iEffect);
					GameData.getInstance().getSound().button();
				}

				return true;
			}
		};
		registerTouchArea(mButtonEffect);
		mOptionButtonGroup.attachChild(mButtonEffect);
		
		mTextEffect = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "EFFECT");
		mTextEffect.setColor(0, 0, 0);
		mButtonEffect.attachChild(mTextEffect);
		
		// Startup uses the same mapping as the tap handler; any stored value other than 2 or 1
		// falls to 0.33.
		SharedPreferences pspEffect = GameData.getInstance().getContext().getSharedPreferences("effect", 0);
		int iEffect = pspEffect.getInt("global", 2);
		if (iEffect == 2)
		{
			mButtonEffect.setAlpha(1.0f);
			mTextEffect.setAlpha(1.0f);
		}
		else if (iEffect == 1)
		{
			mButtonEffect.setAlpha(0.66f);
			mTextEffect.setAlpha(0.66f);
		}
		else
		{
			mButtonEffect.setAlpha(0.33f);
			mTextEffect.setAlpha(0.33f);
		}

		// Back sits on the third row, 165 + 110 + 110 = 385, and returns to the main group.
		mButtonOptionBack = new Sprite(0, mButtonEffect.getY() + 110, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameData.getInstance().getSound().button();
					changeMenu(mOptionButtonGroup, mMainButtonGroup);
				}

				return true;
			}
		};
		registerTouchArea(mButtonOptionBack);
		mOptionButtonGroup.attachChild(mButtonOptionBack);
		
		mTextOptionBack = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "BACK");
		mTextOptionBack.setColor(0, 0, 0);
		mButtonOptionBack.attachChild(mTextOptionBack);
		
		// save
		mButtonSaveBackup = new Sprite(0, PLAY_Y, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameData.getInstance().getSound().button();
					// Backup and restore only ask the activity to show the matching dialog; this
					// scene does no file work itself.
					BounceBallActivity.sendMessage(BounceBallConstants.DIALOG, BounceBallConstants.DIALOG_BACKUP_SHOW, 0);
				}

				return true;
			}
		};
		registerTouchArea(mButtonSaveBackup);
		mSaveButtonGroup.attachChild(mButtonSaveBackup);
		
		mTextSaveBackup = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "BACKUP");
		mTextSaveBackup.setColor(0, 0, 0);
		mButtonSaveBackup.attachChild(mTextSaveBackup);

		mButtonSaveRestore = new Sprite(0, mButtonSaveBackup.getY() + 110, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameData.getInstance().getSound().button();
					BounceBallActivity.sendMessage(BounceBallConstants.DIALOG, BounceBallConstants.DIALOG_RESTORE_SHOW, 0);
				}

				return true;
			}
		};
		registerTouchArea(mButtonSaveRestore);
		mSaveButtonGroup.attachChild(mButtonSaveRestore);
		
		mTextSaveRestore = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "RESTORE");
		mTextSaveRestore.setColor(0, 0, 0);
		mButtonSaveRestore.attachChild(mTextSaveRestore);

		mButtonSaveBack = new Sprite(0, mButtonSaveRestore.getY() + 110, GameData.getInstance().getTexture().mButton, GameData.getInstance().getEngine().getVertexBufferObjectManager())
		{
			@Override
			public boolean onAreaTouched(TouchEvent pSceneTouchEvent, float pTouchAreaLocalX, float pTouchAreaLocalY) {
				if (pSceneTouchEvent.isActionDown()) {
					GameData.getInstance().getSound().button();
					changeMenu(mSaveButtonGroup, mMainButtonGroup);
				}

				return true;
			}
		};
		registerTouchArea(mButtonSaveBack);
		mSaveButtonGroup.attachChild(mButtonSaveBack);
		
		mTextSaveBack = new TextEX(40, 15, GameData.getInstance().getFont().getGame(), "BACK");
		mTextSaveBack.setColor(0, 0, 0);
		mButtonSaveBack.attachChild(mTextSaveBack);
		
		// version
		try
		{
			PackageInfo packageInfo = GameData.getInstance().getContext().getPackageManager().getPackageInfo(GameData.getInstance().getContext().getPackageName(), 0);
			if (packageInfo != null)
			{
				String version = packageInfo.versionName;
				
				if (version != null)
				{
					mVersionText = new TextEX(BounceBallConstants.CAMERA_WIDTH - 260, BounceBallConstants.CAMERA_HEIGHT - 40,  GameData.getInstance().getFont().getDefault(), version);
					attachChild(mVersionText);
				}
			}
		}
		catch (PackageManager.NameNotFoundException error)
		{
			
		}
	}

	@Override
	public void showScene(IDefaultListener pListener) {
		pListener.started();
		pListener.finishied();
	}

	@Override
	public void hideScene(final IDefaultListener pListener) {
		// The alpha runs from 1 to 1, so nothing visibly fades; the modifier only delays finished
		// by 0.2 seconds after started.
		registerEntityModifier(new AlphaModifier(0.2f, 1, 1, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				pListener.started();
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				pListener.finishied();
			}
		}));
	}

	@Override
	public boolean cancelKeyDown() {
		BounceBallActivity.sendMessage(BounceBallConstants.GAME_DESTROY, 0, 0);
		return true;
	}

	/**
	 * Slides hideEntity from its current x to -270 over 0.35 seconds, and only when that finishes
	 * slides showEntity from its current x to 0 over 0.5 seconds, both with exponential ease. The
	 * share group follows the main group, leaving toward x 270 with a main slide-out and coming
	 * back to 0 with a main slide-in.
	 */
	final void changeMenu(Entity hideEntity, final Entity showEntity)
	{
		hideEntity.registerEntityModifier(new MoveXModifier(0.35f, hideEntity.getX(), -270, new IEntityModifier.IEntityModifierListener() {
			@Override
			public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
				
			}

			@Override
			public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
				// Starts from wherever showEntity is at that moment, normally the -270 it was left
				// at.
				showEntity.registerEntityModifier(new MoveXModifier(0.5f, showEntity.getX(), 0, new IEntityModifier.IEntityModifierListener() {
					@Override
					public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {
						
					}
	
					@Override
					public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {
					}
				}, EaseExponentialInOut.getInstance()));

				// Share returns in step with the main group's 0.5 second slide-in.
				if (showEntity == mMainButtonGroup)
				{
					mShareButtonGroup.registerEntityModifier(new MoveXModifier(0.5f, mShareButtonGroup.getX(), 0f, new IEntityModifier.IEntityModifierListener() {
						@Override
						public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
						@Override
						public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {}
					}, EaseExponentialInOut.getInstance()));
				}
			}
		}, EaseExponentialInOut.getInstance()));

		// Unlike the return, the share group leaves at once, in parallel with the main group's
		// 0.35 second slide-out rather than after it.
		if (hideEntity == mMainButtonGroup)
		{
			mShareButtonGroup.registerEntityModifier(new MoveXModifier(0.35f, mShareButtonGroup.getX(), 270, new IEntityModifier.IEntityModifierListener() {
				@Override
				public void onModifierStarted(IModifier<IEntity> pModifier, IEntity pItem) {}
				@Override
				public void onModifierFinished(IModifier<IEntity> pModifier, IEntity pItem) {}
			}, EaseExponentialInOut.getInstance()));
		}
	}
	
	private Sprite mButtonPlay;
	private TextEX mTextPlay;
	
	private Sprite mButtonOption;
	private TextEX mTextOption;

	private Sprite mButtonSound;
	/**
	 * mTextSound and mTextEffect are read inside their buttons' touch handlers but assigned after
	 * those sprites are built; both are set before the constructor returns.
	 */
	private TextEX mTextSound;
	
	private Sprite mButtonEffect;
	private TextEX mTextEffect;
	
	private Sprite mButtonOptionBack;
	private TextEX mTextOptionBack;
	
	private Sprite mButtonSaveBackup;
	private TextEX mTextSaveBackup;

	private Sprite mButtonSaveRestore;
	private TextEX mTextSaveRestore;
	
	private Sprite mButtonSaveBack;
	private TextEX mTextSaveBack;
	
	private TextEX mVersionText;
}
