/*
 * Builds the level-select screen: insetLevel creates one Entity per world holding a grid of
 * LevelButtons and appends it to mLevelList, so world N sits at index N-1. setWorld shows only the
 * chosen world's grid and gives only its buttons touch areas, then reload sets locks and clear
 * marks from stored progress. Tapping an unlocked level stores world and level and slides the
 * EASY/HARD buttons up. Pressing one of them lowers both and requests the game scene with a stage
 * code built from world and level. The back key resets the buttons and returns to the world scene.
 */
package com.syvivel.bounceball.scene;

import com.syvivel.bounceball.BounceBallActivity;
import com.syvivel.bounceball.SceneManager;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.bounceball.ui.Button;
import com.syvivel.bounceball.ui.IButton;
import com.syvivel.bounceball.ui.ILevelButton;
import com.syvivel.bounceball.ui.LevelButton;
import com.syvivel.data.GameData;
import com.syvivel.util.BackupInfo;

import java.util.LinkedList;

import org.andengine.entity.Entity;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.scene.background.Background;
import org.andengine.entity.shape.IAreaShape;
import org.andengine.entity.sprite.Sprite;
import org.andengine.entity.text.Text;
import org.andengine.opengl.vbo.VertexBufferObjectManager;
import org.andengine.util.modifier.ease.EaseExponentialOut;

public class LevelScene extends SceneEX {
	/** 레벨의 시작 위치 */
	private final int			LEVEL_START_X		= 40, LEVEL_START_Y = 100;
	/** 레벨 간의 간격 */
	private final int			LEVEL_SPACE_X		= 25, LEVEL_SPACE_Y = 25;

	/**
	 * Counts every button created across all worlds; insetLevel never resets it.
	 */
	private int					mFinalLevel			= 0;
	/**
	 * Layout cursor for the next button; insetLevel resets it so each world's grid starts at the
	 * same corner.
	 */
	private int					mNextLevelX			= LEVEL_START_X;
	private int					mNextLevelY			= LEVEL_START_Y;
	private int					mCurrentWorld		= 0;
	private int					mSelectedWorld		= 0;
	private int					mSelectedLevel		= 0;
	private int					mSelectedMode		= 0;

	/**
	 * The one highlighted level button; it is deselected and set to null on EASY, HARD or back.
	 */
	private LevelButton			mSelectedLevelButton;
	/**
	 * Index world-1 holds that world's grid, so worlds must be inserted in order starting at 1 for
	 * setWorld and reload to find them.
	 */
	private LinkedList<Entity>	mLevelList			= new LinkedList<Entity>();

	@SuppressWarnings("unused")
	private boolean				mEnableLevel[]		= new boolean[21];

	private Text				mSelectLevelText;
	private Button				mEasyButton;
	private Button				mHardButton;

