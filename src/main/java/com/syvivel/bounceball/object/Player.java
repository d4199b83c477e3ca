/*
 * Controls the player ball: a 14-pixel sprite tied to a dynamic Box2D circle body, steered by left
 * and right key events and a repeating timer. Key handlers set the held-key flags and call
 * keyDown, which handles wall jumps, gravity restore and double taps; a double tap fires one of
 * four one-shot abilities (super rotation, dash, double jump, teleport), tried in that order.
 * Every 0.05 s the timer eases mAccelerator toward the held direction or back to zero and writes
 * it into the body's horizontal velocity. The physics connector cancels gravity while floating,
 * flying or sliding on a wall. Star counts decide whether a fall or hit becomes a death and when
 * the stage-clear listener fires.
 */
package com.syvivel.bounceball.object;

import android.util.Log;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.syvivel.bounceball.IDefaultListener;
import com.syvivel.bounceball.define.BounceBallConstants;
import com.syvivel.data.GameData;
import com.syvivel.enc.t_protect;
import com.syvivel.util.EntityUtil;

import org.andengine.engine.handler.timer.ITimerCallback;
import org.andengine.engine.handler.timer.TimerHandler;
import org.andengine.entity.Entity;
import org.andengine.entity.IEntity;
import org.andengine.entity.modifier.AlphaModifier;
import org.andengine.entity.modifier.IEntityModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveModifier;
import org.andengine.entity.modifier.RotationModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.entity.sprite.Sprite;
import org.andengine.extension.physics.box2d.PhysicsConnector;
import org.andengine.extension.physics.box2d.PhysicsFactory;
import org.andengine.extension.physics.box2d.PhysicsWorld;
import org.andengine.opengl.texture.region.ITextureRegion;
import org.andengine.util.math.MathUtils;
import org.andengine.util.modifier.IModifier;

public class Player extends GameObject implements ITeleportable {

	// 점프 파워
	private final float JUMP_ABILIITY = 8.5f;
	// 대쉬 파워
	private final float DASH_ABILIITY = 10.0f;
	// 벽 튕기는 파워
	private final float REFRECT_ABILITY = 5.0f;

	// 플레이어 이동모드 변수(드라이브, 플라잉)
	// 최대 가속두
	private final int MAX_ACCELERATOR = 4;
	// 최소 가속두
	private final int MIN_ACCELERATOR = -4;
	// 기본 가속두
	private final int DEFAULT_ACCELERATOR = 0;
	// 가속두
	private float mAccelerator = DEFAULT_ACCELERATOR;
	// 세로방향 가속두
	private float mAcceleratorVertical = 0;
	// 중력 여부( 플라잉, 그라빈)
	private boolean mGravity = true;
	// 플라잉 여부
	private boolean mFlying;
	// 텔레포트 사용 가능 여부
	private boolean mTeleport;
	// 대쉬 여부
	private boolean mDashable;
	// 더블 점프 사용 여부
	private boolean mDoubleJumpable;

	/**
	 * Stars eaten since the last rebuild; death is possible only while this is below
	 * mTotalStarCount.
	 */
	private int mEatStarCount;
	// 총 별 개수
	private int mTotalStarCount;
	// 죽은 카운트
	private int mDeathCount;

	// 플레이어 이미지
	private Sprite mSprite;
	// 별을 먹을 수 있는지.
	private boolean mEatable;

	// 플레이어 피직스
	private Body mBody;
	/**
	 * Repeating 0.05 s handler built by enableTimer; it is unregistered before the body is
	 * destroyed so it never touches a freed body.
	 */
	private TimerHandler mTimer;

	/**
	 * mDie is set only once the death effect has finished, while mDying covers the effect itself;
	 * die() checks mDying so one death cannot be counted twice.
	 */
	private boolean mDie;
	private boolean mDying;

	private Sprite mAbilitySprite;
	private Sprite[] mSpriteEffect;
	// 대쉬가 사용 가능한지 여부
	private t_protect mEncDashAble;
	/**
	 * 0 when not dashing, otherwise the sign of the dash; while nonzero the timer stops writing
	 * mAccelerator into the body velocity and stops easing it back to zero.
	 */
	private int mDashDirection;
	// 더블 점프가 사용가능한지 여부.
	private t_protect mEncDoubleJumpAble;
	// 텔레포트 사용이 가능한가? (왼쪽 오른쪽 이동)
	private t_protect mEncTeleportAble;
	// 슈퍼 로테이션이 사용 가능한지.
	private t_protect mEncSuperRotation;
	/**
	 * Object whose action(this, 0) runs when a direction key is pressed while flying.
	 */
	private GameObject mSpecialBrick;
	/**
	 * Arrow shown during super rotation; created on first use, attached to mSprite, and disposed
	 * and nulled by superRotationShot.
	 */
	private Sprite mSprite_rotater;
	/**
	 * True between superRotationStart and superRotationShot; in this state any direction press
	 * fires the shot instead of normal movement.
	 */
	private boolean mSuperRotationMode;
	// 0 기본, 양수 오른쪽, 음수 왼쪽. 슈퍼 회전 타격 중에는 이동 입력을 막기 위해 씀
	private int mSuperRotaionDirection;

	/**
	 * Last pressed direction and the time of that press, used to detect a double tap within 300
	 * ms.
	 */
	private int mLastMovedDirection;
	private long mLastMovedTime;

	/**
	 * Held-key flags; set by the down handlers, cleared by the up handlers, and read by the timer
	 * and the physics connector.
	 */
	private boolean mLeftDown;
	private boolean mRightDown;
	/**
	 * Side of the wall the ball is stuck to (0 when free); while nonzero the connector makes the
	 * ball slide down and the timer forces mAccelerator to its negative.
	 */
	private int mWallJumpDirection;
	/**
	 * Listener shared by stage clear and death: finishied() on clearing the last star, started()
	 * when a death animation ends with stars left.
	 */
	private IDefaultListener mPlayerStatusNotifier;
	/**
	 * Latched to true the first time the sprite's y drops below 60 and never set back during a
	 * run.
	 */
	private boolean mAdAreaCollision;
	// 벽을 기어가고 있는지 방향을 저장함. 0: 벽에서 이탈, +, - 오른쪽, 왼쪽
	private int mWallingDirection;
	private Object mWallJumpObject;
	/**
	 * Teleport flash animation; it stays attached with alpha 0 and is only made visible while
	 * effect() plays it.
	 */
	private AnimatedSprite mEffect;

	/**
	 * Sprite position in pixels, the constructor's x and y each shifted by 7; create() uses it for
	 * every rebuild, so a reset respawns here.
	 */
	private int mOriginX;
	private int mOriginY;

	/**
	 * The width and height arguments are not used; the sprite is always 14 by 14.
	 */
	public Player(int x, int y, int width, int height) {
		mOriginX = x + 7;
		mOriginY = y + 7;
		create();
	}

	public void create() {
		mSprite = new Sprite(mOriginX, mOriginY, 14, 14,
				GameData.getInstance().getTexture().mPlayer, GameData
						.getInstance().getEngine()
						.getVertexBufferObjectManager());

		// Density 0.1 with zero elasticity and friction, so bounces come from the velocities this
		// class sets rather than from material response; mask -1 lets the ball collide with every
		// category.
		final FixtureDef fixtureDef = PhysicsFactory.createFixtureDef(0.1f,
				0.0f, 0.0f, false, PhysicsFilter.PLAYER, (short) -1, (short) 0);

		mBody = PhysicsFactory.createCircleBody(GameData.getInstance()
				.getPhysicsWorld(), mSprite, BodyDef.BodyType.DynamicBody, fixtureDef);

		GameData.getInstance().getPhysicsWorld()
				.registerPhysicsConnector(new PhysicsConnector(mSprite, mBody) {

					@Override
					public void onUpdate(float pSecondsElapsed) {

						// Applying a force of mass times negative gravity cancels gravity for this
						// step, then the velocity is overwritten with both accelerator values, so
						// a floating or flying ball moves only as mAccelerator and
						// mAcceleratorVertical say.
						if ((!mGravity && mBody != null && !mLeftDown && !mRightDown)
								|| (mFlying && mBody != null)) {
							float f = mBody.getMass()
									* (GameData.getInstance()
											.getPhysicsWorld().getGravity().y * -1);
							mBody.applyForce(new Vector2(0, f),
									mBody.getWorldCenter(), true);
							mBody.setLinearVelocity(new Vector2(mAccelerator,
									mAcceleratorVertical));
						}

						// 벽에 붙어 있는 동안 천천히 미끄러져 내려감
						if (mWallJumpDirection != 0) {
							float f = mBody.getMass()
									* (GameData.getInstance()
											.getPhysicsWorld().getGravity().y / 4 * -1);
							mAcceleratorVertical = 0.85f;
							mBody.setLinearVelocity(new Vector2(mAccelerator,
									mAcceleratorVertical));
						}

						super.onUpdate(pSecondsElapsed);
					}

				});
		// Links both ways: sprite to body and body back to this player, so collision code can get
		// from a body to its Player.
		mSprite.setUserData(mBody);
		this.attachChild(mSprite);
		mBody.setUserData(this);

		// The timer is registered before the ability holders are set up, but it only runs on a
		// later engine update, after create() has returned.
		enableTimer();

		// Every ability starts unavailable; an ability counts as available only while GetValue()
		// returns a positive number.
		mEncDashAble = new t_protect(0);
		mDashDirection = 0;

		mEncDoubleJumpAble = new t_protect(0);
		mEncTeleportAble = new t_protect(0);
		mEncSuperRotation = new t_protect(0);

		mDie = false;
		mDying = false;
		mEatStarCount = 0;
		mTotalStarCount = 0;
		mDeathCount = 0;
		mFlying = false;
		mGravity = true;
		mEatable = true;
		mWallingDirection = 0;
		mWallJumpDirection = 0;
		mWallJumpObject = null;
		mAdAreaCollision = false;

		// Built each time create() runs; reset() disposes the old one first so the old and new
		// effects are not both attached.
		mEffect = new AnimatedSprite(0, 0, 48, 24,
				GameData.getInstance().getTexture().mAniTeleport, GameData
						.getInstance().getEngine()
						.getVertexBufferObjectManager());
		mEffect.setAlpha(0);
		this.attachChild(mEffect);
	}