	public LevelScene() {
		setBackground(new Background(0, 0, 0));
		final VertexBufferObjectManager vertexBufferObjectManager = GameData.getInstance().getEngine()
				.getVertexBufferObjectManager();

		GameData.getInstance().getTexture().loadLevel();
		final Sprite subBackground = new Sprite(0, 0, BounceBallConstants.CAMERA_WIDTH, BounceBallConstants.CAMERA_HEIGHT, GameData.getInstance().getTexture().mWorldBackGround,
				vertexBufferObjectManager);
		subBackground.setAlpha(0.5f);
		attachChild(subBackground);

		// The blank initial string sets how many characters this Text can later hold, so world
		// names must fit within its length.
		mSelectLevelText = new Text(180, 0, GameData.getInstance().getFont().getGame(), "                        ",
				GameData.getInstance().getEngine().getVertexBufferObjectManager());
		attachChild(mSelectLevelText);

		// Both buttons rest at y=500 and only rise to 410 after a level is tapped.
		mEasyButton = new Button("EASY", 450, 500, 130, 60);
		mEasyButton.setListener(new IButton() {
			public void onClick(Button button) {
				GameData.getInstance().getSound().button();
				if (mSelectedLevelButton != null) {
					mSelectedLevelButton.setSelected(false);
					mSelectedLevelButton = null;
				}
				mEasyButton.registerEntityModifier(new MoveYModifier(0.5f, mEasyButton.getY(), 500, EaseExponentialOut
						.getInstance()));
				mHardButton.registerEntityModifier(new MoveYModifier(0.5f, mHardButton.getY(), 500, EaseExponentialOut
						.getInstance()));
				// easy mode is marked by adding 10000 to the stage number
				BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, mSelectedWorld * 100 + mSelectedLevel + 10000);
			}
		});
		mHardButton = new Button("HARD", 620, 500, 130, 60);
		mHardButton.setListener(new IButton() {
			public void onClick(Button button) {
				GameData.getInstance().getSound().button();
				if (mSelectedLevelButton != null) {
					mSelectedLevelButton.setSelected(false);
					mSelectedLevelButton = null;
				}
				mEasyButton.registerEntityModifier(new MoveYModifier(0.5f, mEasyButton.getY(), 500, EaseExponentialOut
						.getInstance()));
				mHardButton.registerEntityModifier(new MoveYModifier(0.5f, mHardButton.getY(), 500, EaseExponentialOut
						.getInstance()));
				BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_GAME, mSelectedWorld * 100 + mSelectedLevel);
			}
		});

		registerTouchArea(mEasyButton);
		registerTouchArea(mHardButton);
		attachChild(mEasyButton);
		attachChild(mHardButton);
	}

	@Override
	public boolean cancelKeyDown() {
		// Modifiers are cleared first so a slide still running cannot move the buttons away from
		// the reset position.
		mEasyButton.clearEntityModifiers();
		mHardButton.clearEntityModifiers();
		mEasyButton.setPosition(mEasyButton.getX(), 500f);
		mHardButton.setPosition(mHardButton.getX(), 500f);
		if (mSelectedLevelButton != null) {
			mSelectedLevelButton.setSelected(false);
			mSelectedLevelButton = null;
		}
		BounceBallActivity.sendMessage(BounceBallConstants.SCENE_CHANGE, SceneManager.SCENE_WORLD, 0);
		return true;
	}

	/**
	 * world is 1-based: WORLD_NAME and mLevelList are indexed with world-1.
	 */
	public void setWorld(int world) {
		mCurrentWorld = world;
		mSelectLevelText.setText(BounceBallConstants.WORLD_NAME[mCurrentWorld - 1]);
		// Detaching and attaching children is deferred to the engine's update thread so the scene
		// graph is not changed while it is being updated.
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {
			public void run() {
				int i;
				Entity entity;
				// Every grid, including the target, is detached and its buttons unregistered
				// before the chosen one is reattached, so no hidden button keeps a touch area.
				for (i = 0; i < mLevelList.size(); i++) {
					entity = mLevelList.get(i);
					for (int k = 0; k < entity.getChildCount(); k++) {
						unregisterTouchArea((IAreaShape) entity.getChildByIndex(k));
					}
					mLevelList.get(i).detachSelf();
				}

				entity = mLevelList.get(mCurrentWorld - 1);
				attachChild(entity);

				for (i = 0; i < entity.getChildCount(); i++) {
					registerTouchArea((IAreaShape) entity.getChildByIndex(i));
				}
				// Centres the title on x=400 using the width of the text just set.
				mSelectLevelText.setPosition(400 - mSelectLevelText.getWidth() / 2, 0);
			}
		});
		// Runs at once on the calling thread, possibly before the queued swap above has executed.
		reload(mCurrentWorld);
	}

	public int getWorld() {
		return mCurrentWorld;
	}

	public void onClickLevel(int world, int level) {
		GameData.getInstance().getSound().button();
		mSelectedLevel = level;
		mSelectedWorld = world;
		// The slide always starts from 500, not the current y, so a second tap restarts the
		// animation from the rest position.
		mEasyButton.registerEntityModifier(new MoveYModifier(0.5f, 500f, 410f, EaseExponentialOut.getInstance()));
		mHardButton.registerEntityModifier(new MoveYModifier(0.5f, 500f, 410f, EaseExponentialOut.getInstance()));
	}

	public void insetLevel(int world, int levels) {
		Entity level = new Entity();
		// Appended before the buttons are built; each new grid is also attached, so all grids stay
		// visible until setWorld detaches them.
		mLevelList.add(level);
		mNextLevelX = LEVEL_START_X;
		mNextLevelY = LEVEL_START_Y;

		for (int i = 1; i <= levels; i++) {
			insertLevel(level, world, i);
		}
		if (world == 1) {
			LevelButton lb = (LevelButton) level.getChildByIndex(0);
			lb.setUnLock(false);
		}
		attachChild(level);
	}

	/**
	 * With 80-pixel buttons and 25-pixel gaps x advances by 105: 40, 145, 250 and so on. When x
	 * reaches CAMERA_WIDTH-105 or more, the cursor moves down 105 and returns to x=40.
	 */
	private void insertLevel(Entity worldEntity, final int world, final int level) {
		final LevelButton levelButton = new LevelButton(world, level, mNextLevelX, mNextLevelY, 80, 80);
		levelButton.setListener(new ILevelButton() {
			public void onClick(int world, int level) {
				// Locked buttons ignore taps, so the selection and the EASY/HARD buttons stay
				// unchanged.
				if (levelButton.isUnLock()) {
					onClickLevel(world, level);
					if (mSelectedLevelButton != null) {
						mSelectedLevelButton.setSelected(false);
					}
					mSelectedLevelButton = levelButton;
					mSelectedLevelButton.setSelected(true);
				}
			}
		});
		registerTouchArea(levelButton);
		worldEntity.attachChild(levelButton);
		mNextLevelX += levelButton.getWidth() + LEVEL_SPACE_X;
		if ((BounceBallConstants.CAMERA_WIDTH - (levelButton.getWidth() + LEVEL_SPACE_X)) <= mNextLevelX) {
			mNextLevelY += levelButton.getHeight() + LEVEL_SPACE_Y;
			mNextLevelX = LEVEL_START_X;
		}
		mFinalLevel++;
	}

	public void reload(int world) {
		// Silently ignores a world whose grid has not been inserted yet.
		if (mLevelList.size() < world) {
			return;
		}

		BackupInfo info[] = new BackupInfo[21];
		GameData.getInstance().getSQL().getWorldInfo(world, info);
		Entity entity = mLevelList.get(world - 1);

		final int maxLevel = entity.getChildCount();
		int i;

		// Everything is first set with setUnLock(false); the next loop then unlocks each cleared
		// level and the one after it, so progress opens exactly one new level.
		for (i = 0; i < maxLevel; i++) {
			LevelButton button = (LevelButton) entity.getChildByIndex(i);
			button.setUnLock(false);
		}

		for (i = 0; i < maxLevel; i++) {
			LevelButton button = (LevelButton) entity.getChildByIndex(i);
			// A null slot means no stored record; the button keeps the state from the first loop
			// and its clear mark is not updated.
			if (info[i] == null)
				continue;
			// 1 = easy cleared, 2 = hard cleared, 3 = both
			int clearDefficult = 0;

			// Example: easy cleared and hard not gives 1; both give 3; neither gives 0 and unlocks
			// nothing.
			if (info[i].mEasy && info[i].mHard) {
				clearDefficult = 3;
			} else if (info[i].mHard) {
				clearDefficult = 2;
			} else if (info[i].mEasy) {
				clearDefficult = 1;
			}

			if (clearDefficult > 0) {
				button.setUnLock(true);
				// The i < 20 guard stops at the last of the 21 info slots, so i+1 never goes past
				// index 20.
				if (i < 20) {
					LevelButton nextButton = (LevelButton) entity.getChildByIndex(i + 1);
					nextButton.setUnLock(true);
				}
			}
			button.setClearDefficult(clearDefficult);
		}
		// Level 1 of world 1 is always open; for later worlds level 1 opens once stage 21 of the
		// previous world has any clear type above 0.
		if (world == 1) {
			((LevelButton) entity.getChildByIndex(0)).setUnLock(true);
		} else if (!((LevelButton) entity.getChildByIndex(0)).isUnLock() && 1 < world
				&& world <= BounceBallConstants.WORLD_NAME.length) {
			int beforeWorldLastStageClearType = GameData.getInstance().getSQL().getCLearType((world - 1), 21);
			if (beforeWorldLastStageClearType > 0) {
				((LevelButton) entity.getChildByIndex(0)).setUnLock(true);
			}
		}
		// Closed only after both database reads above have finished.
		GameData.getInstance().getSQL().close();
	}
}