	@Override
	public void remove() {
		// Clears the run state, then unregisters the timer and connector before destroying the
		// body, so no update callback can reach a destroyed body, and finally detaches and
		// disposes the sprite and this entity.
		mAccelerator = DEFAULT_ACCELERATOR;
		mEatStarCount = 0;
		mTotalStarCount = 0;
		mDeathCount = 0;
		mDie = false;
		mGravity = false;
		mEncDashAble = null;
		mEncDoubleJumpAble = null;
		mEncTeleportAble = null;
		mEncSuperRotation = null;
		mSpecialBrick = null;
		mEatable = true;
		mWallJumpObject = null;
		mAdAreaCollision = false;

		this.unregisterUpdateHandler(mTimer);

		PhysicsWorld physicsWorld = GameData.getInstance().getPhysicsWorld();
		PhysicsConnector facePhysicsConnector = physicsWorld
				.getPhysicsConnectorManager().findPhysicsConnectorByShape(
						mSprite);
		physicsWorld.unregisterPhysicsConnector(facePhysicsConnector);
		if (mBody != null)
			physicsWorld.destroyBody(mBody);

		if (mSprite != null) {
			mSprite.detachSelf();
			if (!mSprite.isDisposed())
				mSprite.dispose();
		}
		mSprite = null;
		mBody = null;
		this.detachSelf();
		if (!this.isDisposed()) {
			this.dispose();
		}
		super.remove();
	}

	/*
	 * 재시작.
	 */
	@Override
	public void reset() {
		// 몇개 못먹고 죽었는지 확인.
		if (mTotalStarCount > mEatStarCount) {
			this.unregisterUpdateHandler(mTimer);
			if (mSprite != null) {
				PhysicsConnector facePhysicsConnector = GameData
						.getInstance().getPhysicsWorld()
						.getPhysicsConnectorManager()
						.findPhysicsConnectorByShape(mSprite);
				GameData.getInstance().getPhysicsWorld()
						.unregisterPhysicsConnector(facePhysicsConnector);
				GameData.getInstance().getPhysicsWorld()
						.destroyBody(mBody);

				mSprite.detachSelf();
				mSprite.dispose();
				mSprite = null;
				mBody = null;
			}
			mEffect.detachSelf();
			mEffect.dispose();
			// create() sets mTotalStarCount back to 0 (and also zeroes mDeathCount), so the
			// stage's star total is saved here and put back afterwards.
			int totalstar = mTotalStarCount;

			create();
			mTotalStarCount = totalstar;
			mDie = false;
			mLeftDown = false;
			mRightDown = false;

			mAccelerator = DEFAULT_ACCELERATOR;
			mEatStarCount = 0;
			// create() has just built fresh holders; these calls set all four ability values to 0
			// again, which leaves them unavailable.
			mEncDashAble.SetValue(0);
			mDashDirection = 0;
			mSuperRotaionDirection = 0;
			mEncDoubleJumpAble.SetValue(0);
			mEncTeleportAble.SetValue(0);
			mEncSuperRotation.SetValue(0);
			mSpecialBrick = null;
			mEatable = true;
			mWallingDirection = 0;
			mWallJumpDirection = 0;
			mWallJumpObject = null;
			mAdAreaCollision = false;
		}
	}

	/**
	 * One tick: latch the top-area flag, step mAccelerator by ±1.2 toward a held key clamped to
	 * ±4, or, with no key, ease it back to 0 by 0.4. Holding right from rest gives 1.2, 2.4, 3.6,
	 * then 4.0 on the fourth tick; letting go at 4 returns to 0 after ten ticks, half a second.
	 */
	private void enableTimer() {
		// 0.05초마다 가속도를 갱신하고 화면 아래로 떨어졌는지 확인
		mTimer = new TimerHandler(0.05f, true, new ITimerCallback() {

			@Override
			public void onTimePassed(TimerHandler pTimerHandler) {

				if (!mDying && !mDie) {
					if (!mAdAreaCollision && mSprite != null
							&& mSprite.getY() < 60) {
						mAdAreaCollision = true;
						Log.d("", "ADADFADDA");
					}

					if (mLeftDown && !mFlying && mWallingDirection == 0
							&& mSuperRotaionDirection == 0) {
						mAccelerator -= 1.2f;
						if (mAccelerator < MIN_ACCELERATOR)
							mAccelerator = MIN_ACCELERATOR;
					}

					if (mRightDown && !mFlying && mWallingDirection == 0
							&& mSuperRotaionDirection == 0) {
						mAccelerator += 1.2f;
						if (MAX_ACCELERATOR < mAccelerator)
							mAccelerator = MAX_ACCELERATOR;
					}

					if (!mRightDown && !mLeftDown && mGravity
							&& mDashDirection == 0 && !mFlying
							&& mWallingDirection == 0
							&& mSuperRotaionDirection == 0) {
						// Each branch clamps at zero so the 0.4 step never overshoots; from -1.2,
						// three ticks give -0.8, -0.4, then 0.
						if (mAccelerator < DEFAULT_ACCELERATOR) {
							mAccelerator += 0.4f;
							if (DEFAULT_ACCELERATOR < mAccelerator)
								mAccelerator = DEFAULT_ACCELERATOR;
						} else if (DEFAULT_ACCELERATOR < mAccelerator) {
							mAccelerator -= 0.4f;
							if (mAccelerator < DEFAULT_ACCELERATOR)
								mAccelerator = DEFAULT_ACCELERATOR;
						} else {
							mAccelerator = DEFAULT_ACCELERATOR;
						}
					}

					// On a wall the accelerator is forced to the opposite of the wall side each
					// tick, overriding the easing above.
					if (mWallJumpDirection != 0) {
						mAccelerator = -mWallJumpDirection;
					}

					// Only the x component is replaced, so gravity and jumps keep their vertical
					// speed; dash and super rotation skip this so their launch velocity is not
					// overwritten.
					if (isGravity() && mDashDirection == 0
							&& mSuperRotaionDirection == 0 && mBody != null) {
						Vector2 curVec = mBody.getLinearVelocity();
						curVec.x = mAccelerator;
						mBody.setLinearVelocity(curVec);
					}

					// Falling below the camera height kills the player only while stars remain;
					// with all stars eaten, leaving the screen does not start a death.
					if (mSprite != null && BounceBallConstants.CAMERA_HEIGHT < mSprite.getY() && !mDying) {
						if (mEatStarCount < mTotalStarCount) {
							mBody.setLinearVelocity(0, 0);
							die(new IDefaultListener() {

								@Override
								public void started() {
								}

								@Override
								public void finishied() {
								}
							});
						}

					}
				}
			}
		});

		this.registerUpdateHandler(mTimer);
	}

	/**
	 * Accessors used by bricks and other objects to read or set the horizontal and vertical drive
	 * speeds.
	 */
	public float getAccelerator() {
		return mAccelerator;
	}

	public void setAccelerator(float val) {
		mAccelerator = val;
	}

	public void setAcceleratorVertical(float val) {
		mAcceleratorVertical = val;
	}

	public float getAcceleratorVertical() {
		return mAcceleratorVertical;
	}

	/**
	 * Turning gravity back on ends any dash and super-rotation launch and zeroes the vertical
	 * drive, so the timer and connector take over normal movement again.
	 */
	public void setGravity(boolean flag) {
		mGravity = flag;
		if (flag) {
			if (getDash() != 0)
				dash(0);
			mSuperRotaionDirection = 0;
			mAcceleratorVertical = 0;
		}
	}

	public boolean isGravity() {
		return mGravity;
	}

	/**
	 * When flying starts, the alpha shows edibility: 0.5 while stars cannot be eaten, 1 otherwise.
	 */
	public void setFlying(boolean flag) {
		mFlying = flag;
		if (mFlying && mSprite != null) {
			if (!mEatable) {
				mSprite.setAlpha(0.5f);
			} else {
				mSprite.setAlpha(1.00f);
			}
		}

	}

	public boolean inFlying() {
		return mFlying;
	}

	public float getJumpAbility() {
		return JUMP_ABILIITY;
	}

	public float getReflectAbility() {
		return REFRECT_ABILITY;
	}

	public int getEatStarCount() {
		return mEatStarCount;
	}

	public boolean isDie() {
		return mDie;
	}

	public Body getBody() {
		return mBody;
	}

	/**
	 * mSprite is null after death or removal; 0 is returned then instead of throwing.
	 */
	@Override
	public float getX() {
		return mSprite != null ? mSprite.getX() : 0;
	}

	@Override
	public float getY() {
		return mSprite != null ? mSprite.getY() : 0;
	}

	/**
	 * Collision code should check this before eatStarStart, so stars are not counted during or
	 * after death.
	 */
	public boolean isEnableEatStar() {
		return !mDie && !mDying && mEatable;
	}

	public void eatStarStart() {
		// 플레이어 밥먹는 타임.
		mEatStarCount++;
	}

	/**
	 * The listener is nulled after its call so clearing fires once; the nonzero check stops a
	 * stage with no stars from clearing before any star is eaten.
	 */
	public void eatStarEnd() {
		if (mTotalStarCount <= mEatStarCount) {
			if (mEatStarCount != 0 && mPlayerStatusNotifier != null) {
				mPlayerStatusNotifier.finishied();
				mPlayerStatusNotifier = null;
			}

		}

	}

	public void setStageClearListener(IDefaultListener pListener) {
		mPlayerStatusNotifier = pListener;
	}

	/**
	 * Deferred to the update thread because Box2D bodies may not be moved during a world step;
	 * pixels are divided by 32 to get body units.
	 */
	@Override
	public void setPosition(final float x, final float y) {
		GameData.getInstance().getEngine().runOnUpdateThread(new Runnable() {

			@Override
			public void run() {
				if (mBody != null) {
					mBody.setTransform(x / 32, y / 32, 0);
				}
			}
		});
	}

	public void resetAccelerator() {
		mAccelerator = 0;
	}

	/**
	 * Counts a death, plays the sound and starts the burst; mDie becomes true only when the
	 * burst's listener reports that it has finished. The pListener argument is not called.
	 */
	public void die(final IDefaultListener pListener) {
		if (!mDying && mEatStarCount < mTotalStarCount) {
			mDeathCount++;
			GameData.getInstance().getSound().die();
			mDying = true;

			dieEffect(mSprite.getX(), mSprite.getY(), new IDefaultListener() {

				@Override
				public void started() {
				}

				@Override
				public void finishied() {
					mDie = true;
					mDying = false;
					if (mPlayerStatusNotifier != null
							&& mEatStarCount < mTotalStarCount)
						mPlayerStatusNotifier.started();
				}

			});

		}
	}

	/**
	 * The invisible AlphaModifier on a bare Entity serves only as a 0.8 s timer: its start tears
	 * down the body and sprite, and its finish disposes the burst and reports completion.
	 */
	private void dieEffect(final float x, final float y,
			final IDefaultListener pListener) {

		final Entity notifer = new Entity();
		notifer.registerEntityModifier(new AlphaModifier(0.8f, 0f, 0f,
				new IEntityModifier.IEntityModifierListener() {

					@Override
					public void onModifierStarted(
							IModifier<IEntity> pModifier, IEntity pItem) {
						// Teardown order matches remove(): stop the timer, drop the connector,
						// destroy the body, then dispose the sprite, so no callback uses a freed
						// body.
						unregisterUpdateHandler(mTimer);

						PhysicsWorld physicsWorld = GameData.getInstance()
								.getPhysicsWorld();
						PhysicsConnector facePhysicsConnector = physicsWorld
								.getPhysicsConnectorManager()
								.findPhysicsConnectorByShape(mSprite);
						physicsWorld
								.unregisterPhysicsConnector(facePhysicsConnector);
						if (mBody != null)
							physicsWorld.destroyBody(mBody);

						if (mSprite != null) {
							mSprite.detachSelf();
							if (!mSprite.isDisposed())
								mSprite.dispose();
						}
						mSprite = null;
						mBody = null;

					}

					@Override
					public void onModifierFinished(
							final IModifier<IEntity> pModifier,
							final IEntity pItem) {
						GameData.getInstance().getEngine()
								.runOnUpdateThread(new Runnable() {

									@Override
									public void run() {
										notifer.detachChildren();
										notifer.detachSelf();
										notifer.dispose();
										pListener.finishied();
									}

								});

					}

				}));

		// Ten copies of the player texture, 10 to 20 pixels wide with random tints, fly to random
		// points within 70 pixels of the death spot over 0.3 to 0.5 s and fade out.
		for (int i = 0; i < 10; i++) {
			int size = MathUtils.random(10, 20);
			Sprite cloneSprite = new Sprite(7 + x, 7 + y, size, size,
					GameData.getInstance().getTexture().mPlayer, GameData
							.getInstance().getEngine()
							.getVertexBufferObjectManager());
			notifer.attachChild(cloneSprite);
			cloneSprite.setAlpha(0.5f);
			cloneSprite.setColor(MathUtils.random(0.3f, 0.8f),
					MathUtils.random(0.3f, 0.8f), MathUtils.random(0.3f, 0.8f));
			int moveToX = MathUtils.random((int) x - 70, (int) x + 70);
			int moveToY = MathUtils.random((int) y - 70, (int) y + 70);
			cloneSprite.registerEntityModifier(new MoveModifier(MathUtils
					.random(0.3f, 0.5f), cloneSprite.getX(), moveToX,
					cloneSprite.getY(), moveToY, EntityUtil
							.getFinishedAlphaZero()));
		}
		this.attachChild(notifer);

	}

	/**
	 * keyDown runs only when dashFlag is true, but keyDowned always runs, so pressing away from a
	 * wall frees the ball either way.
	 */
	public void leftDown(boolean dashFlag, boolean moveFlag) {
		mLeftDown = true;
		if (dashFlag)
			keyDown(-1);
		keyDowned(-1);
	}

	/**
	 * keyDown(0) on release updates gravity, dash and super-rotation state without counting as a
	 * tap.
	 */
	public void leftUp(boolean dashFlag) {
		mLeftDown = false;
		if (dashFlag)
			keyDown(0);
	}

	public void RightDown(boolean dashFlag, boolean moveFlag) {
		mRightDown = true;
		if (dashFlag)
			keyDown(1);
		keyDowned(1);
	}

	public void RightUp(boolean dashFlag) {
		mRightDown = false;
		if (dashFlag)
			keyDown(0);
	}

	/**
	 * Presses are ignored while dead, dying or flying, except that while flying with a special
	 * brick any direction press triggers that brick.
	 */
	private void keyDown(int direction) {
		if (!mDie && !mDying && !mFlying) {

			// In super-rotation mode only a release (direction 0) takes the normal path; any real
			// direction fires the shot.
			if (!mSuperRotationMode || direction == 0) {
				if (direction != 0) {

					if (mWallJumpDirection != 0) {
						wallJump(direction);
					}

				}
				// A press brings back gravity and halves the drive so the ball does not jump to
				// full speed; an accelerator of 4 becomes 2.
				if (!isGravity()) {
					setGravity(true);
					mAccelerator /= 2;
				}

				// The launch lock is lifted as soon as the held key points against the current
				// horizontal velocity, giving the timer back control.
				if (mSuperRotaionDirection != 0) {
					if (0 < mBody.getLinearVelocity().x && mLeftDown) {
						mSuperRotaionDirection = 0;
					} else if (0 > mBody.getLinearVelocity().x && mRightDown) {
						mSuperRotaionDirection = 0;
					}
				}

				if (getDash() != 0) {
					if (0 < getDash() && mLeftDown) {
						dash(0);
					} else if (0 > getDash() && mRightDown) {
						dash(0);
					}
				}

				// Two presses in the same direction less than 300 ms apart count as a double tap;
				// releases do not update the last direction, so press, release, press still
				// counts.
				if (mLastMovedDirection != 0
						&& mLastMovedDirection == direction) {
					long currentTime = System.currentTimeMillis();

					if (currentTime - mLastMovedTime < 300) {
						doubleTouch(direction);
					}
				}

				if (direction != 0) {
					mLastMovedDirection = direction;
					mLastMovedTime = System.currentTimeMillis();
				}

			} else {
				// 슈퍼 로테이션 상태에 있으면 어디를 누르든 발사됨.
				superRotationShot(direction);

			}
		} else if (mFlying && mSpecialBrick != null) {
			if (direction != 0)
				mSpecialBrick.action(this, 0);
		}

	}

	private void keyDowned(int direction) {

		if (mWallingDirection != 0) {
			if (0 < mWallingDirection && mLeftDown) {
				setWallJump(false, 0);
			} else if (0 > mWallingDirection && mRightDown) {
				setWallJump(false, 0);
			}
		}

	}

	/**
	 * Only one ability fires per double tap, in fixed priority: super rotation, dash, double jump,
	 * teleport.
	 */
	public void doubleTouch(int direction) {
		if (mEncSuperRotation.GetValue() > 0) {
			superRotation(direction);
		} else if (mEncDashAble.GetValue() > 0) {
			dash(direction);
		} else if (mEncDoubleJumpAble.GetValue() > 0) {
			doubleJump(direction);
		} else if (mEncTeleportAble.GetValue() > 0) {
			teleport(direction);
		}
	}

	/**
	 * Direction 0 only ends the dash. A real dash needs the ability and no dash already running,
	 * uses the ability up, and sets the velocity to ±10 across and -8.5/3 (about 2.83 upward).
	 */
	public void dash(int direction) {
		if (0 == direction) {
			// dash off.
			mDashDirection = 0;
		} else {
			if (mEncDashAble.GetValue() > 0 && mDashDirection == 0) {
				GameData.getInstance().getSound().dash();
				abilityEffect(true);
				enableDash(false);
				mDashDirection = direction;
				mWallingDirection = 0;
				if (mBody != null) {
					Vector2 curVec = mBody.getLinearVelocity();
					setAccelerator(direction * DASH_ABILIITY);
					curVec.x = direction * DASH_ABILIITY;
					curVec.y = -JUMP_ABILIITY / 3;
					mBody.setLinearVelocity(curVec);
				}
			}
		}
	}

	public int getDash() {
		return mDashDirection;
	}

	/**
	 * The holder is updated only while mSprite exists; enabling draws the ball black and detaches
	 * the sprite's children on the update thread, which removes any rotation arrow.
	 */
	public void enableDash(boolean flag) {
		mDashable = flag;
		if (mSprite != null) {
			if (flag) {
				mSprite.setColor(0, 0, 0);
				GameData.getInstance().getEngine()
						.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								if (mSprite != null)
									mSprite.detachChildren();
							}
						});
				// Any value from 1 to 65535 counts as available and any from -65535 to 0 as
				// unavailable, since only GetValue() > 0 is checked.
				mEncDashAble.SetValue(MathUtils.random(1, 65535));
			} else {
				mSprite.setColor(1, 1, 1);
				mEncDashAble.SetValue(MathUtils.random(-65535, 0));
			}
		}
	}

	/**
	 * Uses the ability up and launches at 8.5 × 1.2 = 10.2 upward while keeping the current drive
	 * across; it also drops wall and dash state.
	 */
	public void doubleJump(int direction) {
		if (mEncDoubleJumpAble.GetValue() > 0) {
			GameData.getInstance().getSound().dash();
			abilityEffect(true);
			enableDoubleJump(false);

			if (mBody != null) {

				Vector2 curVec = mBody.getLinearVelocity();
				curVec.x = mAccelerator;
				curVec.y = -JUMP_ABILIITY * 1.2f;
				mBody.setLinearVelocity(curVec);
				mWallingDirection = 0;
				mDashDirection = 0;
			}
		}
	}

	public void enableDoubleJump(boolean flag) {
		mDoubleJumpable = flag;
		if (mSprite != null) {
			if (flag) {
				mSprite.setColor(0.5f, 0, 0);
				mEncDoubleJumpAble
						.SetValue(MathUtils.random(1, 65535));
			} else {
				mSprite.setColor(1, 1, 1);
				mEncDoubleJumpAble.SetValue(MathUtils.random(-65535,
						0));
			}
		}
	}

	/**
	 * Uses the ability up, plays the flash, then on the update thread moves the body 2 units (64
	 * pixels) sideways and leaves it with a small upward speed of 1.
	 */
	public void teleport(final int direction) {
		if (mEncTeleportAble.GetValue() > 0) {
			GameData.getInstance().getSound().dash();
			abilityEffect(true);
			enableTeleport(false);

			if (mBody != null) {
				effect(direction);

				GameData.getInstance().getEngine()
						.runOnUpdateThread(new Runnable() {

							@Override
							public void run() {
								mBody.setTransform(new Vector2(mBody
										.getPosition().x + (direction * 2),
										mBody.getPosition().y), 0);

								Vector2 curVec = mBody.getLinearVelocity();
								curVec.x = 0;
								curVec.y = -1;
								mBody.setLinearVelocity(curVec);
							}
						});

			}
		}
	}

	public void enableTeleport(boolean flag) {
		mTeleport = flag;
		if (mSprite != null) {
			if (flag) {
				mSprite.setColor(0, 0.5f, 0);
				mEncTeleportAble.SetValue(MathUtils.random(1, 65535));
			} else {
				mSprite.setColor(1, 1, 1);
				mEncTeleportAble.SetValue(MathUtils.random(-65535, 0));
			}
		}
	}

	/**
	 * Stops the body and makes it inactive so it hangs still while the arrow spins;
	 * superRotationShot makes it active again.
	 */
	public void superRotation(final int direction) {
		// 모두 체크가 완료 된 다음에 슈퍼 스피드 발동. ㅎㅎ

		if (mEncSuperRotation.GetValue() > 0) {
			GameData.getInstance().getSound().dash();
			abilityEffect(true);

			if (mBody != null) {
				mBody.setLinearVelocity(0, 0);
				superRotationStart(direction);
				mBody.setActive(false);
			}
		}
	}

	public void enableSuperRotation(boolean flag) {
		if (mSprite != null) {
			if (flag) {
				mEncSuperRotation.SetValue(MathUtils
						.random(1, 65535));
			} else {
				mEncSuperRotation.SetValue(MathUtils.random(-65535, 0));
			}
		}
	}

	/**
	 * Launches up at 8.5 with a side speed of the wall side times 4 × 1.3; for a wall side of -1
	 * this gives -5.2. Pressing the same direction as the wall side records it as the walling
	 * direction, and any other direction clears that.
	 */
	public void wallJump(int direction) {
		GameData.getInstance().getSound().dash();

		if (direction == mWallJumpDirection) {
			mWallingDirection = direction;

			mAccelerator = mWallJumpDirection * MAX_ACCELERATOR * 1.3f;
		} else {
			mAccelerator = mWallJumpDirection * MAX_ACCELERATOR * 1.3f;
			mWallingDirection = 0;
		}

		mBody.setLinearVelocity(mAccelerator, -JUMP_ABILIITY);
		mWallJumpDirection = 0;
	}

	public void abilityEffect(final boolean flag) {
		if (mSprite != null) {
			mSprite.setColor(1, 1, 1);
		}
	}

	public void setVelocity(float x, float y) {
		if (mBody != null)
			mBody.setLinearVelocity(x, y);
	}

	public void setTotalStar(int n) {
		mTotalStarCount = n;
	}

	public Sprite getSprite() {
		return mSprite;
	}

	public int getDeathCount() {
		return mDeathCount;
	}

	public void setSpecialBrick(GameObject pBrick) {
		mSpecialBrick = pBrick;

	}

	public void setEatable(boolean flag) {
		mEatable = flag;
		if (mEatable) {
			mSprite.setAlpha(1.0f);
		} else {
			mSprite.setAlpha(0.5f);
		}
	}

	public boolean isAdAreaCollision() {
		return mAdAreaCollision;
	}

	/**
	 * Called with true by wall contacts to stick the ball; false frees it and clears the walling
	 * direction too.
	 */
	public void setWallJump(boolean flag, int direction) {
		if (flag) {
			mWallJumpDirection = direction;
			mAccelerator = -direction;
		} else {
			mWallJumpDirection = 0;
			mWallingDirection = 0;
		}

	}

	public int getWallingDirection() {
		return mWallingDirection;
	}

	/**
	 * Places the flash one sprite width left of the ball for positive directions (mirrored), or
	 * two widths left otherwise, centered on the ball's height; it plays once at 50 ms per frame
	 * and hides itself at the end.
	 */
	public void effect(int direction) {
		if (direction > 0) {
			mEffect.setPosition(
					mSprite.getX() - mSprite.getWidth(),
					mSprite.getY() + (mSprite.getHeight()) / 2
							- mEffect.getHeight() / 2);
			mEffect.setFlippedHorizontal(true);
		} else {
			mEffect.setPosition(
					mSprite.getX() - mSprite.getWidth() - mSprite.getWidth(),
					mSprite.getY() + (mSprite.getHeight()) / 2
							- mEffect.getHeight() / 2);
			mEffect.setFlippedHorizontal(false);
		}
		mEffect.animate(50, false, new AnimatedSprite.IAnimationListener() {

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
				mEffect.setAlpha(0);
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pIndex) {
				mEffect.setAlpha(1);
			}

		});
	}

	/**
	 * The arrow sits centered above the ball with its rotation center moved down to the ball's
	 * center, and it turns a full circle every 1.2 s, clockwise for positive directions.
	 */
	public void superRotationStart(int direction) {
		mSuperRotationMode = true;

		if (mSprite_rotater == null) {
			ITextureRegion texture = GameData.getInstance().getTexture().mBouncyBallRotaterArrow;
			mSprite_rotater = new Sprite((mSprite.getWidth() / 2)
					- (texture.getWidth() / 2), -texture.getHeight(), texture,
					GameData.getInstance().getEngine()
							.getVertexBufferObjectManager());

			mSprite_rotater.setRotationCenterY(texture.getHeight()
					+ (mSprite.getHeight() / 2));

		}

		mSprite.attachChild(mSprite_rotater);

		mSprite_rotater.registerEntityModifier(new LoopEntityModifier(
				new RotationModifier(1.2f, 0, 360 * (direction > 0 ? 1 : -1))));

	}

	/**
	 * Records the direction so the timer stops driving the ball and key presses cannot change it
	 * until a release against the motion or gravity restore clears it; the launch speed comes from
	 * the arrow's final angle with length 12.
	 */
	public void superRotationShot(final int direction) {
		mSuperRotationMode = false;
		mSuperRotaionDirection = direction;
		mWallingDirection = 0;

		GameData.getInstance().getEngine()
				.runOnUpdateThread(new Runnable() {

					@Override
					public void run() {
						mBody.setActive(true);
						float rotaionValue = 0;
						if (mSprite_rotater != null) {
							rotaionValue = mSprite_rotater.getRotation();
							mSprite_rotater.detachSelf();
							mSprite_rotater.dispose();
							mSprite_rotater = null;
						}
						Vector2 vector = EntityUtil.getPositionByAngle(
								rotaionValue, 12);

						// The angle helper's components are applied swapped, with the x part
						// negated, to turn the arrow's rotation into the launch direction.
						mBody.setLinearVelocity(vector.y, -vector.x);

						Log.d("TEST", "" + vector);

					}
				});

	}

	/**
	 * A teleporter first frees the ball from any wall, then moves it through the deferred
	 * setPosition.
	 */
	@Override
	public void teleport(float ex, float ey, Object pBody) {
		setWallJump(false, 0);
		setPosition(ex, ey);
	}
}
